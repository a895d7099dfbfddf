/*
 * Gives typed access to the bottom_sheet_enter_time_spinner layout: a ConstraintLayout root with a
 * FrameLayout selection area, a dropdown icon, hint and value texts, a submit button and
 * decorative views. Both inflate overloads end in bind, which looks up nine ids in a fixed order
 * and only then calls the private constructor. The first id that is not found aborts the call with
 * a NullPointerException carrying that id's resource name, so every field of a returned instance
 * is non-null.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

/**
 * Instances do not change: the constructor is private and each field is final, so the only way to
 * get one is bind, directly or through inflate.
 */
public final class BottomSheetEnterTimeSpinnerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final ImageView ivDropdown;

  @NonNull
  public final ImageView ivRefreshIc;

  /**
   * Declared as a FrameLayout, so only FrameLayout methods are reachable through this field
   * without a cast, whatever subclass the layout places under sp_time_selection.
   */
  @NonNull
  public final FrameLayout spTimeSelection;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvSpinnerHint;

  @NonNull
  public final TextView tvSpinnerValue;

  @NonNull
  public final View vBottomLine;

  @NonNull
  public final View vHolder;

  /**
   * Called only by bind with references that have already been checked for null.
   */
  private BottomSheetEnterTimeSpinnerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSubmit, @NonNull ImageView ivDropdown, @NonNull ImageView ivRefreshIc,
      @NonNull FrameLayout spTimeSelection, @NonNull TextView title,
      @NonNull TextView tvSpinnerHint, @NonNull TextView tvSpinnerValue,
      @NonNull View vBottomLine, @NonNull View vHolder) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.ivDropdown = ivDropdown;
    this.ivRefreshIc = ivRefreshIc;
    this.spTimeSelection = spTimeSelection;
    this.title = title;
    this.tvSpinnerHint = tvSpinnerHint;
    this.tvSpinnerValue = tvSpinnerValue;
    this.vBottomLine = vBottomLine;
    this.vHolder = vHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetEnterTimeSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and its layout_ attributes
    // are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetEnterTimeSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root, which bind needs;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.bottom_sheet_enter_time_spinner, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it; the
    // view is attached before bind runs, so it remains attached if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetEnterTimeSpinnerBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Each failed lookup breaks to the code after this block with id holding the failing id; the
    // lookup order decides which id is reported when more than one is missing.
    missingId: {
      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.iv_dropdown;
      ImageView ivDropdown = ViewBindings.findChildViewById(rootView, id);
      if (ivDropdown == null) {
        break missingId;
      }

      id = R.id.iv_refresh_ic;
      ImageView ivRefreshIc = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshIc == null) {
        break missingId;
      }

      id = R.id.sp_time_selection;
      // The element under sp_time_selection must be a FrameLayout or a subclass of it, or this
      // assignment throws ClassCastException.
      FrameLayout spTimeSelection = ViewBindings.findChildViewById(rootView, id);
      if (spTimeSelection == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_spinner_hint;
      TextView tvSpinnerHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSpinnerHint == null) {
        break missingId;
      }

      id = R.id.tv_spinner_value;
      TextView tvSpinnerValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSpinnerValue == null) {
        break missingId;
      }

      id = R.id.v_bottom_line;
      View vBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (vBottomLine == null) {
        break missingId;
      }

      id = R.id.v_holder;
      View vHolder = ViewBindings.findChildViewById(rootView, id);
      if (vHolder == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeeded; the cast fails with ClassCastException if
      // the root is not a ConstraintLayout.
      return new BottomSheetEnterTimeSpinnerBinding((ConstraintLayout) rootView, btnSubmit,
          ivDropdown, ivRefreshIc, spTimeSelection, title, tvSpinnerHint, tvSpinnerValue,
          vBottomLine, vHolder);
    }
    // For example, a layout without iv_dropdown yields "Missing required view with ID:
    // com.draroria.smartfarmerapp:id/iv_dropdown".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
