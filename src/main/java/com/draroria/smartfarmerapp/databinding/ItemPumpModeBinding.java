/*
 * Binds the item_pump_mode layout, which is inflated straight into a caller-supplied parent that
 * becomes the binding root. bind resolves eight views: auto and manual containers, their radio
 * buttons and labels, a title text and a divider. It returns the binding once all are found, or
 * throws naming the first absent id.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class ItemPumpModeBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever parent was passed in; no cast is applied.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout llAutoContainer;

  @NonNull
  public final LinearLayout llManualContainer;

  @NonNull
  public final RadioButton radioAuto;

  @NonNull
  public final RadioButton radioManual;

  @NonNull
  public final TextView textAuto;

  @NonNull
  public final TextView textManual;

  @NonNull
  public final TextView textPumpMode;

  @NonNull
  public final View vDivider;

  /**
   * The constructor is private and reached only from bind, after each view argument has been
   * null-checked.
   */
  private ItemPumpModeBinding(@NonNull View rootView, @NonNull LinearLayout llAutoContainer,
      @NonNull LinearLayout llManualContainer, @NonNull RadioButton radioAuto,
      @NonNull RadioButton radioManual, @NonNull TextView textAuto, @NonNull TextView textManual,
      @NonNull TextView textPumpMode, @NonNull View vDivider) {
    this.rootView = rootView;
    this.llAutoContainer = llAutoContainer;
    this.llManualContainer = llManualContainer;
    this.radioAuto = radioAuto;
    this.radioManual = radioManual;
    this.textAuto = textAuto;
    this.textManual = textManual;
    this.textPumpMode = textPumpMode;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPumpModeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This runtime null check runs before inflation, since the @NonNull annotation does not stop a
    // null argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate adds the inflated content to parent, and bind then searches from
    // parent rather than from a returned view.
    inflater.inflate(R.layout.item_pump_mode, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemPumpModeBinding bind(@NonNull View rootView) {
    int id;
    // Each id is recorded before its lookup so the error path can name it. The order is fixed:
    // with radio_auto and text_manual both absent, the message names radio_auto.
    missingId: {
      id = R.id.ll_auto_container;
      LinearLayout llAutoContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAutoContainer == null) {
        break missingId;
      }

      id = R.id.ll_manual_container;
      LinearLayout llManualContainer = ViewBindings.findChildViewById(rootView, id);
      if (llManualContainer == null) {
        break missingId;
      }

      id = R.id.radio_auto;
      RadioButton radioAuto = ViewBindings.findChildViewById(rootView, id);
      if (radioAuto == null) {
        break missingId;
      }

      id = R.id.radio_manual;
      RadioButton radioManual = ViewBindings.findChildViewById(rootView, id);
      if (radioManual == null) {
        break missingId;
      }

      id = R.id.text_auto;
      TextView textAuto = ViewBindings.findChildViewById(rootView, id);
      if (textAuto == null) {
        break missingId;
      }

      id = R.id.text_manual;
      TextView textManual = ViewBindings.findChildViewById(rootView, id);
      if (textManual == null) {
        break missingId;
      }

      id = R.id.text_pumpMode;
      TextView textPumpMode = ViewBindings.findChildViewById(rootView, id);
      if (textPumpMode == null) {
        break missingId;
      }

      id = R.id.v_divider;
      // The divider is looked up as a plain View, so any view type carrying this id satisfies the
      // check.
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // rootView is passed through unchanged as the binding root.
      return new ItemPumpModeBinding(rootView, llAutoContainer, llManualContainer, radioAuto,
          radioManual, textAuto, textManual, textPumpMode, vDivider);
    }
    // id still holds the lookup that failed, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
