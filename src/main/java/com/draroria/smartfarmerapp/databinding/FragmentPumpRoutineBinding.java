/*
 * Binds the views of the fragment_pump_routine layout to typed fields so callers can reach them
 * without repeated lookups. Either inflate overload inflates the layout and passes its root to
 * bind. bind looks up each child by id and stops at the first required view that is absent,
 * throwing a NullPointerException that names it; otherwise it builds one instance whose fields are
 * all final. Five fields (cardTimer, faultRecyclerView, ivEditIcon, llEdit, tvEdit) are looked up
 * without a check and may be null, while every other field is non-null once bind returns. getRoot
 * returns the same LinearLayout object that mainLl holds.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;
import com.draroria.smartfarmerapp.util.CardTiming;

/**
 * Instances come only from bind, because the constructor is private and both inflate overloads end
 * in a call to bind.
 */
public final class FragmentPumpRoutineBinding implements ViewBinding {
  /**
   * Holds the view that was handed to bind, cast to LinearLayout. getRoot returns it, and mainLl
   * refers to the same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bgLl;

  /**
   * May be null because bind looks up card_timer without a presence check. Callers must test it
   * before use; a layout without this id still binds successfully.
   */
  @Nullable
  public final CardTiming cardTimer;

  @NonNull
  public final ImageView delayImv;

  @NonNull
  public final TextView delayTime;

  @NonNull
  public final TextView delayTxv;

  @NonNull
  public final TextView faultHeaderTxv;

  @NonNull
  public final LinearLayout faultInfoLl;

  @NonNull
  public final LinearLayout faultItemLl;

  @NonNull
  public final LinearLayout faultLl;

  /**
   * Nullable for the same reason as cardTimer: fault_recycler_view is looked up without a check,
   * and a null result is stored as is.
   */
  @Nullable
  public final RecyclerView faultRecyclerView;

  @NonNull
  public final TextView faultTimeTxv;

  @NonNull
  public final TextView faultTxv;

  @NonNull
  public final ImageView healthImg;

  @NonNull
  public final LinearLayout healthLl;

  @NonNull
  public final TextView healthStatus;

  @NonNull
  public final TextView healthTxv;

  /**
   * Nullable in the same way: iv_edit_icon is looked up without a check.
   */
  @Nullable
  public final ImageView ivEditIcon;

  @NonNull
  public final ImageView ivrsImv;

  @NonNull
  public final LinearLayout ivrsLl;

  @NonNull
  public final TextView ivrsState;

  @NonNull
  public final TextView ivrsTxv;

  /**
   * Nullable in the same way: ll_edit is looked up without a check.
   */
  @Nullable
  public final LinearLayout llEdit;

  @NonNull
  public final CardView mainCl;

  /**
   * Not looked up by id. bind sets it to the root view itself, so it is the same object as
   * rootView and getRoot().
   */
  @NonNull
  public final LinearLayout mainLl;

  @NonNull
  public final ImageView modeImv;

  @NonNull
  public final LinearLayout modeLl;

  @NonNull
  public final TextView modeState;

  @NonNull
  public final TextView modeTxv;

  @NonNull
  public final CardView offCv;

  @NonNull
  public final FrameLayout offFl;

  @NonNull
  public final ImageView offImv;

  @NonNull
  public final CardView onCv;

  @NonNull
  public final LinearLayout onDelayLl;

  @NonNull
  public final FrameLayout onFl;

  @NonNull
  public final ImageView onImv;

  @NonNull
  public final LinearLayout onOffLl;

  @NonNull
  public final TextView pumpOffTxv;

  @NonNull
  public final TextView pumpOnTxv;

  @NonNull
  public final TextView pumpRoutineTxv;

  @NonNull
  public final LinearLayout pumpRuntimeLl;

  @NonNull
  public final LinearLayout pumpStatus;

  @NonNull
  public final LinearLayout statusRowLl;

  @NonNull
  public final TextView timer;

  /**
   * Nullable in the same way: tv_edit is looked up without a check.
   */
  @Nullable
  public final TextView tvEdit;

