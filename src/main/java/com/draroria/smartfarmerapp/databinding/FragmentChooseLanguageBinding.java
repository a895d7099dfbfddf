/*
 * Binds the language chooser screen. inflate builds the fragment_choose_language tree and passes
 * it to bind, which looks up the bottom bar include and the languages RecyclerView and stores them
 * with the LinearLayout root. The bottom bar is not kept as a raw view but wrapped in its own
 * CustomBottomBarBinding, so its inner views are reached through layoutBottombar. Lookup order is
 * fixed: the bottom bar is resolved before the list.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class FragmentChooseLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding built from the view found under the layout_bottombar ID.
   */
  @NonNull
  public final CustomBottomBarBinding layoutBottombar;

  @NonNull
  public final RecyclerView recyclerViewLanguages;

  private FragmentChooseLanguageBinding(@NonNull LinearLayout rootView,
      @NonNull CustomBottomBarBinding layoutBottombar,
      @NonNull RecyclerView recyclerViewLanguages) {
    this.rootView = rootView;
    this.layoutBottombar = layoutBottombar;
    this.recyclerViewLanguages = recyclerViewLanguages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater call never attaches, so it returns the new root; a given parent only supplies
    // layout params, and a true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_choose_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseLanguageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.layout_bottombar;
      View layoutBottombar = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottombar == null) {
        break missingId;
      }
      // The nested bind runs before the RecyclerView is checked, so CustomBottomBarBinding.bind is
      // called even when recyclerView_languages later turns out to be missing.
      CustomBottomBarBinding binding_layoutBottombar = CustomBottomBarBinding.bind(layoutBottombar);

      id = R.id.recyclerView_languages;
      RecyclerView recyclerViewLanguages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLanguages == null) {
        break missingId;
      }

      return new FragmentChooseLanguageBinding((LinearLayout) rootView, binding_layoutBottombar,
          recyclerViewLanguages);
    }
    // If both views are missing, id is layout_bottombar, since that check comes first and breaks
    // out at once.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
