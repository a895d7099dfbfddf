/*
 * Wraps the views of the fragment_system layout: four toggle rows, one pump-mode row, a loading
 * overlay, the scrolling main content, a refresher view and a nested toolbar binding. The inflate
 * overloads create the tree and pass it to bind. bind resolves each id in turn and either returns
 * a fully populated binding or throws with the name of the first missing id.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;
import com.draroria.smartfarmerapp.common.CustomLoadingOverlay;
import com.draroria.smartfarmerapp.ui.setting.protection.RefresherView;
import com.draroria.smartfarmerapp.util.PumpModeItem;
import com.draroria.smartfarmerapp.util.ToggleActionItem;

/**
 * The private constructor is reached only from bind, after each view lookup has been null-checked;
 * the fields are final and stay fixed for the life of the binding.
 */
public final class FragmentSystemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ToggleActionItem itemDailyTimer;

  @NonNull
  public final ToggleActionItem itemOnTimeDelay;

  @NonNull
  public final PumpModeItem itemPumpMode;

  @NonNull
  public final ToggleActionItem itemRegistrationSettings;

  @NonNull
  public final ToggleActionItem itemRetentiveMode;

  @NonNull
  public final CustomLoadingOverlay loadingOverlay;

  @NonNull
  public final NestedScrollView mainContent;

  @NonNull
  public final RefresherView refresherView;

  /**
   * Holds a nested binding for the included toolbar, not the toolbar view.
   */
  @NonNull
  public final ToolbarBackBinding toolbar;

  private FragmentSystemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToggleActionItem itemDailyTimer, @NonNull ToggleActionItem itemOnTimeDelay,
      @NonNull PumpModeItem itemPumpMode, @NonNull ToggleActionItem itemRegistrationSettings,
      @NonNull ToggleActionItem itemRetentiveMode, @NonNull CustomLoadingOverlay loadingOverlay,
      @NonNull NestedScrollView mainContent, @NonNull RefresherView refresherView,
      @NonNull ToolbarBackBinding toolbar) {
    this.rootView = rootView;
    this.itemDailyTimer = itemDailyTimer;
    this.itemOnTimeDelay = itemOnTimeDelay;
    this.itemPumpMode = itemPumpMode;
    this.itemRegistrationSettings = itemRegistrationSettings;
    this.itemRetentiveMode = itemRetentiveMode;
    this.loadingOverlay = loadingOverlay;
    this.mainContent = mainContent;
    this.refresherView = refresherView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are derived for the root and it stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only shapes the root's layout params; the explicit
    // addView below attaches it, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_system, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSystemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so the failure path can report the right view. The order is
    // fixed: with item_pumpMode and main_content both absent, the error names item_pumpMode
    // because it is checked first.
    missingId: {
      id = R.id.item_dailyTimer;
      ToggleActionItem itemDailyTimer = ViewBindings.findChildViewById(rootView, id);
      if (itemDailyTimer == null) {
        break missingId;
      }

      id = R.id.item_onTimeDelay;
      ToggleActionItem itemOnTimeDelay = ViewBindings.findChildViewById(rootView, id);
      if (itemOnTimeDelay == null) {
        break missingId;
      }

      id = R.id.item_pumpMode;
      PumpModeItem itemPumpMode = ViewBindings.findChildViewById(rootView, id);
      if (itemPumpMode == null) {
        break missingId;
      }

      id = R.id.item_registrationSettings;
      ToggleActionItem itemRegistrationSettings = ViewBindings.findChildViewById(rootView, id);
      if (itemRegistrationSettings == null) {
        break missingId;
      }

      id = R.id.item_retentiveMode;
      ToggleActionItem itemRetentiveMode = ViewBindings.findChildViewById(rootView, id);
      if (itemRetentiveMode == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      CustomLoadingOverlay loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.main_content;
      NestedScrollView mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.refresherView;
      RefresherView refresherView = ViewBindings.findChildViewById(rootView, id);
      if (refresherView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The included toolbar view is wrapped in its own binding; an exception from
      // ToolbarBackBinding.bind propagates to the caller.
      ToolbarBackBinding binding_toolbar = ToolbarBackBinding.bind(toolbar);

      // The cast requires the layout root to be a ConstraintLayout, otherwise ClassCastException
      // is raised.
      return new FragmentSystemBinding((ConstraintLayout) rootView, itemDailyTimer,
          itemOnTimeDelay, itemPumpMode, itemRegistrationSettings, itemRetentiveMode,
          loadingOverlay, mainContent, refresherView, binding_toolbar);
    }
    // The resource name has the form package:type/entry, for example
    // "com.draroria.smartfarmerapp:id/main_content".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
