/*
 * Binds toggle_view, whose contents are merged into a parent supplied by the caller rather than
 * having a root of their own. inflate adds them to that parent and then binds against it, so
 * getRoot returns the parent view.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class ToggleViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SwitchCompat toggle;

  private ToggleViewBinding(@NonNull View rootView, @NonNull SwitchCompat toggle) {
    this.rootView = rootView;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToggleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent" before any inflation, despite the
    // non-null annotation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout is a merge tag, so it is always attached to the parent.
    inflater.inflate(R.layout.toggle_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ToggleViewBinding bind(@NonNull View rootView) {
    int id = R.id.toggle;
    // bind searches at any depth below the view it is given, so it also works on any ancestor
    // containing the toggle, and getRoot then returns that view.
    SwitchCompat toggle = ViewBindings.findChildViewById(rootView, id);
    if (toggle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ToggleViewBinding(rootView, toggle);
  }
}
