/*
 * Gives typed access to the bottom_sheet_registration layout: a ConstraintLayout root with two
 * CustomSpinner fields, their label TextViews, a title, a save button and decorative views.
 * inflate builds the tree and delegates to bind. bind resolves eight ids in a fixed order and
 * either calls the private constructor or throws a NullPointerException naming the first id it
 * could not find.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;
import com.draroria.smartfarmerapp.common.CustomSpinner;

/**
 * Every field is final and set once; instances come only from bind, since the constructor is
 * private.
 */
public final class BottomSheetRegistrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSaveDetails;

  /**
   * Typed as the app's CustomSpinner from the common package; the views under sp_user_type and
   * sp_variant_type must be of that class or bind fails with a ClassCastException.
   */
  @NonNull
  public final CustomSpinner spUserType;

  @NonNull
  public final CustomSpinner spVariantType;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvUserType;

  @NonNull
  public final TextView tvVariantType;

  @NonNull
  public final View vBottomLine;

  @NonNull
  public final View vHolder;

  /**
   * Stores the references without checks; bind only calls it after all eight lookups returned
   * non-null.
   */
  private BottomSheetRegistrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSaveDetails, @NonNull CustomSpinner spUserType,
      @NonNull CustomSpinner spVariantType, @NonNull TextView title,
      @NonNull TextView tvUserType, @NonNull TextView tvVariantType, @NonNull View vBottomLine,
      @NonNull View vHolder) {
    this.rootView = rootView;
    this.btnSaveDetails = btnSaveDetails;
    this.spUserType = spUserType;
    this.spVariantType = spVariantType;
    this.title = title;
    this.tvUserType = tvUserType;
    this.tvVariantType = tvVariantType;
    this.vBottomLine = vBottomLine;
    this.vHolder = vHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is detached and its layout_ attributes are not applied for any
    // container; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the new root, not parent;
    // attaching is done by hand when requested.
    View root = inflater.inflate(R.layout.bottom_sheet_registration, parent, false);
    // attachToParent set to true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetRegistrationBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // A missing view jumps past the return with id naming it; with several missing, only the first
    // in this order is reported, for example sp_user_type before title.
    missingId: {
      id = R.id.btn_save_details;
      Button btnSaveDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveDetails == null) {
        break missingId;
      }

      id = R.id.sp_user_type;
      CustomSpinner spUserType = ViewBindings.findChildViewById(rootView, id);
      if (spUserType == null) {
        break missingId;
      }

      id = R.id.sp_variant_type;
      CustomSpinner spVariantType = ViewBindings.findChildViewById(rootView, id);
      if (spVariantType == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_user_type;
      TextView tvUserType = ViewBindings.findChildViewById(rootView, id);
      if (tvUserType == null) {
        break missingId;
      }

      id = R.id.tv_variant_type;
      TextView tvVariantType = ViewBindings.findChildViewById(rootView, id);
      if (tvVariantType == null) {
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

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new BottomSheetRegistrationBinding((ConstraintLayout) rootView, btnSaveDetails,
          spUserType, spVariantType, title, tvUserType, tvVariantType, vBottomLine, vHolder);
    }
    // Resolves the id to its full resource name, such as
    // "com.draroria.smartfarmerapp:id/sp_variant_type", for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
