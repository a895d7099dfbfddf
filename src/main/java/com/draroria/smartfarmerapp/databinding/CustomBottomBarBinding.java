/*
 * Gives typed access to the custom_bottom_bar layout, a LinearLayout root holding two
 * LinearLayouts, layoutback and layoutnext, with their TextViews. inflate builds the tree and
 * passes it to bind. bind looks up the four ids in a fixed order and either builds the instance or
 * throws a NullPointerException with the resource name of the first id it could not find.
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

/**
 * Field names match the layout's camel-case ids exactly, such as backButtonText for
 * R.id.backButtonText, and each field is final and set once by the private constructor.
 */
public final class CustomBottomBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButtonText;

  @NonNull
  public final LinearLayout layoutback;

  @NonNull
  public final LinearLayout layoutnext;

  @NonNull
  public final TextView nextButtonText;

  private CustomBottomBarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView backButtonText, @NonNull LinearLayout layoutback,
      @NonNull LinearLayout layoutnext, @NonNull TextView nextButtonText) {
    this.rootView = rootView;
    this.backButtonText = backButtonText;
    this.layoutback = layoutback;
    this.layoutnext = layoutnext;
    this.nextButtonText = nextButtonText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and must be added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's LinearLayout root instead of
    // parent, which bind needs.
    View root = inflater.inflate(R.layout.custom_bottom_bar, parent, false);
    // A true attachToParent needs a non-null parent because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomBottomBarBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // A failed lookup breaks out past the return with id still set to the failing id, and only the
    // first missing one in this order is reported.
    missingId: {
      id = R.id.backButtonText;
      TextView backButtonText = ViewBindings.findChildViewById(rootView, id);
      if (backButtonText == null) {
        break missingId;
      }

      id = R.id.layoutback;
      LinearLayout layoutback = ViewBindings.findChildViewById(rootView, id);
      if (layoutback == null) {
        break missingId;
      }

      id = R.id.layoutnext;
      LinearLayout layoutnext = ViewBindings.findChildViewById(rootView, id);
      if (layoutnext == null) {
        break missingId;
      }

      id = R.id.nextButtonText;
      TextView nextButtonText = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, otherwise it throws
      // ClassCastException.
      return new CustomBottomBarBinding((LinearLayout) rootView, backButtonText, layoutback,
          layoutnext, nextButtonText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
