/*
 * Binds the icon text view and the setting icon of a card layout whose views are inflated straight
 * into a caller's parent, so the parent itself becomes the binding's root. inflate must run first
 * so that bind can find the two children under that parent; bind then looks each one up by id and
 * throws if either is absent.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class CustomCardWithIconTextViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView iconTextView;

  @NonNull
  public final ImageView settingIcon;

  private CustomCardWithIconTextViewBinding(@NonNull View rootView, @NonNull TextView iconTextView,
      @NonNull ImageView settingIcon) {
    this.rootView = rootView;
    this.iconTextView = iconTextView;
    this.settingIcon = settingIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomCardWithIconTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check makes a null parent fail with the name "parent" before inflation, since
    // the layout's views are both attached to and later looked up in the parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.custom_card_with_icon_text_view, parent);
    return bind(parent);
  }

  @NonNull
  public static CustomCardWithIconTextViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iconTextView;
      TextView iconTextView = ViewBindings.findChildViewById(rootView, id);
      if (iconTextView == null) {
        break missingId;
      }

      id = R.id.setting_icon;
      ImageView settingIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingIcon == null) {
        break missingId;
      }

      return new CustomCardWithIconTextViewBinding(rootView, iconTextView, settingIcon);
    }
    // getResourceName turns the id of the first failed lookup into its full resource name, for
    // example one ending in id/setting_icon when only the icon is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
