/*
 * Gives typed access to the spinner layout's FrameLayout root, its dropdown icon and its value
 * text. The inflate overloads create the view and hand it to bind, which looks up both children
 * and either builds the binding or throws with the first missing id. ivDropdown is checked before
 * tvSpinnerValue, so ivDropdown is the one reported if both are absent.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class ViewProtectionSettingSpinnerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivDropdown;

  @NonNull
  public final TextView tvSpinnerValue;

  private ViewProtectionSettingSpinnerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivDropdown, @NonNull TextView tvSpinnerValue) {
    this.rootView = rootView;
    this.ivDropdown = ivDropdown;
    this.tvSpinnerValue = tvSpinnerValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProtectionSettingSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProtectionSettingSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for its layout parameters, and with attachToParent true it must be
    // non-null or addView below fails.
    View root = inflater.inflate(R.layout.view_protection_setting_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProtectionSettingSpinnerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ivDropdown;
      ImageView ivDropdown = ViewBindings.findChildViewById(rootView, id);
      if (ivDropdown == null) {
        break missingId;
      }

      id = R.id.tvSpinnerValue;
      TextView tvSpinnerValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSpinnerValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root view is not a FrameLayout.
      return new ViewProtectionSettingSpinnerBinding((FrameLayout) rootView, ivDropdown,
          tvSpinnerValue);
    }
    // The numeric id is turned into its resource name, in the package:type/entry form, so the
    // exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
