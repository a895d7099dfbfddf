/*
 * Gives typed access to the ussd_bottom_sheet layout: six EditText fields, their LinearLayout
 * container, a send Button and the FrameLayout root. inflate creates the tree and passes it to
 * bind, which checks each child in a fixed order. bind throws NullPointerException naming the
 * first absent child; otherwise it builds the binding with fields that never change.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class UssdBottomSheetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * digit1 to digit6 are separate fields found by their own ids, so the layout must contain all
   * six for bind to succeed.
   */
  @NonNull
  public final EditText digit1;

  @NonNull
  public final EditText digit2;

  @NonNull
  public final EditText digit3;

  @NonNull
  public final EditText digit4;

  @NonNull
  public final EditText digit5;

  @NonNull
  public final EditText digit6;

  @NonNull
  public final LinearLayout otpContainer;

  /**
   * Same object as rootView: bind passes the cast root in both places, so root and getRoot()
   * return one view.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final Button sendBtn;

  private UssdBottomSheetBinding(@NonNull FrameLayout rootView, @NonNull EditText digit1,
      @NonNull EditText digit2, @NonNull EditText digit3, @NonNull EditText digit4,
      @NonNull EditText digit5, @NonNull EditText digit6, @NonNull LinearLayout otpContainer,
      @NonNull FrameLayout root, @NonNull Button sendBtn) {
    this.rootView = rootView;
    this.digit1 = digit1;
    this.digit2 = digit2;
    this.digit3 = digit3;
    this.digit4 = digit4;
    this.digit5 = digit5;
    this.digit6 = digit6;
    this.otpContainer = otpContainer;
    this.root = root;
    this.sendBtn = sendBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UssdBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UssdBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a parent gives layout parameters only. The addView below attaches
    // the view when asked and throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.ussd_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UssdBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run digit1 to digit6, then otp_container, then sendBtn. If digit4 and sendBtn are
    // both missing, the break at digit4 makes the message name digit4, and sendBtn is never
    // searched.
    missingId: {
      id = R.id.digit1;
      EditText digit1 = ViewBindings.findChildViewById(rootView, id);
      if (digit1 == null) {
        break missingId;
      }

      id = R.id.digit2;
      EditText digit2 = ViewBindings.findChildViewById(rootView, id);
      if (digit2 == null) {
        break missingId;
      }

      id = R.id.digit3;
      EditText digit3 = ViewBindings.findChildViewById(rootView, id);
      if (digit3 == null) {
        break missingId;
      }

      id = R.id.digit4;
      EditText digit4 = ViewBindings.findChildViewById(rootView, id);
      if (digit4 == null) {
        break missingId;
      }

      id = R.id.digit5;
      EditText digit5 = ViewBindings.findChildViewById(rootView, id);
      if (digit5 == null) {
        break missingId;
      }

      id = R.id.digit6;
      EditText digit6 = ViewBindings.findChildViewById(rootView, id);
      if (digit6 == null) {
        break missingId;
      }

      id = R.id.otp_container;
      LinearLayout otpContainer = ViewBindings.findChildViewById(rootView, id);
      if (otpContainer == null) {
        break missingId;
      }

      // The root layout itself is exposed as "root".
      FrameLayout root = (FrameLayout) rootView;

      // root is skipped in the search because findChildViewById looks only below the root and
      // would not return it.
      id = R.id.sendBtn;
      Button sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      return new UssdBottomSheetBinding((FrameLayout) rootView, digit1, digit2, digit3, digit4,
          digit5, digit6, otpContainer, root, sendBtn);
    }
    // id still holds the failed lookup's id, and getResourceName converts it to a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
