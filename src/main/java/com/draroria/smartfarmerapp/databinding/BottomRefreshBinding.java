/*
 * Binds the views of the bottom_refresh layout to typed final fields. Its root LinearLayout is
 * exposed as refreshMainLl. inflate creates the tree and calls bind, which requires every ID in
 * order and throws a NullPointerException naming the first one not found.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

@SuppressWarnings("UnusedResources")
public final class BottomRefreshBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTime;

  /**
   * Typed as ImageView here, so the refresh ID must be an ImageView in this layout; a different
   * type fails on assignment with ClassCastException.
   */
  @NonNull
  public final ImageView refresh;

  @NonNull
  public final CardView refreshCl;

  @NonNull
  public final LinearLayout refreshLl;

  @NonNull
  public final LinearLayout refreshMainLl;

  @NonNull
  public final LinearLayout time;

  private BottomRefreshBinding(@NonNull LinearLayout rootView, @NonNull TextView dateTime,
      @NonNull ImageView refresh, @NonNull CardView refreshCl, @NonNull LinearLayout refreshLl,
      @NonNull LinearLayout refreshMainLl, @NonNull LinearLayout time) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.refresh = refresh;
    this.refreshCl = refreshCl;
    this.refreshLl = refreshLl;
    this.refreshMainLl = refreshMainLl;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only through addView when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.bottom_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomRefreshBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so breaking out of this labeled block leaves it naming the
    // absent view.
    missingId: {
      id = R.id.date_time;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.refresh;
      ImageView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.refresh_cl;
      CardView refreshCl = ViewBindings.findChildViewById(rootView, id);
      if (refreshCl == null) {
        break missingId;
      }

      id = R.id.refresh_ll;
      LinearLayout refreshLl = ViewBindings.findChildViewById(rootView, id);
      if (refreshLl == null) {
        break missingId;
      }

      // The root is taken as refreshMainLl without a search; the cast fails with
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout refreshMainLl = (LinearLayout) rootView;

      id = R.id.time;
      LinearLayout time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new BottomRefreshBinding((LinearLayout) rootView, dateTime, refresh, refreshCl,
          refreshLl, refreshMainLl, time);
    }
    // For example, if the time lookup returns null, id is R.id.time, and the exception message
    // ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