  private FragmentPumpRoutineBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bgLl,
      @Nullable CardTiming cardTimer, @NonNull ImageView delayImv, @NonNull TextView delayTime,
      @NonNull TextView delayTxv, @NonNull TextView faultHeaderTxv,
      @NonNull LinearLayout faultInfoLl, @NonNull LinearLayout faultItemLl,
      @NonNull LinearLayout faultLl, @Nullable RecyclerView faultRecyclerView,
      @NonNull TextView faultTimeTxv, @NonNull TextView faultTxv, @NonNull ImageView healthImg,
      @NonNull LinearLayout healthLl, @NonNull TextView healthStatus, @NonNull TextView healthTxv,
      @Nullable ImageView ivEditIcon, @NonNull ImageView ivrsImv, @NonNull LinearLayout ivrsLl,
      @NonNull TextView ivrsState, @NonNull TextView ivrsTxv, @Nullable LinearLayout llEdit,
      @NonNull CardView mainCl, @NonNull LinearLayout mainLl, @NonNull ImageView modeImv,
      @NonNull LinearLayout modeLl, @NonNull TextView modeState, @NonNull TextView modeTxv,
      @NonNull CardView offCv, @NonNull FrameLayout offFl, @NonNull ImageView offImv,
      @NonNull CardView onCv, @NonNull LinearLayout onDelayLl, @NonNull FrameLayout onFl,
      @NonNull ImageView onImv, @NonNull LinearLayout onOffLl, @NonNull TextView pumpOffTxv,
      @NonNull TextView pumpOnTxv, @NonNull TextView pumpRoutineTxv,
      @NonNull LinearLayout pumpRuntimeLl, @NonNull LinearLayout pumpStatus,
      @NonNull LinearLayout statusRowLl, @NonNull TextView timer, @Nullable TextView tvEdit) {
    this.rootView = rootView;
    this.bgLl = bgLl;
    this.cardTimer = cardTimer;
    this.delayImv = delayImv;
    this.delayTime = delayTime;
    this.delayTxv = delayTxv;
    this.faultHeaderTxv = faultHeaderTxv;
    this.faultInfoLl = faultInfoLl;
    this.faultItemLl = faultItemLl;
    this.faultLl = faultLl;
    this.faultRecyclerView = faultRecyclerView;
    this.faultTimeTxv = faultTimeTxv;
    this.faultTxv = faultTxv;
    this.healthImg = healthImg;
    this.healthLl = healthLl;
    this.healthStatus = healthStatus;
    this.healthTxv = healthTxv;
    this.ivEditIcon = ivEditIcon;
    this.ivrsImv = ivrsImv;
    this.ivrsLl = ivrsLl;
    this.ivrsState = ivrsState;
    this.ivrsTxv = ivrsTxv;
    this.llEdit = llEdit;
    this.mainCl = mainCl;
    this.mainLl = mainLl;
    this.modeImv = modeImv;
    this.modeLl = modeLl;
    this.modeState = modeState;
    this.modeTxv = modeTxv;
    this.offCv = offCv;
    this.offFl = offFl;
    this.offImv = offImv;
    this.onCv = onCv;
    this.onDelayLl = onDelayLl;
    this.onFl = onFl;
    this.onImv = onImv;
    this.onOffLl = onOffLl;
    this.pumpOffTxv = pumpOffTxv;
    this.pumpOnTxv = pumpOnTxv;
    this.pumpRoutineTxv = pumpRoutineTxv;
    this.pumpRuntimeLl = pumpRuntimeLl;
    this.pumpStatus = pumpStatus;
    this.statusRowLl = statusRowLl;
    this.timer = timer;
    this.tvEdit = tvEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // For an instance made by inflate, this is the freshly inflated layout root, and it is
    // attached to parent only if attachToParent was true.
    return rootView;
  }

  /**
   * With no parent, the inflater has no container from which to build layout params, so the root
   * is created without them until some caller adds it to a view group.
   */
  @NonNull
  public static FragmentPumpRoutineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPumpRoutineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach set to false so the inflater can derive layout params for the
    // root without adding it. Attaching is done separately below so that bind always gets the
    // layout's own root; with attach set to true, inflate would return parent instead.
    View root = inflater.inflate(R.layout.fragment_pump_routine, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose hierarchy carries these ids, not only one made by inflate. Required
   * views are checked in a fixed order, so when several are missing only the first is reported:
   * with both delay_imv and timer absent, the message names delay_imv. If rootView is not a
   * ViewGroup, every lookup returns null, and bg_ll is the one reported.
   */
  @NonNull
  public static FragmentPumpRoutineBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.bg_ll;
      LinearLayout bgLl = ViewBindings.findChildViewById(rootView, id);
      if (bgLl == null) {
        break missingId;
      }

      // Optional lookups skip both the id assignment and the null check. A missing card_timer
      // therefore stays null, and its id never reaches the error message.
      CardTiming cardTimer = ViewBindings.findChildViewById(rootView, R.id.card_timer);

      id = R.id.delay_imv;
      ImageView delayImv = ViewBindings.findChildViewById(rootView, id);
      if (delayImv == null) {
        break missingId;
      }

      id = R.id.delay_time;
      TextView delayTime = ViewBindings.findChildViewById(rootView, id);
      if (delayTime == null) {
        break missingId;
      }

      id = R.id.delay_txv;
      TextView delayTxv = ViewBindings.findChildViewById(rootView, id);
      if (delayTxv == null) {
        break missingId;
      }

      id = R.id.fault_header_txv;
      TextView faultHeaderTxv = ViewBindings.findChildViewById(rootView, id);
      if (faultHeaderTxv == null) {
        break missingId;
      }

      id = R.id.fault_info_ll;
      LinearLayout faultInfoLl = ViewBindings.findChildViewById(rootView, id);
      if (faultInfoLl == null) {
        break missingId;
      }

      id = R.id.fault_item_ll;
      LinearLayout faultItemLl = ViewBindings.findChildViewById(rootView, id);
      if (faultItemLl == null) {
        break missingId;
      }

      id = R.id.fault_ll;
      LinearLayout faultLl = ViewBindings.findChildViewById(rootView, id);
      if (faultLl == null) {
        break missingId;
      }

      // Optional like card_timer; a null here is kept and stored in faultRecyclerView.
      RecyclerView faultRecyclerView = ViewBindings.findChildViewById(rootView, R.id.fault_recycler_view);

      id = R.id.fault_time_txv;
      TextView faultTimeTxv = ViewBindings.findChildViewById(rootView, id);
      if (faultTimeTxv == null) {
        break missingId;
      }

      id = R.id.fault_txv;
      TextView faultTxv = ViewBindings.findChildViewById(rootView, id);
      if (faultTxv == null) {
        break missingId;
      }

      id = R.id.health_img;
      ImageView healthImg = ViewBindings.findChildViewById(rootView, id);
      if (healthImg == null) {
        break missingId;
      }

      id = R.id.health_ll;
      LinearLayout healthLl = ViewBindings.findChildViewById(rootView, id);
      if (healthLl == null) {
        break missingId;
      }

      id = R.id.health_status;
      TextView healthStatus = ViewBindings.findChildViewById(rootView, id);
      if (healthStatus == null) {
        break missingId;
      }

      id = R.id.health_txv;
      TextView healthTxv = ViewBindings.findChildViewById(rootView, id);
      if (healthTxv == null) {
        break missingId;
      }

      // Optional; a missing iv_edit_icon leaves ivEditIcon null.
      ImageView ivEditIcon = ViewBindings.findChildViewById(rootView, R.id.iv_edit_icon);

      id = R.id.ivrs_imv;
      ImageView ivrsImv = ViewBindings.findChildViewById(rootView, id);
      if (ivrsImv == null) {
        break missingId;
      }

      id = R.id.ivrs_ll;
      LinearLayout ivrsLl = ViewBindings.findChildViewById(rootView, id);
      if (ivrsLl == null) {
        break missingId;
      }

      id = R.id.ivrs_state;
      TextView ivrsState = ViewBindings.findChildViewById(rootView, id);
      if (ivrsState == null) {
        break missingId;
      }

      id = R.id.ivrs_txv;
      TextView ivrsTxv = ViewBindings.findChildViewById(rootView, id);
      if (ivrsTxv == null) {
        break missingId;
      }

      // Optional; a missing ll_edit leaves llEdit null.
      LinearLayout llEdit = ViewBindings.findChildViewById(rootView, R.id.ll_edit);

      id = R.id.main_cl;
      CardView mainCl = ViewBindings.findChildViewById(rootView, id);
      if (mainCl == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, so the root cannot be found by its own id
      // and is used directly. If rootView is not a LinearLayout, this cast throws
      // ClassCastException, which happens only after bg_ll through main_cl have all been found.
      LinearLayout mainLl = (LinearLayout) rootView;

      id = R.id.mode_imv;
      ImageView modeImv = ViewBindings.findChildViewById(rootView, id);
      if (modeImv == null) {
        break missingId;
      }

      id = R.id.mode_ll;
      LinearLayout modeLl = ViewBindings.findChildViewById(rootView, id);
      if (modeLl == null) {
        break missingId;
      }

      id = R.id.mode_state;
      TextView modeState = ViewBindings.findChildViewById(rootView, id);
      if (modeState == null) {
        break missingId;
      }

      id = R.id.mode_txv;
      TextView modeTxv = ViewBindings.findChildViewById(rootView, id);
      if (modeTxv == null) {
        break missingId;
      }

      id = R.id.off_cv;
      CardView offCv = ViewBindings.findChildViewById(rootView, id);
      if (offCv == null) {
        break missingId;
      }

      id = R.id.off_fl;
      FrameLayout offFl = ViewBindings.findChildViewById(rootView, id);
      if (offFl == null) {
        break missingId;
      }

      id = R.id.off_imv;
      ImageView offImv = ViewBindings.findChildViewById(rootView, id);
      if (offImv == null) {
        break missingId;
      }

      id = R.id.on_cv;
      CardView onCv = ViewBindings.findChildViewById(rootView, id);
      if (onCv == null) {
        break missingId;
      }

      id = R.id.on_delay_ll;
      LinearLayout onDelayLl = ViewBindings.findChildViewById(rootView, id);
      if (onDelayLl == null) {
        break missingId;
      }

      id = R.id.on_fl;
      FrameLayout onFl = ViewBindings.findChildViewById(rootView, id);
      if (onFl == null) {
        break missingId;
      }

      id = R.id.on_imv;
      ImageView onImv = ViewBindings.findChildViewById(rootView, id);
      if (onImv == null) {
        break missingId;
      }

      id = R.id.on_off_ll;
      LinearLayout onOffLl = ViewBindings.findChildViewById(rootView, id);
      if (onOffLl == null) {
        break missingId;
      }

      id = R.id.pump_off_txv;
      TextView pumpOffTxv = ViewBindings.findChildViewById(rootView, id);
      if (pumpOffTxv == null) {
        break missingId;
      }

      id = R.id.pump_on_txv;
      TextView pumpOnTxv = ViewBindings.findChildViewById(rootView, id);
      if (pumpOnTxv == null) {
        break missingId;
      }

      id = R.id.pump_routine_txv;
      TextView pumpRoutineTxv = ViewBindings.findChildViewById(rootView, id);
      if (pumpRoutineTxv == null) {
        break missingId;
      }

      id = R.id.pump_runtime_ll;
      LinearLayout pumpRuntimeLl = ViewBindings.findChildViewById(rootView, id);
      if (pumpRuntimeLl == null) {
        break missingId;
      }

      id = R.id.pump_status;
      LinearLayout pumpStatus = ViewBindings.findChildViewById(rootView, id);
      if (pumpStatus == null) {
        break missingId;
      }

      id = R.id.status_row_ll;
      LinearLayout statusRowLl = ViewBindings.findChildViewById(rootView, id);
      if (statusRowLl == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      // The last lookup is optional, so a missing tv_edit still lets the binding be built with
      // tvEdit set to null.
      TextView tvEdit = ViewBindings.findChildViewById(rootView, R.id.tv_edit);

      // Reached only when every required lookup found its view. The cast here repeats the one made
      // for mainLl, so the first argument and mainLl are the same object.
      return new FragmentPumpRoutineBinding((LinearLayout) rootView, bgLl, cardTimer, delayImv,
          delayTime, delayTxv, faultHeaderTxv, faultInfoLl, faultItemLl, faultLl, faultRecyclerView,
          faultTimeTxv, faultTxv, healthImg, healthLl, healthStatus, healthTxv, ivEditIcon, ivrsImv,
          ivrsLl, ivrsState, ivrsTxv, llEdit, mainCl, mainLl, modeImv, modeLl, modeState, modeTxv,
          offCv, offFl, offImv, onCv, onDelayLl, onFl, onImv, onOffLl, pumpOffTxv, pumpOnTxv,
          pumpRoutineTxv, pumpRuntimeLl, pumpStatus, statusRowLl, timer, tvEdit);
    }
    // This is reached only through a break, so id always holds a real R.id value that
    // getResourceName can resolve. For example, a missing bg_ll gives "Missing required view with
    // ID: com.draroria.smartfarmerapp:id/bg_ll".
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name rather than the numeric id, so the absent view
    // can be identified from the stack trace alone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
