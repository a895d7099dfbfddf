/*
 * Binds the views of the add_device_bottom_sheet layout to typed final fields, so callers reach
 * each widget without their own lookups. Both inflate overloads build the view tree and pass it to
 * bind. bind looks up each required ID in a fixed order and hands the results to the private
 * constructor. The loading_layout child is wrapped in its own LoaderSettingsBinding. Every field
 * is required: the first ID not found stops binding with a NullPointerException that names it.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;
import com.draroria.smartfarmerapp.common.CustomSpinner;
import com.draroria.smartfarmerapp.common.PhoneNumberPickerEditText;

@SuppressWarnings("UnusedResources")
public final class AddDeviceBottomSheetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LoaderSettingsBinding loadingLayout;

  @NonNull
  public final TextView phoneErrorTextView;

  @NonNull
  public final LinearLayout phoneNumberLayout;

  @NonNull
  public final PhoneNumberPickerEditText phonePickerEditText;

  @NonNull
  public final TextView pumpNumber;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final CustomSpinner usertypeSpinner;

  @NonNull
  public final CustomSpinner variantTypeSpinner;

  private AddDeviceBottomSheetBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull LoaderSettingsBinding loadingLayout,
      @NonNull TextView phoneErrorTextView, @NonNull LinearLayout phoneNumberLayout,
      @NonNull PhoneNumberPickerEditText phonePickerEditText, @NonNull TextView pumpNumber,
      @NonNull FrameLayout root, @NonNull Button submitButton,
      @NonNull CustomSpinner usertypeSpinner, @NonNull CustomSpinner variantTypeSpinner) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.loadingLayout = loadingLayout;
    this.phoneErrorTextView = phoneErrorTextView;
    this.phoneNumberLayout = phoneNumberLayout;
    this.phonePickerEditText = phonePickerEditText;
    this.pumpNumber = pumpNumber;
    this.root = root;
    this.submitButton = submitButton;
    this.usertypeSpinner = usertypeSpinner;
    this.variantTypeSpinner = variantTypeSpinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddDeviceBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the returned root has no parent until the
    // caller adds one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddDeviceBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches (false) but still receives the parent; the view is added by hand
    // only when asked. A true flag with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.add_device_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddDeviceBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before searching, so any break out of this labeled block
    // leaves id naming the view that was not found.
    missingId: {
      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      // Runs only after the loading_layout view was found, so LoaderSettingsBinding always gets a
      // non-null root.
      LoaderSettingsBinding binding_loadingLayout = LoaderSettingsBinding.bind(loadingLayout);

      id = R.id.phoneErrorTextView;
      TextView phoneErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneErrorTextView == null) {
        break missingId;
      }

      id = R.id.phoneNumberLayout;
      LinearLayout phoneNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberLayout == null) {
        break missingId;
      }

      id = R.id.phonePickerEditText;
      PhoneNumberPickerEditText phonePickerEditText = ViewBindings.findChildViewById(rootView, id);
      if (phonePickerEditText == null) {
        break missingId;
      }

      id = R.id.pumpNumber;
      TextView pumpNumber = ViewBindings.findChildViewById(rootView, id);
      if (pumpNumber == null) {
        break missingId;
      }

      // The root needs no search; the cast throws ClassCastException if the layout's top element
      // is not a FrameLayout.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.usertypeSpinner;
      CustomSpinner usertypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (usertypeSpinner == null) {
        break missingId;
      }

      id = R.id.variantTypeSpinner;
      CustomSpinner variantTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (variantTypeSpinner == null) {
        break missingId;
      }

      return new AddDeviceBottomSheetBinding((FrameLayout) rootView, bottomLayout,
          binding_loadingLayout, phoneErrorTextView, phoneNumberLayout, phonePickerEditText,
          pumpNumber, root, submitButton, usertypeSpinner, variantTypeSpinner);
    }
    // Reached only through a break. For example, if the submitButton lookup returns null, id still
    // holds R.id.submitButton, and the message ends with that ID's resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
