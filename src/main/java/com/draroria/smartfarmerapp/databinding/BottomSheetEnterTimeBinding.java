/*
 * Gives typed access to the bottom_sheet_enter_time layout: a ConstraintLayout root with an
 * EditTextView input, a submit button, title and hint text, a refresh icon and decorative views.
 * inflate builds the tree and delegates to bind. bind resolves seven ids in a fixed order and then
 * either constructs the instance or throws a NullPointerException naming the first id it could not
 * find.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;
import com.draroria.smartfarmerapp.util.EditTextView;

/**
 * All fields are final and filled once by the private constructor, reached only through bind.
 */
public final class BottomSheetEnterTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubmit;

  /**
   * Typed as the app's EditTextView, so the element under in_edit_text must be of that class or
   * bind fails with a ClassCastException.
   */
  @NonNull
  public final EditTextView inEditText;

  @NonNull
  public final ImageView ivRefreshIc;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvEditHint;

  @NonNull
  public final View vBottomLine;

  @NonNull
  public final View vHolder;

  /**
   * Receives only non-null views, since bind calls it after every lookup has succeeded.
   */
  private BottomSheetEnterTimeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSubmit,
      @NonNull EditTextView inEditText, @NonNull ImageView ivRefreshIc, @NonNull TextView title,
      @NonNull TextView tvEditHint, @NonNull View vBottomLine, @NonNull View vHolder) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.inEditText = inEditText;
    this.ivRefreshIc = ivRefreshIc;
    this.title = title;
    this.tvEditHint = tvEditHint;
    this.vBottomLine = vBottomLine;
    this.vHolder = vHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetEnterTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so nothing is attached and the root's layout_ attributes are
    // not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetEnterTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so inflate returns the new ConstraintLayout rather than
    // parent; attaching, if requested, happens on the next line.
    View root = inflater.inflate(R.layout.bottom_sheet_enter_time, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetEnterTimeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // A failed lookup breaks out past the return, leaving id set to the view that was missing;
    // only the first missing id in this order is reported.
    missingId: {
      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.in_edit_text;
      EditTextView inEditText = ViewBindings.findChildViewById(rootView, id);
      if (inEditText == null) {
        break missingId;
      }

      id = R.id.iv_refresh_ic;
      ImageView ivRefreshIc = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshIc == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_edit_hint;
      TextView tvEditHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEditHint == null) {
        break missingId;
      }

      id = R.id.v_bottom_line;
      View vBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (vBottomLine == null) {
        break missingId;
      }

      id = R.id.v_holder;
      View vHolder = ViewBindings.findChildViewById(rootView, id);
      if (vHolder == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, otherwise it throws
      // ClassCastException.
      return new BottomSheetEnterTimeBinding((ConstraintLayout) rootView, btnSubmit, inEditText,
          ivRefreshIc, title, tvEditHint, vBottomLine, vHolder);
    }
    // Turns the numeric id into its full resource name, for example
    // "com.draroria.smartfarmerapp:id/tv_edit_hint" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
