/*
 * Binds the row layout's root and its four required child views into typed fields, either by
 * inflating the layout or by wrapping a view that is already inflated. Both inflate overloads end
 * in bind, which looks up every child once and stops at the first one that is missing, so a
 * returned binding always has non-null fields.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;
import com.draroria.smartfarmerapp.ui.setting.protection.ProtectionSettingSpinnerView;

public final class ViewProtectionSettingRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llLabel;

  @NonNull
  public final ProtectionSettingSpinnerView spinnerView;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvUnit;

  private ViewProtectionSettingRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llLabel, @NonNull ProtectionSettingSpinnerView spinnerView,
      @NonNull TextView tvLabel, @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.llLabel = llLabel;
    this.spinnerView = spinnerView;
    this.tvLabel = tvLabel;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProtectionSettingRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root gets no layout parameters from a container, so
    // the caller must add it to one later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProtectionSettingRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so the parent only supplies layout
    // parameters, and attaching happens separately below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_protection_setting_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProtectionSettingRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labelled block and skips the return, and id still holds
    // the id that was not found.
    missingId: {
      id = R.id.llLabel;
      LinearLayout llLabel = ViewBindings.findChildViewById(rootView, id);
      if (llLabel == null) {
        break missingId;
      }

      id = R.id.spinnerView;
      ProtectionSettingSpinnerView spinnerView = ViewBindings.findChildViewById(rootView, id);
      if (spinnerView == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout.
      return new ViewProtectionSettingRowBinding((ConstraintLayout) rootView, llLabel, spinnerView,
          tvLabel, tvUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
