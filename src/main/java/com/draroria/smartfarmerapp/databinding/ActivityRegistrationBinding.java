/*
 * Binds the registration layout, which holds three step items plus their indicator. inflate builds
 * the tree from R.layout.activity_registration and passes it to bind. bind searches nine ids in
 * order, wraps loadingOverlay and the three step views in their own bindings, and takes stepFl as
 * the root itself rather than looking it up. step_1, step_2 and step_3 all go through
 * StepItemBinding, so the three steps expose the same set of fields. All fields are final and set
 * once in the private constructor.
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

public final class ActivityRegistrationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  @NonNull
  public final StepItemBinding step1;

  @NonNull
  public final StepItemBinding step2;

  @NonNull
  public final StepItemBinding step3;

  @NonNull
  public final FrameLayout stepContainer;

  /**
   * Same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final FrameLayout stepFl;

  @NonNull
  public final LinearLayout stepIndicator;

  @NonNull
  public final LinearLayout stepLl;

  /**
   * Private, so only bind creates instances, after all nine lookups succeed.
   */
  private ActivityRegistrationBinding(@NonNull FrameLayout rootView, @NonNull View line1,
      @NonNull View line2, @NonNull LoadingOverlayBinding loadingOverlay,
      @NonNull StepItemBinding step1, @NonNull StepItemBinding step2,
      @NonNull StepItemBinding step3, @NonNull FrameLayout stepContainer,
      @NonNull FrameLayout stepFl, @NonNull LinearLayout stepIndicator,
      @NonNull LinearLayout stepLl) {
    this.rootView = rootView;
    this.line1 = line1;
    this.line2 = line2;
    this.loadingOverlay = loadingOverlay;
    this.step1 = step1;
    this.step2 = step2;
    this.step3 = step3;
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
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below, not by inflate. With attachToParent true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.activity_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      LoadingOverlayBinding binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.step_1;
      View step1 = ViewBindings.findChildViewById(rootView, id);
      if (step1 == null) {
        break missingId;
      }
      // Three separate lookups feed three separate StepItemBinding.bind calls. step_2 is searched
      // only after step_1 was found and bound.
      StepItemBinding binding_step1 = StepItemBinding.bind(step1);

      id = R.id.step_2;
      View step2 = ViewBindings.findChildViewById(rootView, id);
      if (step2 == null) {
        break missingId;
      }
      StepItemBinding binding_step2 = StepItemBinding.bind(step2);

      id = R.id.step_3;
      View step3 = ViewBindings.findChildViewById(rootView, id);
      if (step3 == null) {
        break missingId;
      }
      StepItemBinding binding_step3 = StepItemBinding.bind(step3);

      id = R.id.stepContainer;
      FrameLayout stepContainer = ViewBindings.findChildViewById(rootView, id);
      if (stepContainer == null) {
        break missingId;
      }

      // stepFl needs no lookup because it is the root cast to FrameLayout, so it can never trigger
      // the missing-view report. If the root were another type, this cast throws
      // ClassCastException before stepIndicator is checked.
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

      // rootView is cast a second time here, so the first argument and stepFl are the same
      // reference.
      return new ActivityRegistrationBinding((FrameLayout) rootView, line1, line2,
          binding_loadingOverlay, binding_step1, binding_step2, binding_step3, stepContainer, stepFl,
          stepIndicator, stepLl);
    }
    // Only the first null lookup is named, and the name has the form package:type/entry, e.g.
    // com.draroria.smartfarmerapp:id/step_2.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if only step_2 and step_ll are absent, line1, line2, loadingOverlay and step_1
    // succeed. The break then leaves id set to R.id.step_2, and step_ll goes unreported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
