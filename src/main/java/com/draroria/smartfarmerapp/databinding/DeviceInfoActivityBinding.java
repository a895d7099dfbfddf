/*
 * Binds the device info screen: a settings RecyclerView plus three included layouts, each wrapped
 * in its own nested binding. bind looks up each view by id in order, hands the included roots to
 * BottomRefreshBinding, ToolbarBackBinding and LoadingOverlayBinding, and constructs the result
 * only after all four are found. inflate supplies the root, which must be a ConstraintLayout.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class DeviceInfoActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomRefreshBinding bottomLayout;

  @NonNull
  public final ToolbarBackBinding deviceInfoToolbase;

  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  @NonNull
  public final RecyclerView rvSettings;

  private DeviceInfoActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomRefreshBinding bottomLayout,
      @NonNull ToolbarBackBinding deviceInfoToolbase,
      @NonNull LoadingOverlayBinding loadingOverlay, @NonNull RecyclerView rvSettings) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.deviceInfoToolbase = deviceInfoToolbase;
    this.loadingOverlay = loadingOverlay;
    this.rvSettings = rvSettings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceInfoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is added to it below only when
    // attachToParent is true, and that case requires parent to be non-null.
    View root = inflater.inflate(R.layout.device_info_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceInfoActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before each lookup, so a break reports the first missing view; an exception
    // thrown by a nested bind call passes through without this block's message.
    missingId: {
      id = R.id.bottom_layout;
      // Included layouts are looked up as plain Views and then wrapped, so the children inside
      // them are resolved by the nested binding, not here.
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      BottomRefreshBinding binding_bottomLayout = BottomRefreshBinding.bind(bottomLayout);

      id = R.id.device_info_toolbase;
      View deviceInfoToolbase = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoToolbase == null) {
        break missingId;
      }
      ToolbarBackBinding binding_deviceInfoToolbase = ToolbarBackBinding.bind(deviceInfoToolbase);

      id = R.id.loadingOverlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      LoadingOverlayBinding binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.rv_settings;
      RecyclerView rvSettings = ViewBindings.findChildViewById(rootView, id);
      if (rvSettings == null) {
        break missingId;
      }

      return new DeviceInfoActivityBinding((ConstraintLayout) rootView, binding_bottomLayout,
          binding_deviceInfoToolbase, binding_loadingOverlay, rvSettings);
    }
    // The message carries the full resource name, for example one ending in id/rv_settings if the
    // list is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
