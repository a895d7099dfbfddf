/*
 * Binds the item_daily_timer layout, which is inflated directly into a parent supplied by the
 * caller. That parent then serves as the binding's root. Twelve views are resolved: two
 * LinearLayout groups, four edit texts for start and end hour and minute, a CustomToggle and five
 * text views. Unlike the fragment bindings, there is no parentless inflate and no attach flag,
 * because the content always ends up inside the given parent.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;
import com.draroria.smartfarmerapp.util.CustomToggle;

public final class ItemDailyTimerBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever parent the caller supplied; bind performs no
   * cast on it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout cdDuration;

  @NonNull
  public final LinearLayout cdStartTime;

  @NonNull
  public final AppCompatEditText editTextEndHour;

  @NonNull
  public final AppCompatEditText editTextEndMin;

  @NonNull
  public final AppCompatEditText editTextStartHour;

  @NonNull
  public final AppCompatEditText editTextStartMin;

  @NonNull
  public final CustomToggle switchToggle;

  @NonNull
  public final TextView timerTitle;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvEndTimeDivider;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvStartTimeDivider;

  /**
   * The constructor is private and reached only from bind, after each view argument has been
   * null-checked.
   */
  private ItemDailyTimerBinding(@NonNull View rootView, @NonNull LinearLayout cdDuration,
      @NonNull LinearLayout cdStartTime, @NonNull AppCompatEditText editTextEndHour,
      @NonNull AppCompatEditText editTextEndMin, @NonNull AppCompatEditText editTextStartHour,
      @NonNull AppCompatEditText editTextStartMin, @NonNull CustomToggle switchToggle,
      @NonNull TextView timerTitle, @NonNull TextView tvDuration,
      @NonNull TextView tvEndTimeDivider, @NonNull TextView tvStartTime,
      @NonNull TextView tvStartTimeDivider) {
    this.rootView = rootView;
    this.cdDuration = cdDuration;
    this.cdStartTime = cdStartTime;
    this.editTextEndHour = editTextEndHour;
    this.editTextEndMin = editTextEndMin;
    this.editTextStartHour = editTextStartHour;
    this.editTextStartMin = editTextStartMin;
    this.switchToggle = switchToggle;
    this.timerTitle = timerTitle;
    this.tvDuration = tvDuration;
    this.tvEndTimeDivider = tvEndTimeDivider;
    this.tvStartTime = tvStartTime;
    this.tvStartTimeDivider = tvStartTimeDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDailyTimerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation, so this runtime check gives a clear NullPointerException
    // with message "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent; its return value is not
    // needed because bind works from parent.
    inflater.inflate(R.layout.item_daily_timer, parent);
    // Binding against parent means the lookups search everything under that parent, not just the
    // views inflated by the line above.
    return bind(parent);
  }

  @NonNull
  public static ItemDailyTimerBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id pointing at the missing view. The
    // check order is fixed: if edit_text_end_min and tv_duration were both absent, the error would
    // name edit_text_end_min.
    missingId: {
      id = R.id.cd_duration;
      LinearLayout cdDuration = ViewBindings.findChildViewById(rootView, id);
      if (cdDuration == null) {
        break missingId;
      }

      id = R.id.cd_start_time;
      LinearLayout cdStartTime = ViewBindings.findChildViewById(rootView, id);
      if (cdStartTime == null) {
        break missingId;
      }

      id = R.id.edit_text_end_hour;
      AppCompatEditText editTextEndHour = ViewBindings.findChildViewById(rootView, id);
      if (editTextEndHour == null) {
        break missingId;
      }

      id = R.id.edit_text_end_min;
      AppCompatEditText editTextEndMin = ViewBindings.findChildViewById(rootView, id);
      if (editTextEndMin == null) {
        break missingId;
      }

      id = R.id.edit_text_start_hour;
      AppCompatEditText editTextStartHour = ViewBindings.findChildViewById(rootView, id);
      if (editTextStartHour == null) {
        break missingId;
      }

      id = R.id.edit_text_start_min;
      AppCompatEditText editTextStartMin = ViewBindings.findChildViewById(rootView, id);
      if (editTextStartMin == null) {
        break missingId;
      }

      id = R.id.switch_toggle;
      CustomToggle switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      id = R.id.timer_title;
      TextView timerTitle = ViewBindings.findChildViewById(rootView, id);
      if (timerTitle == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_end_time_divider;
      TextView tvEndTimeDivider = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTimeDivider == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_start_time_divider;
      TextView tvStartTimeDivider = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTimeDivider == null) {
        break missingId;
      }

      // rootView is stored exactly as passed, with no cast, so any View type works as the root.
      return new ItemDailyTimerBinding(rootView, cdDuration, cdStartTime, editTextEndHour,
          editTextEndMin, editTextStartHour, editTextStartMin, switchToggle, timerTitle, tvDuration,
          tvEndTimeDivider, tvStartTime, tvStartTimeDivider);
    }
    // Reached only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
