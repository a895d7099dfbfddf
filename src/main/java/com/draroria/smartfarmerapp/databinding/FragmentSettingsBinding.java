/*
 * Binds the nine child views of the fragment_settings layout to typed fields on one instance
 * rooted at a ConstraintLayout. inflate builds the layout and hands its root to bind. bind looks
 * up each view by id in a fixed order and throws a NullPointerException naming the first one that
 * is absent. No lookup here is optional, so every field is non-null on any instance that bind
 * returns.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;
import com.draroria.smartfarmerapp.util.CardViewWithIcon;
import com.draroria.smartfarmerapp.util.SettingItemWithAction;
import com.draroria.smartfarmerapp.util.SettingItemWithToggle;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardViewWithIcon cardLanguage;

  @NonNull
  public final CardViewWithIcon cardMyDevice;

  @NonNull
  public final CardViewWithIcon cardUser;

  @NonNull
  public final SettingItemWithToggle itemCommunicationSetting;

  @NonNull
  public final SettingItemWithAction itemDevice;

  @NonNull
  public final SettingItemWithAction itemProtection;

  @NonNull
  public final SettingItemWithAction itemSupport;

  @NonNull
  public final SettingItemWithAction itemSystem;

  @NonNull
  public final TextView title;

  /**
   * Private, so only bind constructs instances, and only after confirming that all nine views
   * exist.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardViewWithIcon cardLanguage, @NonNull CardViewWithIcon cardMyDevice,
      @NonNull CardViewWithIcon cardUser, @NonNull SettingItemWithToggle itemCommunicationSetting,
      @NonNull SettingItemWithAction itemDevice, @NonNull SettingItemWithAction itemProtection,
      @NonNull SettingItemWithAction itemSupport, @NonNull SettingItemWithAction itemSystem,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cardLanguage = cardLanguage;
    this.cardMyDevice = cardMyDevice;
    this.cardUser = cardUser;
    this.itemCommunicationSetting = itemCommunicationSetting;
    this.itemDevice = itemDevice;
    this.itemProtection = itemProtection;
    this.itemSupport = itemSupport;
    this.itemSystem = itemSystem;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created without layout params from a container until some caller
    // adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to derive the root's layout params. Attaching happens below so that bind
    // gets the layout's root and not parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in field order, so if both card_user and item_support are missing, only card_user
   * is reported. rootView itself is never matched by id. If it is not a ConstraintLayout, the cast
   * in the constructor call throws ClassCastException, and that only happens after all nine
   * lookups have succeeded.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.card_language;
      CardViewWithIcon cardLanguage = ViewBindings.findChildViewById(rootView, id);
      if (cardLanguage == null) {
        break missingId;
      }

      id = R.id.card_my_device;
      CardViewWithIcon cardMyDevice = ViewBindings.findChildViewById(rootView, id);
      if (cardMyDevice == null) {
        break missingId;
      }

      id = R.id.card_user;
      CardViewWithIcon cardUser = ViewBindings.findChildViewById(rootView, id);
      if (cardUser == null) {
        break missingId;
      }

      id = R.id.item_communication_setting;
      SettingItemWithToggle itemCommunicationSetting = ViewBindings.findChildViewById(rootView, id);
      if (itemCommunicationSetting == null) {
        break missingId;
      }

      id = R.id.item_device;
      SettingItemWithAction itemDevice = ViewBindings.findChildViewById(rootView, id);
      if (itemDevice == null) {
        break missingId;
      }

      id = R.id.item_protection;
      SettingItemWithAction itemProtection = ViewBindings.findChildViewById(rootView, id);
      if (itemProtection == null) {
        break missingId;
      }

      id = R.id.item_support;
      SettingItemWithAction itemSupport = ViewBindings.findChildViewById(rootView, id);
      if (itemSupport == null) {
        break missingId;
      }

      id = R.id.item_system;
      SettingItemWithAction itemSystem = ViewBindings.findChildViewById(rootView, id);
      if (itemSystem == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all nine lookups found their views.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, cardLanguage, cardMyDevice,
          cardUser, itemCommunicationSetting, itemDevice, itemProtection, itemSupport, itemSystem,
          title);
    }
    // When only title is missing, this builds "Missing required view with ID:
    // com.draroria.smartfarmerapp:id/title".
    String missingId = rootView.getResources().getResourceName(id);
    // The absence surfaces here at bind time rather than later, as a null dereference at some
    // field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
