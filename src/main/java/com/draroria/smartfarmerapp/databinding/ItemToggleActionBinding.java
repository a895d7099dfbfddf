/*
 * Binds a toggle row made of an arrow icon, a CardTiming, an edit icon, a CustomToggle and two
 * texts, all found under one view. inflate merges the layout into the caller's parent and binds
 * from there, so the parent is the root; bind checks the six IDs in a fixed order and stops at the
 * first missing one.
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
import com.draroria.smartfarmerapp.util.CardTiming;
import com.draroria.smartfarmerapp.util.CustomToggle;

/**
 * Binding for item_toggle_action, a merge layout: the root is the parent passed to inflate.
 */
public final class ItemToggleActionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final CardTiming cardTimer;

  @NonNull
  public final ImageView itemEdit;

  @NonNull
  public final CustomToggle switchToggle;

  @NonNull
  public final TextView textToggle;

  @NonNull
  public final TextView tvInfo;

  private ItemToggleActionBinding(@NonNull View rootView, @NonNull ImageView arrowIcon, @NonNull CardTiming cardTimer, @NonNull ImageView itemEdit, @NonNull CustomToggle switchToggle, @NonNull TextView textToggle, @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.cardTimer = cardTimer;
    this.itemEdit = itemEdit;
    this.switchToggle = switchToggle;
    this.textToggle = textToggle;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemToggleActionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Refused early because the merged views need a parent, and bind is then called on that
    // parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this form attaches, so the row's views are added after any children
    // the parent already holds.
    inflater.inflate(R.layout.item_toggle_action, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemToggleActionBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so the exception names the one that failed; e.g. if
    // card_timer is absent, arrow_icon has passed and the message names card_timer, not the views
    // after it.
    missingId: {
      id = R.id.arrow_icon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.card_timer;
      // The view carrying this ID must be a CardTiming, or the assignment fails with a cast error.
      CardTiming cardTimer = ViewBindings.findChildViewById(rootView, id);
      if (cardTimer == null) {
        break missingId;
      }

      id = R.id.item_edit;
      ImageView itemEdit = ViewBindings.findChildViewById(rootView, id);
      if (itemEdit == null) {
        break missingId;
      }

      id = R.id.switch_toggle;
      CustomToggle switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      id = R.id.text_toggle;
      TextView textToggle = ViewBindings.findChildViewById(rootView, id);
      if (textToggle == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      // Only reached after all six lookups succeed.
      return new ItemToggleActionBinding(rootView, arrowIcon, cardTimer, itemEdit, switchToggle, textToggle, tvInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
