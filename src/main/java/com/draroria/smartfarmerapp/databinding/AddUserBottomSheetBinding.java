/*
 * Binds the views of the add_user_bottom_sheet layout to typed final fields: a phone number input
 * with its error text, a submit button and a nested loader binding. inflate builds the tree and
 * delegates to bind. bind checks each required ID in order, sets the id variable before each
 * search, and throws a NullPointerException naming the first ID it cannot find. A binding is only
 * returned when all views were found.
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
import com.draroria.smartfarmerapp.common.PhoneNumberPickerEditText;

@SuppressWarnings("UnusedResources")
public final class AddUserBottomSheetBinding implements ViewBinding {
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
  public final FrameLayout root;

  @NonNull
  public final Button submitButton;

  private AddUserBottomSheetBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull LoaderSettingsBinding loadingLayout,
      @NonNull TextView phoneErrorTextView, @NonNull LinearLayout phoneNumberLayout,
      @NonNull PhoneNumberPickerEditText phonePickerEditText, @NonNull FrameLayout root,
      @NonNull Button submitButton) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.loadingLayout = loadingLayout;
    this.phoneErrorTextView = phoneErrorTextView;
    this.phoneNumberLayout = phoneNumberLayout;
    this.phonePickerEditText = phonePickerEditText;
    this.root = root;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddUserBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddUserBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs inflation here; attaching happens through addView, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.add_user_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddUserBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id left at the failing ID, skipping the
    // constructor call.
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
      // The loader view is bound into its own LoaderSettingsBinding right after its null check,
      // before the remaining lookups.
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

      // The root itself serves as the root field; the cast throws ClassCastException if the
      // layout's top element is not a FrameLayout.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      return new AddUserBottomSheetBinding((FrameLayout) rootView, bottomLayout,
          binding_loadingLayout, phoneErrorTextView, phoneNumberLayout, phonePickerEditText, root,
          submitButton);
    }
    // Turns the last assigned id into its resource name. For example, a missing phoneErrorTextView
    // yields a message ending in its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
