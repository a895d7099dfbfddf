/*
 * Binds the one SettingItemLabel of a setting row with an action. inflate places the layout's
 * views in the given parent and hands that parent to bind, so getRoot returns the caller's own
 * view.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;
import com.draroria.smartfarmerapp.util.SettingItemLabel;

/**
 * Binding for item_setting_with_action, a merge layout: the root is the parent passed to inflate.
 */
public final class ItemSettingWithActionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SettingItemLabel label;

  private ItemSettingWithActionBinding(@NonNull View rootView, @NonNull SettingItemLabel label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingWithActionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Null is refused before inflating because the merged views must be added to a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches because the parent is non-null; the views join any children the parent already has.
    inflater.inflate(R.layout.item_setting_with_action, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemSettingWithActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // When no label is found under the root, the exception below is thrown with this ID's
      // resource name.
      id = R.id.label;
      SettingItemLabel label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ItemSettingWithActionBinding(rootView, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
