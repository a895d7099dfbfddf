/*
 * Binds the refresher card layout: a CardView root that holds a date text, a refresh view, a time
 * container and an optional refresh container. bind checks the three required children in order
 * and throws with the first missing one. The optional child is stored as null when it is absent,
 * so refreshLl is the only field callers must null-check.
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

public final class ViewRefresherBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final View refresh;

  /**
   * This is null whenever the inflated layout has no view with the refresh_ll id, and bind never
   * fails because it is absent.
   */
  @Nullable
  public final LinearLayout refreshLl;

  @NonNull
  public final LinearLayout time;

  private ViewRefresherBinding(@NonNull CardView rootView, @NonNull TextView dateTime,
      @NonNull View refresh, @Nullable LinearLayout refreshLl, @NonNull LinearLayout time) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.refresh = refresh;
    this.refreshLl = refreshLl;
    this.time = time;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRefresherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRefresherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_refresher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRefresherBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.date_time;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.refresh;
      // The lookup is typed as plain View, so any view class with this id is accepted.
      View refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant.
      LinearLayout refreshLl = ViewBindings.findChildViewById(rootView, R.id.refresh_ll);

      // id is set again here because the refresh_ll lookup did not change it, so a failure below
      // reports time rather than refresh.
      id = R.id.time;
      LinearLayout time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The cast needs the root to be a CardView, otherwise it throws ClassCastException.
      return new ViewRefresherBinding((CardView) rootView, dateTime, refresh, refreshLl, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
