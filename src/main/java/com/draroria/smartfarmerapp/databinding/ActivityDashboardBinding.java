/*
 * Binds the dashboard layout to typed fields. inflate builds the view tree from
 * R.layout.activity_dashboard and hands it to bind. bind looks up six ids under the root, wraps
 * bottom_layout, loadingOverlay and toolbar in their own binding classes, and passes everything to
 * the private constructor. Callers that already hold the view tree can call bind directly, and
 * both paths end in the same lookups and the same exception for a missing view.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BottomLayoutBinding bottomLayout;

  @NonNull
  public final FrameLayout dashboard;

  @NonNull
  public final ImageView icCall;

  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  @NonNull
  public final CoordinatorLayout mainLl;

  @NonNull
  public final ActivityToolbarBinding toolbar;

  /**
   * Private, so an instance only comes from bind, after every argument has been found non-null.
   */
  private ActivityDashboardBinding(@NonNull FrameLayout rootView,
      @NonNull BottomLayoutBinding bottomLayout, @NonNull FrameLayout dashboard,
      @NonNull ImageView icCall, @NonNull LoadingOverlayBinding loadingOverlay,
      @NonNull CoordinatorLayout mainLl, @NonNull ActivityToolbarBinding toolbar) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.dashboard = dashboard;
    this.icCall = icCall;
    this.loadingOverlay = loadingOverlay;
    this.mainLl = mainLl;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root gets no parent layout params and stays
    // detached until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true, so the parent still supplies
    // layout params while the add happens separately below. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.bottom_layout;
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      // The nested binding is built right after its lookup, before dashboard is searched.
      BottomLayoutBinding binding_bottomLayout = BottomLayoutBinding.bind(bottomLayout);

      id = R.id.dashboard;
      FrameLayout dashboard = ViewBindings.findChildViewById(rootView, id);
      if (dashboard == null) {
        break missingId;
      }

      id = R.id.ic_call;
      ImageView icCall = ViewBindings.findChildViewById(rootView, id);
      if (icCall == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      LoadingOverlayBinding binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.main_ll;
      CoordinatorLayout mainLl = ViewBindings.findChildViewById(rootView, id);
      if (mainLl == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ActivityToolbarBinding binding_toolbar = ActivityToolbarBinding.bind(toolbar);

      // The root cast assumes the layout's top element is a FrameLayout. Otherwise a
      // ClassCastException is thrown instead of the missing-view report, even though all six
      // children were found.
      return new ActivityDashboardBinding((FrameLayout) rootView, binding_bottomLayout, dashboard,
          icCall, binding_loadingOverlay, mainLl, binding_toolbar);
    }
    // Only the first missing id is reported, because the block exits at the first null. The name
    // has the form package:type/entry, e.g. com.draroria.smartfarmerapp:id/dashboard.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException rather than an inflation error. getResourceName can
    // itself throw Resources.NotFoundException for an id these resources do not know.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
