/*
 * Finds the header text, icon and info text of a setting label under one view and keeps them with
 * that view. inflate adds the layout's views to the given parent and binds from the parent, while
 * bind checks the three IDs in order and throws at the first one it cannot find.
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

/**
 * Binding for item_setting_label, a merge layout: the root is the parent passed to inflate.
 */
public final class ItemSettingLabelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView settingHeader;

  @NonNull
  public final ImageView settingIcon;

  @NonNull
  public final TextView settingInfo;

  private ItemSettingLabelBinding(@NonNull View rootView, @NonNull TextView settingHeader, @NonNull ImageView settingIcon, @NonNull TextView settingInfo) {
    this.rootView = rootView;
    this.settingHeader = settingHeader;
    this.settingIcon = settingIcon;
    this.settingInfo = settingInfo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingLabelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      // The merged views need a parent to land in, and bind searches that same parent.
      throw new NullPointerException("parent");
    }
    // This two-argument form attaches whenever the parent is non-null, and its return value is not
    // needed because bind starts from parent.
    inflater.inflate(R.layout.item_setting_label, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemSettingLabelBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID just tried, so the exception names the failing view; e.g. with no
    // setting_icon the message ends in "id/setting_icon".
    missingId: {
      id = R.id.setting_header;
      TextView settingHeader = ViewBindings.findChildViewById(rootView, id);
      if (settingHeader == null) {
        break missingId;
      }

      id = R.id.setting_icon;
      ImageView settingIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingIcon == null) {
        break missingId;
      }

      id = R.id.setting_info;
      TextView settingInfo = ViewBindings.findChildViewById(rootView, id);
      if (settingInfo == null) {
        break missingId;
      }

      return new ItemSettingLabelBinding(rootView, settingHeader, settingIcon, settingInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
