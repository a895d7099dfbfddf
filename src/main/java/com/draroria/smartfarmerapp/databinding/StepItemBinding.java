/*
 * Gives typed access to the step_item layout: a TextView, an ImageView and the LinearLayout root,
 * which is exposed twice. inflate creates the tree and delegates to bind. bind checks details and
 * then stepIcon, throws NullPointerException with the name of the first one missing, and otherwise
 * builds the binding.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class StepItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView details;

  /**
   * Same object as rootView, since bind assigns the root to both fields.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ImageView stepIcon;

  private StepItemBinding(@NonNull LinearLayout rootView, @NonNull TextView details,
      @NonNull LinearLayout mainLayout, @NonNull ImageView stepIcon) {
    this.rootView = rootView;
    this.details = details;
    this.mainLayout = mainLayout;
    this.stepIcon = stepIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StepItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StepItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a given parent supplies layout parameters only. Attaching happens
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.step_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StepItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // details is searched first, so if details and stepIcon are both absent the message names
      // details.
      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      // The root layout itself is the main layout.
      LinearLayout mainLayout = (LinearLayout) rootView;

      id = R.id.stepIcon;
      ImageView stepIcon = ViewBindings.findChildViewById(rootView, id);
      if (stepIcon == null) {
        break missingId;
      }

      // mainLayout is cast rather than looked up because findChildViewById searches only below the
      // root.
      return new StepItemBinding((LinearLayout) rootView, details, mainLayout, stepIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
