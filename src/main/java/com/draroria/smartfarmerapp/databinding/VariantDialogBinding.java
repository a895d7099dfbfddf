/*
 * Gives typed access to the variant_dialog layout: a LinearLayout root with two AppCompatButton
 * views and two TextView views for the header and message. inflate builds the tree and passes it
 * to bind, which finds the four children in order. bind throws NullPointerException naming the
 * first one absent; otherwise it stores them in the binding.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class VariantDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final AppCompatButton btnSkip;

  @NonNull
  public final TextView variantDialogHeader;

  @NonNull
  public final TextView variantDialogMessage;

  private VariantDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull AppCompatButton btnSkip,
      @NonNull TextView variantDialogHeader, @NonNull TextView variantDialogMessage) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnSkip = btnSkip;
    this.variantDialogHeader = variantDialogHeader;
    this.variantDialogMessage = variantDialogMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VariantDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VariantDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the parent's layout parameters apply without adding the
    // view. The addView below does that only when attachToParent is true.
    View root = inflater.inflate(R.layout.variant_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VariantDialogBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the block skips the constructor. Given the order here, btn_continue is the
    // one reported when it and any later view are both missing.
    missingId: {
      id = R.id.btn_continue;
      // findChildViewById infers its return type from this assignment. If the view with this id is
      // not an AppCompatButton, the assignment throws ClassCastException rather than reaching the
      // null check.
      AppCompatButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      AppCompatButton btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.variant_dialog_header;
      TextView variantDialogHeader = ViewBindings.findChildViewById(rootView, id);
      if (variantDialogHeader == null) {
        break missingId;
      }

      id = R.id.variant_dialog_message;
      TextView variantDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (variantDialogMessage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is some other ViewGroup.
      return new VariantDialogBinding((LinearLayout) rootView, btnContinue, btnSkip,
          variantDialogHeader, variantDialogMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
