/*
 * Binds a setting row with a CustomToggle, a SettingItemLabel and a refresh icon, all searched
 * under the view passed to bind. inflate first adds the layout's views to the caller's parent,
 * then binds from that parent, so the parent becomes the root.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;
import com.draroria.smartfarmerapp.util.CustomToggle;
import com.draroria.smartfarmerapp.util.SettingItemLabel;

/**
 * Binding for item_setting_with_btns, a merge layout: the root is the parent passed to inflate.
 */
public final class ItemSettingWithBtnsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomToggle customToggle;

  @NonNull
  public final SettingItemLabel label;

  @NonNull
  public final ImageView refreshIcon;

  private ItemSettingWithBtnsBinding(@NonNull View rootView, @NonNull CustomToggle customToggle, @NonNull SettingItemLabel label, @NonNull ImageView refreshIcon) {
    this.rootView = rootView;
    this.customToggle = customToggle;
    this.label = label;
    this.refreshIcon = refreshIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingWithBtnsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked before inflating: with no parent the merged views would have nowhere to go.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.item_setting_with_btns, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemSettingWithBtnsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run toggle, label, icon, and the first miss ends the block with id still set; e.g.
    // if both the toggle and the icon are absent, the message names only custom_toggle.
    missingId: {
      id = R.id.custom_toggle;
      CustomToggle customToggle = ViewBindings.findChildViewById(rootView, id);
      if (customToggle == null) {
        break missingId;
      }

      id = R.id.label;
      SettingItemLabel label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.refresh_icon;
      ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (refreshIcon == null) {
        break missingId;
      }

      // Reached only when all three views were found, so every field of the binding is non-null.
      return new ItemSettingWithBtnsBinding(rootView, customToggle, label, refreshIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
