/*
 * Binds R.layout.layout_usr_item, a LinearLayout row holding delete and edit ImageButtons and
 * three TextViews, to typed fields. The inflate overloads build a fresh root from the layout,
 * optionally add it to parent, and hand it to bind. bind finds the five children by ID under that
 * root in field order and throws on the first one that is absent. getRoot returns the row view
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

public final class LayoutUsrItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDelete;

  /**
   * Looked up by R.id.edit_user rather than btn_edit as in the user-item binding, so the two row
   * layouts are not interchangeable.
   */
  @NonNull
  public final ImageButton editUser;

  @NonNull
  public final TextView txvPumpId;

  @NonNull
  public final TextView txvPumpNumber;

  @NonNull
  public final TextView txvUserName;

  private LayoutUsrItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnDelete,
      @NonNull ImageButton editUser, @NonNull TextView txvPumpId,
      @NonNull TextView txvPumpNumber, @NonNull TextView txvUserName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.editUser = editUser;
    this.txvPumpId = txvPumpId;
    this.txvPumpNumber = txvPumpNumber;
    this.txvUserName = txvUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUsrItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUsrItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_usr_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUsrItemBinding bind(@NonNull View rootView) {
    // ViewBindings.findChildViewById searches the root's children, not the root itself, so each ID
    // must sit below the LinearLayout.
    int id;
    missingId: {
      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.edit_user;
      ImageButton editUser = ViewBindings.findChildViewById(rootView, id);
      if (editUser == null) {
        break missingId;
      }

      id = R.id.txv_pump_id;
      TextView txvPumpId = ViewBindings.findChildViewById(rootView, id);
      if (txvPumpId == null) {
        break missingId;
      }

      id = R.id.txv_pump_number;
      TextView txvPumpNumber = ViewBindings.findChildViewById(rootView, id);
      if (txvPumpNumber == null) {
        break missingId;
      }

      id = R.id.txv_user_name;
      TextView txvUserName = ViewBindings.findChildViewById(rootView, id);
      if (txvUserName == null) {
        break missingId;
      }

      // The LinearLayout cast fails with ClassCastException for any other root type.
      return new LayoutUsrItemBinding((LinearLayout) rootView, btnDelete, editUser, txvPumpId,
          txvPumpNumber, txvUserName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
