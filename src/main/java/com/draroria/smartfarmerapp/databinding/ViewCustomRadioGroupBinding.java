/*
 * Gives typed access to the view_custom_radio_group layout: a Guideline, a RadioGroup, two
 * RadioButton views, a label TextView and the ConstraintLayout root. inflate creates the tree and
 * delegates to bind, which finds each child in a fixed order. bind throws NullPointerException
 * naming the first one missing; otherwise it builds the binding, whose fields are then fixed.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class ViewCustomRadioGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Guideline is required like the visible views, so removing it from the layout makes bind
   * throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioLeft;

  @NonNull
  public final RadioButton radioRight;

  @NonNull
  public final TextView tvLabel;

  private ViewCustomRadioGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull RadioGroup radioGroup, @NonNull RadioButton radioLeft,
      @NonNull RadioButton radioRight, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.radioGroup = radioGroup;
    this.radioLeft = radioLeft;
    this.radioRight = radioRight;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomRadioGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomRadioGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout parameters. The addView below attaches the view when
    // attachToParent is true and fails with NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.view_custom_radio_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomRadioGroupBinding bind(@NonNull View rootView) {
    int id;
    // The order is guideline, radioGroup, radio_left, radio_right, tvLabel. With radio_right and
    // tvLabel both missing, the message names radio_right and tvLabel is never searched.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // The radio buttons are searched from the root, not from radioGroup, so bind does not check
      // that they sit inside it.
      id = R.id.radio_left;
      RadioButton radioLeft = ViewBindings.findChildViewById(rootView, id);
      if (radioLeft == null) {
        break missingId;
      }

      id = R.id.radio_right;
      RadioButton radioRight = ViewBindings.findChildViewById(rootView, id);
      if (radioRight == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ViewCustomRadioGroupBinding((ConstraintLayout) rootView, guideline, radioGroup,
          radioLeft, radioRight, tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
