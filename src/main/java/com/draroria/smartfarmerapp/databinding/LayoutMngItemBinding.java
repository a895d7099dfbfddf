/*
 * Binds R.layout.layout_mng_item, a LinearLayout row with a delete ImageButton and two TextViews,
 * to typed fields. The one-argument inflate delegates with no parent. The three-argument form
 * inflates a fresh root, optionally adds it to parent, and passes it to bind, which looks up each
 * child by ID and wraps the root. getRoot returns that LinearLayout, so callers get the row view
 * itself.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class LayoutMngItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final TextView txvPumpId;

  @NonNull
  public final TextView txvPumpName;

  private LayoutMngItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnDelete,
      @NonNull TextView txvPumpId, @NonNull TextView txvPumpName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.txvPumpId = txvPumpId;
    this.txvPumpName = txvPumpName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMngItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMngItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root is returned and parent, when given, only
    // supplies layout params; attaching happens separately below.
    View root = inflater.inflate(R.layout.layout_mng_item, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here, so that
      // combination needs a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMngItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.txv_pump_id;
      TextView txvPumpId = ViewBindings.findChildViewById(rootView, id);
      if (txvPumpId == null) {
        break missingId;
      }

      id = R.id.txv_pump_name;
      TextView txvPumpName = ViewBindings.findChildViewById(rootView, id);
      if (txvPumpName == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new LayoutMngItemBinding((LinearLayout) rootView, btnDelete, txvPumpId, txvPumpName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
