/*
 * Binds the item_language_selection layout, a LinearLayout root holding a single radio button. The
 * inflate overloads create the tree and pass it to bind, which checks that one id and either
 * returns the binding or throws with the name of the missing view.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class ItemLanguageSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioButtonLanguage;

  private ItemLanguageSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton radioButtonLanguage) {
    // Both fields are assigned once here, and the radio button has been null-checked by bind
    // before this point.
    this.rootView = rootView;
    this.radioButtonLanguage = radioButtonLanguage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the root's layout params. The addView below
    // attaches it on request, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_language_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageSelectionBinding bind(@NonNull View rootView) {
    // With only one view to find, the missing-id path throws directly instead of going through a
    // labeled block. The message still names the id, e.g.
    // "com.draroria.smartfarmerapp:id/radioButton_language".
    int id = R.id.radioButton_language;
    RadioButton radioButtonLanguage = ViewBindings.findChildViewById(rootView, id);
    if (radioButtonLanguage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the layout root to be a LinearLayout, otherwise ClassCastException is
    // raised.
    return new ItemLanguageSelectionBinding((LinearLayout) rootView, radioButtonLanguage);
  }
}
