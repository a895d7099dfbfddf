/*
 * Binds R.layout.layout_user_item, a LinearLayout row with delete and edit ImageButtons and two
 * TextViews, to typed fields. inflate creates a new root, optionally adds it to parent, and then
 * bind finds the four children by ID beneath that root; getRoot returns the row itself. It uses
 * the same btn_delete, txv_pump_id and txv_pump_name IDs as the mng-item binding and adds
 * btn_edit.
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

public final class LayoutUserItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnEdit;

  @NonNull
  public final TextView txvPumpId;

  @NonNull
  public final TextView txvPumpName;

  private LayoutUserItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnDelete,
      @NonNull ImageButton btnEdit, @NonNull TextView txvPumpId, @NonNull TextView txvPumpName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.txvPumpId = txvPumpId;
    this.txvPumpName = txvPumpName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for parent
    // without attaching, so the returned view is the layout's root.
    View root = inflater.inflate(R.layout.layout_user_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUserItemBinding bind(@NonNull View rootView) {
    int id;
    // The first absent ID ends the block; for example, with btn_delete present and btn_edit
    // absent, the exception names btn_edit and the pump TextViews are never looked up.
    missingId: {
      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      ImageButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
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

      return new LayoutUserItemBinding((LinearLayout) rootView, btnDelete, btnEdit, txvPumpId,
          txvPumpName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
