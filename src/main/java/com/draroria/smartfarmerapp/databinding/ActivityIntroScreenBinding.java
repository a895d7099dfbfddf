/*
 * Binds the intro screen layout. inflate creates the view tree from
 * R.layout.activity_intro_screen, optionally adds it to a parent, and calls bind. bind looks up
 * seven ids in a fixed order and stops at the first one it cannot find. Six lookups become plain
 * view fields, and the view with id submitButtonLayout is wrapped by LayoutButtonBinding. getRoot
 * exposes the private ConstraintLayout root.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class ActivityIntroScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView halfMoonOverlay;

  @NonNull
  public final TextView headingText1;

  @NonNull
  public final TextView headingText2;

  @NonNull
  public final ImageView manImage;

  @NonNull
  public final FrameLayout sceneContainer;

  /**
   * Holds the LayoutButtonBinding built from the view with id submitButtonLayout, not that view
   * itself.
   */
  @NonNull
  public final LayoutButtonBinding submitButtonLayout;

  /**
   * Reached only through bind, so each field is non-null when set.
   */
  private ActivityIntroScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView descriptionText, @NonNull ImageView halfMoonOverlay,
      @NonNull TextView headingText1, @NonNull TextView headingText2, @NonNull ImageView manImage,
      @NonNull FrameLayout sceneContainer, @NonNull LayoutButtonBinding submitButtonLayout) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.halfMoonOverlay = halfMoonOverlay;
    this.headingText1 = headingText1;
    this.headingText2 = headingText2;
    this.manImage = manImage;
    this.sceneContainer = sceneContainer;
    this.submitButtonLayout = submitButtonLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root keeps no parent layout params and must be added by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the separate addView below does, and it needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_intro_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroScreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // Lookup order decides which id the error names: descriptionText is checked first and
    // submitButtonLayout last.
    missingId: {
      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.half_moon_overlay;
      ImageView halfMoonOverlay = ViewBindings.findChildViewById(rootView, id);
      if (halfMoonOverlay == null) {
        break missingId;
      }

      id = R.id.headingText1;
      TextView headingText1 = ViewBindings.findChildViewById(rootView, id);
      if (headingText1 == null) {
        break missingId;
      }

      id = R.id.headingText2;
      TextView headingText2 = ViewBindings.findChildViewById(rootView, id);
      if (headingText2 == null) {
        break missingId;
      }

      id = R.id.man_image;
      ImageView manImage = ViewBindings.findChildViewById(rootView, id);
      if (manImage == null) {
        break missingId;
      }

      id = R.id.scene_container;
      FrameLayout sceneContainer = ViewBindings.findChildViewById(rootView, id);
      if (sceneContainer == null) {
        break missingId;
      }

      id = R.id.submitButtonLayout;
      View submitButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (submitButtonLayout == null) {
        break missingId;
      }
      // Runs only after the view was found, so LayoutButtonBinding.bind never receives null here.
      LayoutButtonBinding binding_submitButtonLayout = LayoutButtonBinding.bind(submitButtonLayout);

      // The cast to ConstraintLayout is only checked here. A different top element throws
      // ClassCastException even though all seven children were found.
      return new ActivityIntroScreenBinding((ConstraintLayout) rootView, descriptionText,
          halfMoonOverlay, headingText1, headingText2, manImage, sceneContainer,
          binding_submitButtonLayout);
    }
    // Any later ids are never checked, so fixing one missing view can reveal the next. Example
    // message: Missing required view with ID: com.draroria.smartfarmerapp:id/man_image.
    String missingId = rootView.getResources().getResourceName(id);
    // Every path out of the labelled block either returns or lands here. Reaching this line
    // therefore means id holds the id of the first null lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
