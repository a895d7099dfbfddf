/*
 * Gives typed access to the views of the settings_toolbar layout. inflate builds the view tree and
 * hands it to bind, and bind can also be called on a tree that already exists. bind looks up each
 * required child in turn. It then either builds the binding, whose fields stay fixed from then on,
 * or throws NullPointerException naming the first view it could not find.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class SettingsToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageButton btnDeleteAll;

  @NonNull
  public final TextView headerTitleTxv;

  @NonNull
  public final LinearLayout submitButton;

  private SettingsToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull ImageButton btnDeleteAll, @NonNull TextView headerTitleTxv,
      @NonNull LinearLayout submitButton) {
    this.rootView = rootView;
    this.back = back;
    this.btnDeleteAll = btnDeleteAll;
    this.headerTitleTxv = headerTitleTxv;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only supplies layout
    // parameters and the add happens below. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.settings_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id before searching, so a break leaves id holding the first missing
    // view's id for the message after the block.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btn_delete_all;
      ImageButton btnDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAll == null) {
        break missingId;
      }

      id = R.id.header_title_txv;
      TextView headerTitleTxv = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleTxv == null) {
        break missingId;
      }

      // The root layout itself serves as the submit button.
      LinearLayout submitButton = (LinearLayout) rootView;

      // The root is passed twice, as rootView and as submitButton. It is cast rather than looked
      // up because findChildViewById searches only below the root.
      return new SettingsToolbarBinding((LinearLayout) rootView, back, btnDeleteAll,
          headerTitleTxv, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
