/*
 * Binds R.layout.layout_edit_text, an AppCompatEditText, its ConstraintLayout container and a unit
 * TextView, to typed fields. As with the edit-item binding, inflate attaches the layout to a
 * required parent and binds that parent, so getRoot returns the caller's ViewGroup. bind needs all
 * three IDs below rootView and throws rather than return a partial binding.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class LayoutEditTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatEditText editText;

  @NonNull
  public final ConstraintLayout editTextContainer;

  @NonNull
  public final TextView tvEditTextUnit;

  private LayoutEditTextBinding(@NonNull View rootView, @NonNull AppCompatEditText editText,
      @NonNull ConstraintLayout editTextContainer, @NonNull TextView tvEditTextUnit) {
    this.rootView = rootView;
    this.editText = editText;
    this.editTextContainer = editTextContainer;
    this.tvEditTextUnit = tvEditTextUnit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent cannot be null because inflation attaches the views to it and it then serves as the
    // root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches to a non-null root, so the return value is
    // not kept and the views are found again through bind(parent).
    inflater.inflate(R.layout.layout_edit_text, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutEditTextBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first absent view. The message carries that
    // view's resource name, e.g. "com.draroria.smartfarmerapp:id/edit_text_container" when only
    // the container is absent.
    missingId: {
      id = R.id.edit_text;
      AppCompatEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.edit_text_container;
      ConstraintLayout editTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (editTextContainer == null) {
        break missingId;
      }

      id = R.id.tv_edit_text_unit;
      TextView tvEditTextUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvEditTextUnit == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so all public fields are non-null as annotated.
      return new LayoutEditTextBinding(rootView, editText, editTextContainer, tvEditTextUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
