/*
 * Binds the device management screen, whose root ConstraintLayout holds two LinearLayouts, a
 * RecyclerView, three TextViews and three included layouts. bind looks up all nine children by id
 * in a fixed order and wraps the bottom bar, the loading overlay and the toolbar in their own
 * nested bindings as they are found. inflate creates the tree and passes its root to bind, so the
 * same root is reachable through getRoot.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class DeviceManagementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout addDevice;

  @NonNull
  public final BottomRefreshBinding bottomLayout;

  @NonNull
  public final TextView emptyDataView;

  @NonNull
  public final LinearLayout listLl;

  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  @NonNull
  public final TextView maxDeviceTxv;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final TextView submitButtonTxv;

  /**
   * Wraps the included layout with id toolbar, bound through SettingsToolbarBinding rather than
   * held as a widget field.
   */
  @NonNull
  public final SettingsToolbarBinding toolbar;

  private DeviceManagementBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout addDevice, @NonNull BottomRefreshBinding bottomLayout,
      @NonNull TextView emptyDataView, @NonNull LinearLayout listLl,
      @NonNull LoadingOverlayBinding loadingOverlay, @NonNull TextView maxDeviceTxv,
      @NonNull RecyclerView recyclerList, @NonNull TextView submitButtonTxv,
      @NonNull SettingsToolbarBinding toolbar) {
    this.rootView = rootView;
    this.addDevice = addDevice;
    this.bottomLayout = bottomLayout;
    this.emptyDataView = emptyDataView;
    this.listLl = listLl;
    this.loadingOverlay = loadingOverlay;
    this.maxDeviceTxv = maxDeviceTxv;
    this.recyclerList = recyclerList;
    this.submitButtonTxv = submitButtonTxv;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only; the view is added to it below just when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.device_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceManagementBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A failed lookup breaks out with id still holding that view's id; with both list_ll and
    // toolbar missing, list_ll is reported because it is looked up first.
    missingId: {
      id = R.id.add_device;
      LinearLayout addDevice = ViewBindings.findChildViewById(rootView, id);
      if (addDevice == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      // Included layouts are fetched as plain Views and wrapped right away, so a failure in a
      // nested bind happens before any later ids are checked.
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      BottomRefreshBinding binding_bottomLayout = BottomRefreshBinding.bind(bottomLayout);

      id = R.id.empty_data_view;
      TextView emptyDataView = ViewBindings.findChildViewById(rootView, id);
      if (emptyDataView == null) {
        break missingId;
      }

      id = R.id.list_ll;
      LinearLayout listLl = ViewBindings.findChildViewById(rootView, id);
      if (listLl == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      LoadingOverlayBinding binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.max_device_txv;
      TextView maxDeviceTxv = ViewBindings.findChildViewById(rootView, id);
      if (maxDeviceTxv == null) {
        break missingId;
      }

      id = R.id.recycler_list;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      id = R.id.submitButton_txv;
      TextView submitButtonTxv = ViewBindings.findChildViewById(rootView, id);
      if (submitButtonTxv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      SettingsToolbarBinding binding_toolbar = SettingsToolbarBinding.bind(toolbar);

      // All nine children were found; the root must still be a ConstraintLayout, or this cast
      // throws ClassCastException.
      return new DeviceManagementBinding((ConstraintLayout) rootView, addDevice, binding_bottomLayout,
          emptyDataView, listLl, binding_loadingOverlay, maxDeviceTxv, recyclerList, submitButtonTxv,
          binding_toolbar);
    }
    // Turns the failing id into its full resource name, for example one ending in
    // id/recycler_list, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
