/*
 * Binds R.layout.layout_timers, a header ConstraintLayout with a Guideline, three label TextViews
 * and a RecyclerView of timers, to typed fields. inflate attaches the layout to a required parent
 * and binds that parent, so getRoot is the caller's ViewGroup rather than a new view. bind
 * resolves six IDs in a fixed order and either returns a binding holding all of them or throws; no
 * partially bound result is ever returned.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class LayoutTimersBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout clHeaderContainer;

  @NonNull
  public final Guideline guidelineTimerHeader;

  @NonNull
  public final RecyclerView rvTimers;

  @NonNull
  public final TextView tvEndTimeLabel;

  @NonNull
  public final TextView tvStartTimeLabel;

  @NonNull
  public final TextView tvTimersLabel;

  private LayoutTimersBinding(@NonNull View rootView,
      @NonNull ConstraintLayout clHeaderContainer, @NonNull Guideline guidelineTimerHeader,
      @NonNull RecyclerView rvTimers, @NonNull TextView tvEndTimeLabel,
      @NonNull TextView tvStartTimeLabel, @NonNull TextView tvTimersLabel) {
    this.rootView = rootView;
    this.clHeaderContainer = clHeaderContainer;
    this.guidelineTimerHeader = guidelineTimerHeader;
    this.rvTimers = rvTimers;
    this.tvEndTimeLabel = tvEndTimeLabel;
    this.tvStartTimeLabel = tvStartTimeLabel;
    this.tvTimersLabel = tvTimersLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTimersBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front because it becomes the binding's root and the inflated
    // layout has nowhere else to attach.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_timers, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutTimersBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, when a break leaves the block, it names the
    // absent view; if both rv_timers and tv_end_time_label are absent, only rv_timers is reported
    // because it is checked first.
    missingId: {
      id = R.id.cl_header_container;
      ConstraintLayout clHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (clHeaderContainer == null) {
        break missingId;
      }

      id = R.id.guideline_timer_header;
      Guideline guidelineTimerHeader = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTimerHeader == null) {
        break missingId;
      }

      id = R.id.rv_timers;
      RecyclerView rvTimers = ViewBindings.findChildViewById(rootView, id);
      if (rvTimers == null) {
        break missingId;
      }

      id = R.id.tv_end_time_label;
      TextView tvEndTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTimeLabel == null) {
        break missingId;
      }

      id = R.id.tv_start_time_label;
      TextView tvStartTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTimeLabel == null) {
        break missingId;
      }

      id = R.id.tv_timers_label;
      TextView tvTimersLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTimersLabel == null) {
        break missingId;
      }

      // Only reached when all six lookups returned a view.
      return new LayoutTimersBinding(rootView, clHeaderContainer, guidelineTimerHeader, rvTimers,
          tvEndTimeLabel, tvStartTimeLabel, tvTimersLabel);
    }
    // getResourceName turns the int ID into its full resource name, in the form package:id/entry,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
