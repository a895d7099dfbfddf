/*
 * Binds a timer slot row: a LinearLayout root holding a CardView, six TextViews and three plain
 * Views. inflate builds the row, optionally adds it to a parent, and passes the row's own root to
 * bind. bind looks up the ten IDs one by one and throws a NullPointerException naming the first
 * that is absent, so a binding exists only with all ten views in place.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

/**
 * Binding for item_timers, one daily-timer slot of the timer card.
 */
public final class ItemTimersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvTiming;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvLeftDash;

  @NonNull
  public final TextView tvRightDash;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimer;

  /**
   * Declared as View, so any view class with this ID satisfies bind; the same holds for vLower and
   * vUpper.
   */
  @NonNull
  public final View vCircle;

  @NonNull
  public final View vLower;

  @NonNull
  public final View vUpper;

  private ItemTimersBinding(@NonNull LinearLayout rootView, @NonNull CardView cvTiming, @NonNull TextView tvEndTime, @NonNull TextView tvLeftDash, @NonNull TextView tvRightDash, @NonNull TextView tvStartTime, @NonNull TextView tvTime, @NonNull TextView tvTimer, @NonNull View vCircle, @NonNull View vLower, @NonNull View vUpper) {
    this.rootView = rootView;
    this.cvTiming = cvTiming;
    this.tvEndTime = tvEndTime;
    this.tvLeftDash = tvLeftDash;
    this.tvRightDash = tvRightDash;
    this.tvStartTime = tvStartTime;
    this.tvTime = tvTime;
    this.tvTimer = tvTimer;
    this.vCircle = vCircle;
    this.vLower = vLower;
    this.vUpper = vUpper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimersBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the row with no parent and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when a parent is given, so the parent serves only for
    // layout params and root is the LinearLayout itself.
    View root = inflater.inflate(R.layout.item_timers, parent, false);
    if (attachToParent) {
      // Added here instead of by the inflater; with attachToParent true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimersBinding bind(@NonNull View rootView) {
    int id;
    // Checks run cv_timing, then the text views, then the three plain views; e.g. a layout lacking
    // both tv_time and v_circle fails on tv_time, the earlier one.
    missingId: {
      id = R.id.cv_timing;
      CardView cvTiming = ViewBindings.findChildViewById(rootView, id);
      if (cvTiming == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_left_dash;
      TextView tvLeftDash = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftDash == null) {
        break missingId;
      }

      id = R.id.tv_right_dash;
      TextView tvRightDash = ViewBindings.findChildViewById(rootView, id);
      if (tvRightDash == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.v_circle;
      View vCircle = ViewBindings.findChildViewById(rootView, id);
      if (vCircle == null) {
        break missingId;
      }

      id = R.id.v_lower;
      View vLower = ViewBindings.findChildViewById(rootView, id);
      if (vLower == null) {
        break missingId;
      }

      id = R.id.v_upper;
      View vUpper = ViewBindings.findChildViewById(rootView, id);
      if (vUpper == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout, so bind must get this layout's root and not a child of
      // it.
      return new ItemTimersBinding((LinearLayout) rootView, cvTiming, tvEndTime, tvLeftDash, tvRightDash, tvStartTime, tvTime, tvTimer, vCircle, vLower, vUpper);
    }
    // getResourceName gives the full name, package:type/entry, of the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
