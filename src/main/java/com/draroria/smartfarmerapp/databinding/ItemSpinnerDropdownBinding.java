/*
 * Inflates one dropdown value row and binds its TextView under a FrameLayout root. The
 * one-argument inflate passes no parent, and the three-argument form can attach the row to a
 * parent after inflating; both end in bind.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

/**
 * Binding for item_spinner_dropdown, one value of the protection dropdown.
 */
public final class ItemSpinnerDropdownBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvDropdownValue;

  private ItemSpinnerDropdownBinding(@NonNull FrameLayout rootView, @NonNull TextView tvDropdownValue) {
    this.rootView = rootView;
    this.tvDropdownValue = tvDropdownValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as a null parent with no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even with a parent, so the parent only shapes the root's layout params
    // and the returned view is the row's root.
    View root = inflater.inflate(R.layout.item_spinner_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerDropdownBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvDropdownValue;
      TextView tvDropdownValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDropdownValue == null) {
        break missingId;
      }

      // The root must be a FrameLayout; if tvDropdownValue is absent, the code below throws naming
      // it.
      return new ItemSpinnerDropdownBinding((FrameLayout) rootView, tvDropdownValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
