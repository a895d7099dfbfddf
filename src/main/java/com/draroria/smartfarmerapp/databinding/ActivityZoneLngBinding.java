/*
 * Binds the R.layout.activity_zone_lng layout. It uses the same line, loadingOverlay, step,
 * container and indicator ids as the registration binding, but has no line2 or step_3. inflate
 * builds the tree and calls bind. bind searches seven ids in order, wraps loadingOverlay and both
 * steps in their own bindings, and takes stepFl from the root instead of a lookup.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class ActivityZoneLngBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View line1;

  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  @NonNull
  public final StepItemBinding step1;

  @NonNull
  public final StepItemBinding step2;

  @NonNull
  public final FrameLayout stepContainer;

  /**
   * Same reference as the root returned by getRoot.
   */
  @NonNull
  public final FrameLayout stepFl;

  @NonNull
  public final LinearLayout stepIndicator;

  @NonNull
  public final LinearLayout stepLl;

  /**
   * Private, so an instance exists only after bind found all seven children.
   */
  private ActivityZoneLngBinding(@NonNull FrameLayout rootView, @NonNull View line1,
      @NonNull LoadingOverlayBinding loadingOverlay, @NonNull StepItemBinding step1,
      @NonNull StepItemBinding step2, @NonNull FrameLayout stepContainer,
      @NonNull FrameLayout stepFl, @NonNull LinearLayout stepIndicator,
      @NonNull LinearLayout stepLl) {
    this.rootView = rootView;
    this.line1 = line1;
    this.loadingOverlay = loadingOverlay;
    this.step1 = step1;
    this.step2 = step2;
    this.stepContainer = stepContainer;
    this.stepFl = stepFl;
    this.stepIndicator = stepIndicator;
    this.stepLl = stepLl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZoneLngBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZoneLngBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The separate addView below does the attaching, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_zone_lng, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZoneLngBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before step_1 is searched.
      LoadingOverlayBinding binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.step_1;
      View step1 = ViewBindings.findChildViewById(rootView, id);
      if (step1 == null) {
        break missingId;
      }
      StepItemBinding binding_step1 = StepItemBinding.bind(step1);

      id = R.id.step_2;
      View step2 = ViewBindings.findChildViewById(rootView, id);
      if (step2 == null) {
        break missingId;
      }
      // step_1 and step_2 each get their own StepItemBinding.bind call, with step_2 searched only
      // after step_1 was bound.
      StepItemBinding binding_step2 = StepItemBinding.bind(step2);

      id = R.id.stepContainer;
      FrameLayout stepContainer = ViewBindings.findChildViewById(rootView, id);
      if (stepContainer == null) {
        break missingId;
      }

      // stepFl is the root cast to FrameLayout, not a lookup, so it cannot cause the missing-view
      // report. A root of another type throws ClassCastException before stepIndicator is checked.
      FrameLayout stepFl = (FrameLayout) rootView;

      id = R.id.stepIndicator;
      LinearLayout stepIndicator = ViewBindings.findChildViewById(rootView, id);
      if (stepIndicator == null) {
        break missingId;
      }

      id = R.id.step_ll;
      LinearLayout stepLl = ViewBindings.findChildViewById(rootView, id);
      if (stepLl == null) {
        break missingId;
      }

      // rootView is cast again here, so the first argument and stepFl are the same object.
      return new ActivityZoneLngBinding((FrameLayout) rootView, line1, binding_loadingOverlay,
          binding_step1, binding_step2, stepContainer, stepFl, stepIndicator, stepLl);
    }
    // Only the first null lookup is reported, as package:type/entry, e.g.
    // com.draroria.smartfarmerapp:id/stepIndicator.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with loadingOverlay missing, only line1 has been checked and no nested binding
    // has been built yet. The message then names loadingOverlay.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
