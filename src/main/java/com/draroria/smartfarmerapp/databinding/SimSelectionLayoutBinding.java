/*
 * Gives typed access to the nine child views of the sim_selection_layout, whose root is a
 * FrameLayout. inflate creates the tree and passes it to bind, which searches for the children one
 * by one in a fixed order. The first absent child ends the search with a NullPointerException
 * carrying its resource name. When all are found, the private constructor stores them and nothing
 * changes them afterwards.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class SimSelectionLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout layoutSim1;

  @NonNull
  public final LinearLayout layoutSim2;

  @NonNull
  public final ImageView sim1Imv;

  @NonNull
  public final TextView sim1Txv;

  @NonNull
  public final ImageView sim2Imv;

  @NonNull
  public final TextView sim2Txv;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked that no
   * argument is null.
   */
  private SimSelectionLayoutBinding(@NonNull FrameLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull ImageView ivClose, @NonNull LinearLayout layoutSim1,
      @NonNull LinearLayout layoutSim2, @NonNull ImageView sim1Imv, @NonNull TextView sim1Txv,
      @NonNull ImageView sim2Imv, @NonNull TextView sim2Txv) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.ivClose = ivClose;
    this.layoutSim1 = layoutSim1;
    this.layoutSim2 = layoutSim2;
    this.sim1Imv = sim1Imv;
    this.sim1Txv = sim1Txv;
    this.sim2Imv = sim2Imv;
    this.sim2Txv = sim2Txv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimSelectionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimSelectionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, provides layout parameters only. The view is added by addView just
    // below, and only when attachToParent is true; with a null parent that call throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.sim_selection_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimSelectionLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The search order decides which id is reported: if both iv_close and sim2_txv are missing,
    // the break happens at iv_close, so the message names iv_close and sim2_txv is never searched.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layout_sim1;
      LinearLayout layoutSim1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSim1 == null) {
        break missingId;
      }

      id = R.id.layout_sim2;
      LinearLayout layoutSim2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSim2 == null) {
        break missingId;
      }

      id = R.id.sim1_imv;
      ImageView sim1Imv = ViewBindings.findChildViewById(rootView, id);
      if (sim1Imv == null) {
        break missingId;
      }

      id = R.id.sim1_txv;
      TextView sim1Txv = ViewBindings.findChildViewById(rootView, id);
      if (sim1Txv == null) {
        break missingId;
      }

      id = R.id.sim2_imv;
      ImageView sim2Imv = ViewBindings.findChildViewById(rootView, id);
      if (sim2Imv == null) {
        break missingId;
      }

      id = R.id.sim2_txv;
      TextView sim2Txv = ViewBindings.findChildViewById(rootView, id);
      if (sim2Txv == null) {
        break missingId;
      }

      // The lookups succeed for any ViewGroup root, so a root of another ViewGroup type passes
      // them and fails only here with ClassCastException.
      return new SimSelectionLayoutBinding((FrameLayout) rootView, btnCancel, btnConfirm, ivClose,
          layoutSim1, layoutSim2, sim1Imv, sim1Txv, sim2Imv, sim2Txv);
    }
    // id still holds the id of the view that was not found, and getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
