/*
 * Holds typed references to the views of the custom modal layout, from barriers and spacers to the
 * title, body, icon, three buttons and progress bar. inflate creates the layout and hands its root
 * to bind, which looks up each child by id in a fixed order and builds the binding only after all
 * of them are found. The root must be a ConstraintLayout, because both the root field and
 * standardDialogRootTop are that root cast to the type. Once built, every public field is final
 * and non-null.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class CustomModalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final Barrier barrier3;

  @NonNull
  public final TextView dialogBody;

  @NonNull
  public final ImageView dialogIcon;

  @NonNull
  public final Button dialogNegative;

  @NonNull
  public final Button dialogNeutral;

  @NonNull
  public final Button dialogPositive;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A ConstraintLayout found by id below the root; it is a different view from
   * standardDialogRootTop, which is the root itself.
   */
  @NonNull
  public final ConstraintLayout standardDialogRoot;

  /**
   * Always the same object as rootView, filled in by a cast rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout standardDialogRootTop;

  @NonNull
  public final LinearLayout subBodySpacer;

  @NonNull
  public final LinearLayout subIconSpacer;

  @NonNull
  public final LinearLayout subTitleSpacer;

  @NonNull
  public final LinearLayout topSpacer;

  private CustomModalBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier1,
      @NonNull Barrier barrier2, @NonNull Barrier barrier3, @NonNull TextView dialogBody,
      @NonNull ImageView dialogIcon, @NonNull Button dialogNegative,
      @NonNull Button dialogNeutral, @NonNull Button dialogPositive, @NonNull TextView dialogTitle,
      @NonNull ProgressBar progressBar, @NonNull ConstraintLayout standardDialogRoot,
      @NonNull ConstraintLayout standardDialogRootTop, @NonNull LinearLayout subBodySpacer,
      @NonNull LinearLayout subIconSpacer, @NonNull LinearLayout subTitleSpacer,
      @NonNull LinearLayout topSpacer) {
    this.rootView = rootView;
    this.barrier1 = barrier1;
    this.barrier2 = barrier2;
    this.barrier3 = barrier3;
    this.dialogBody = dialogBody;
    this.dialogIcon = dialogIcon;
    this.dialogNegative = dialogNegative;
    this.dialogNeutral = dialogNeutral;
    this.dialogPositive = dialogPositive;
    this.dialogTitle = dialogTitle;
    this.progressBar = progressBar;
    this.standardDialogRoot = standardDialogRoot;
    this.standardDialogRootTop = standardDialogRootTop;
    this.subBodySpacer = subBodySpacer;
    this.subIconSpacer = subIconSpacer;
    this.subTitleSpacer = subTitleSpacer;
    this.topSpacer = topSpacer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is left
   * detached.
   */
  @NonNull
  public static CustomModalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while the flag is false lets the inflater derive layout params from it
    // without adding the view; attachment happens below only on request. A true flag with a null
    // parent ends in a NullPointerException at addView.
    View root = inflater.inflate(R.layout.custom_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomModalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id in id before searching, so a break leaves id naming the view that
    // was not found. Lookups run in the listed order, so if both dialog_body and progress_bar are
    // missing, dialog_body is the one reported.
    missingId: {
      id = R.id.barrier1;
      Barrier barrier1 = ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      id = R.id.barrier2;
      Barrier barrier2 = ViewBindings.findChildViewById(rootView, id);
      if (barrier2 == null) {
        break missingId;
      }

      id = R.id.barrier3;
      Barrier barrier3 = ViewBindings.findChildViewById(rootView, id);
      if (barrier3 == null) {
        break missingId;
      }

      id = R.id.dialog_body;
      TextView dialogBody = ViewBindings.findChildViewById(rootView, id);
      if (dialogBody == null) {
        break missingId;
      }

      id = R.id.dialog_icon;
      ImageView dialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogIcon == null) {
        break missingId;
      }

      id = R.id.dialog_negative;
      Button dialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (dialogNegative == null) {
        break missingId;
      }

      id = R.id.dialog_neutral;
      Button dialogNeutral = ViewBindings.findChildViewById(rootView, id);
      if (dialogNeutral == null) {
        break missingId;
      }

      id = R.id.dialog_positive;
      Button dialogPositive = ViewBindings.findChildViewById(rootView, id);
      if (dialogPositive == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.standard_dialog_root;
      ConstraintLayout standardDialogRoot = ViewBindings.findChildViewById(rootView, id);
      if (standardDialogRoot == null) {
        break missingId;
      }

      // No lookup and no null check here: the root is cast, and a root that is not a
      // ConstraintLayout raises ClassCastException rather than the missing-view error.
      ConstraintLayout standardDialogRootTop = (ConstraintLayout) rootView;

      id = R.id.sub_body_spacer;
      LinearLayout subBodySpacer = ViewBindings.findChildViewById(rootView, id);
      if (subBodySpacer == null) {
        break missingId;
      }

      id = R.id.sub_icon_spacer;
      LinearLayout subIconSpacer = ViewBindings.findChildViewById(rootView, id);
      if (subIconSpacer == null) {
        break missingId;
      }

      id = R.id.sub_title_spacer;
      LinearLayout subTitleSpacer = ViewBindings.findChildViewById(rootView, id);
      if (subTitleSpacer == null) {
        break missingId;
      }

      id = R.id.top_spacer;
      LinearLayout topSpacer = ViewBindings.findChildViewById(rootView, id);
      if (topSpacer == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast of rootView repeats the one made
      // for standardDialogRootTop.
      return new CustomModalBinding((ConstraintLayout) rootView, barrier1, barrier2, barrier3,
          dialogBody, dialogIcon, dialogNegative, dialogNeutral, dialogPositive, dialogTitle,
          progressBar, standardDialogRoot, standardDialogRootTop, subBodySpacer, subIconSpacer,
          subTitleSpacer, topSpacer);
    }
    // Builds the message from the resource name of the last id tried, for example one ending in
    // id/top_spacer when only the top spacer is absent, and reports it as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
