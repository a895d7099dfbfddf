/*
 * Binds a button layout whose FrameLayout root is itself the button container, holding one
 * TextView for the label. inflate builds the root, optionally adds it to a parent, and hands it to
 * bind, which looks up only the text view.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

/**
 * Binding for layout_button, included as submitButtonLayout. submitButtonLayout and rootView refer to the same FrameLayout.
 */
public final class LayoutButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout submitButtonLayout;

  @NonNull
  public final TextView submitButtonText;

  private LayoutButtonBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout submitButtonLayout, @NonNull TextView submitButtonText) {
    this.rootView = rootView;
    this.submitButtonLayout = submitButtonLayout;
    this.submitButtonText = submitButtonText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the parent from receiving the view here; the parent only sets up the root's
    // layout params.
    View root = inflater.inflate(R.layout.layout_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.submitButtonText;
      TextView submitButtonText = ViewBindings.findChildViewById(rootView, id);
      if (submitButtonText == null) {
        break missingId;
      }

      // No lookup is needed: the root is taken as this view, so the cast throws ClassCastException
      // if bind is given something other than a FrameLayout.
      FrameLayout submitButtonLayout = (FrameLayout) rootView;

      return new LayoutButtonBinding((FrameLayout) rootView, submitButtonLayout, submitButtonText);
    }
    // Only submitButtonText can reach this path, as it is the sole ID looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
