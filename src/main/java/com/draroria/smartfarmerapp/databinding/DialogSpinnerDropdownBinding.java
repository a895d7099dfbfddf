/*
 * Binds a dropdown dialog layout made of a LinearLayout root and one RecyclerView. inflate builds
 * the view tree, attaches it to a parent only on request, and hands the root to bind, which looks
 * up the RecyclerView by id and stores both in final fields.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class DialogSpinnerDropdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvDropdown;

  private DialogSpinnerDropdownBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvDropdown) {
    this.rootView = rootView;
    this.rvDropdown = rvDropdown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent the root is inflated detached and gets no layout params from a container.
   */
  @NonNull
  public static DialogSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_spinner_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSpinnerDropdownBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Only rvDropdown is required, so whenever the block is left by break the error message names
    // rvDropdown's resource.
    missingId: {
      id = R.id.rvDropdown;
      RecyclerView rvDropdown = ViewBindings.findChildViewById(rootView, id);
      if (rvDropdown == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails at this cast.
      return new DialogSpinnerDropdownBinding((LinearLayout) rootView, rvDropdown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
