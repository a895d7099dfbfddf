/*
 * Wraps the spinner_item_small layout: a LinearLayout root with one required TextView. It uses the
 * same id, spinner_item_text, as SpinnerItemBinding, so code that only needs that text view by id
 * works on either layout. inflate builds the tree and passes it to bind, which returns the binding
 * or throws NullPointerException naming the missing id.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class SpinnerItemSmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView spinnerItemText;

  private SpinnerItemSmallBinding(@NonNull LinearLayout rootView,
      @NonNull TextView spinnerItemText) {
    this.rootView = rootView;
    this.spinnerItemText = spinnerItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerItemSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerItemSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters here; adding the view is left to the
    // addView below.
    View root = inflater.inflate(R.layout.spinner_item_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerItemSmallBinding bind(@NonNull View rootView) {
    int id = R.id.spinner_item_text;
    TextView spinnerItemText = ViewBindings.findChildViewById(rootView, id);
    if (spinnerItemText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root of another ViewGroup type gets past the lookup but fails this cast with
    // ClassCastException.
    return new SpinnerItemSmallBinding((LinearLayout) rootView, spinnerItemText);
  }
}
