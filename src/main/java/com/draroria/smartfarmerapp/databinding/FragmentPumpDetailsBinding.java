/*
 * Binds the pump details form: a ConstraintLayout with a bottom LinearLayout, an included loading
 * overlay, phone entry through PhoneNumberPickerEditText with an error label, user type and
 * variant type spinners each paired with a label, and a submit button. inflate builds
 * fragment_pump_details and passes the root to bind, which resolves ten children in a fixed order
 * and stores them, with the root, in final fields. Unlike the protection screen, loadingOverlay
 * here is an include wrapped in LoadingOverlayBinding, so its inner views are reached through that
 * nested binding.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;
import com.draroria.smartfarmerapp.common.CustomSpinner;
import com.draroria.smartfarmerapp.common.PhoneNumberPickerEditText;

public final class FragmentPumpDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  /**
   * Built from the view under the loadingOverlay ID; the same ID names a CustomLoadingOverlay view
   * in the protection layout, but here it is an include.
   */
  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  /**
   * phoneErrorTextView, phonePickerEditText and phonenumber are three separate required views,
   * checked by bind in that order.
   */
  @NonNull
  public final TextView phoneErrorTextView;

  @NonNull
  public final PhoneNumberPickerEditText phonePickerEditText;

  @NonNull
  public final TextView phonenumber;

  @NonNull
  public final Button submitButton;

  /**
   * Each of the two CustomSpinner fields is paired with a TextView (usertypetxv, varianttypetxt);
   * all four must be present for bind to succeed.
   */
  @NonNull
  public final CustomSpinner usertypespn;

  @NonNull
  public final TextView usertypetxv;

  @NonNull
  public final CustomSpinner varianttypespn;

  @NonNull
  public final TextView varianttypetxt;

  private FragmentPumpDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull LoadingOverlayBinding loadingOverlay,
      @NonNull TextView phoneErrorTextView,
      @NonNull PhoneNumberPickerEditText phonePickerEditText, @NonNull TextView phonenumber,
      @NonNull Button submitButton, @NonNull CustomSpinner usertypespn,
      @NonNull TextView usertypetxv, @NonNull CustomSpinner varianttypespn,
      @NonNull TextView varianttypetxt) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.loadingOverlay = loadingOverlay;
    this.phoneErrorTextView = phoneErrorTextView;
    this.phonePickerEditText = phonePickerEditText;
    this.phonenumber = phonenumber;
    this.submitButton = submitButton;
    this.usertypespn = usertypespn;
    this.usertypetxv = usertypetxv;
    this.varianttypespn = varianttypespn;
    this.varianttypetxt = varianttypetxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPumpDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPumpDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the new root for bind; the manual addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pump_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPumpDetailsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      // The include is bound right after its lookup, before the phone and spinner views are
      // checked, so LoadingOverlayBinding.bind runs even when a later child is missing.
      LoadingOverlayBinding binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.phoneErrorTextView;
      TextView phoneErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneErrorTextView == null) {
        break missingId;
      }

      id = R.id.phonePickerEditText;
      // The generic lookup casts to PhoneNumberPickerEditText at this assignment; a different view
      // class under this ID throws ClassCastException instead of the missing-view error.
      PhoneNumberPickerEditText phonePickerEditText = ViewBindings.findChildViewById(rootView, id);
      if (phonePickerEditText == null) {
        break missingId;
      }

      id = R.id.phonenumber;
      TextView phonenumber = ViewBindings.findChildViewById(rootView, id);
      if (phonenumber == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Lookups follow the field order; if usertypespn and varianttypetxt are both missing, the
      // error names usertypespn because it is checked first.
      id = R.id.usertypespn;
      CustomSpinner usertypespn = ViewBindings.findChildViewById(rootView, id);
      if (usertypespn == null) {
        break missingId;
      }

      id = R.id.usertypetxv;
      TextView usertypetxv = ViewBindings.findChildViewById(rootView, id);
      if (usertypetxv == null) {
        break missingId;
      }

      id = R.id.varianttypespn;
      CustomSpinner varianttypespn = ViewBindings.findChildViewById(rootView, id);
      if (varianttypespn == null) {
        break missingId;
      }

      id = R.id.varianttypetxt;
      TextView varianttypetxt = ViewBindings.findChildViewById(rootView, id);
      if (varianttypetxt == null) {
        break missingId;
      }

      // Ten children plus the root reach the constructor; argument order must match its parameter
      // list, since several share the TextView type and a swap would still compile.
      return new FragmentPumpDetailsBinding((ConstraintLayout) rootView, bottomLayout,
          binding_loadingOverlay, phoneErrorTextView, phonePickerEditText, phonenumber, submitButton,
          usertypespn, usertypetxv, varianttypespn, varianttypetxt);
    }
    // id arrives here holding the ID of the first absent child, since every check before it
    // passed.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full package:type/entry form, e.g.
    // com.draroria.smartfarmerapp:id/submitButton.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
