/*
 * Wraps the dashboard bottom bar layout and exposes only its root, since the binding holds no
 * child views. inflate creates the layout and optionally attaches it, then bind casts the root to
 * ConstraintLayout without any id lookups.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.draroria.smartfarmerapp.R;

public final class DashboardBottomBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private DashboardBottomBarBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand keeps the layout params from parent while
    // the flag alone decides attachment; parent must be non-null when the flag is true.
    View root = inflater.inflate(R.layout.dashboard_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardBottomBarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DashboardBottomBarBinding((ConstraintLayout) rootView);
  }
}
