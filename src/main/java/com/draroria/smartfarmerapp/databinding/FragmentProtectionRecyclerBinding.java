/*
 * Binds the protection settings screen: a ConstraintLayout holding a save button, a loading
 * overlay, a scrolling content area, a back toolbar, two RefresherView instances, the settings
 * RecyclerView and a touch-stopping view. inflate builds fragment_protection_recycler and hands
 * the root to bind, which resolves all eight children in declaration order and fails on the first
 * one absent. The toolbar is the only child wrapped in a nested binding (ToolbarBackBinding); the
 * loading overlay here is the CustomLoadingOverlay view itself, not an include binding.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;
import com.draroria.smartfarmerapp.common.CustomLoadingOverlay;
import com.draroria.smartfarmerapp.ui.setting.protection.RefresherView;

public final class FragmentProtectionRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSaveDetails;

  /**
   * Held as the custom view type, so callers use CustomLoadingOverlay's own methods rather than a
   * nested binding.
   */
  @NonNull
  public final CustomLoadingOverlay loadingOverlay;

  @NonNull
  public final NestedScrollView mainContent;

  @NonNull
  public final ToolbarBackBinding protectionToolbar;

  /**
   * Both refresher views are required; a layout that keeps only one of refresherView and
   * refresherViewStandalone makes bind throw.
   */
  @NonNull
  public final RefresherView refresherView;

  @NonNull
  public final RefresherView refresherViewStandalone;

  @NonNull
  public final RecyclerView rvSettings;

  /**
   * Typed as plain View, so any widget carrying the touchStopper ID satisfies the lookup.
   */
  @NonNull
  public final View touchStopper;

  private FragmentProtectionRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSaveDetails, @NonNull CustomLoadingOverlay loadingOverlay,
      @NonNull NestedScrollView mainContent, @NonNull ToolbarBackBinding protectionToolbar,
      @NonNull RefresherView refresherView, @NonNull RefresherView refresherViewStandalone,
      @NonNull RecyclerView rvSettings, @NonNull View touchStopper) {
    this.rootView = rootView;
    this.btnSaveDetails = btnSaveDetails;
    this.loadingOverlay = loadingOverlay;
    this.mainContent = mainContent;
    this.protectionToolbar = protectionToolbar;
    this.refresherView = refresherView;
    this.refresherViewStandalone = refresherViewStandalone;
    this.rvSettings = rvSettings;
    this.touchStopper = touchStopper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProtectionRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProtectionRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches, so the returned view is the new root; a true attachToParent
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_protection_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProtectionRecyclerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.btnSaveDetails;
      Button btnSaveDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveDetails == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      // findChildViewById returns the declared type through an unchecked generic cast, so a view
      // of another class under this ID surfaces as a ClassCastException at this assignment rather
      // than as the missing-view error.
      CustomLoadingOverlay loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.main_content;
      NestedScrollView mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.protectionToolbar;
      View protectionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (protectionToolbar == null) {
        break missingId;
      }
      // The toolbar include is bound before the remaining four lookups, so ToolbarBackBinding.bind
      // is called even if a later child is missing.
      ToolbarBackBinding binding_protectionToolbar = ToolbarBackBinding.bind(protectionToolbar);

      id = R.id.refresherView;
      RefresherView refresherView = ViewBindings.findChildViewById(rootView, id);
      if (refresherView == null) {
        break missingId;
      }

      id = R.id.refresherViewStandalone;
      RefresherView refresherViewStandalone = ViewBindings.findChildViewById(rootView, id);
      if (refresherViewStandalone == null) {
        break missingId;
      }

      id = R.id.rvSettings;
      RecyclerView rvSettings = ViewBindings.findChildViewById(rootView, id);
      if (rvSettings == null) {
        break missingId;
      }

      id = R.id.touchStopper;
      View touchStopper = ViewBindings.findChildViewById(rootView, id);
      if (touchStopper == null) {
        break missingId;
      }

      // All eight children were found; the ConstraintLayout cast assumes the inflated root has
      // that type.
      return new FragmentProtectionRecyclerBinding((ConstraintLayout) rootView, btnSaveDetails,
          loadingOverlay, mainContent, binding_protectionToolbar, refresherView,
          refresherViewStandalone, rvSettings, touchStopper);
    }
    // Example: if only rvSettings and touchStopper are missing, id still holds rvSettings, since
    // its check runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
