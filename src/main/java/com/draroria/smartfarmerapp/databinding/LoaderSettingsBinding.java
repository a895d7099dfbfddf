/*
 * Binds R.layout.loader_settings, a RelativeLayout root holding a ProgressBar and three TextViews,
 * to typed fields. The inflate overloads create a new root, optionally add it to parent, and pass
 * it to bind. loadingOverlay is not looked up: bind casts the root into it, so loadingOverlay and
 * getRoot return the same RelativeLayout. Only the four child IDs are checked, and the exception
 * reports the first one that is absent.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class LoaderSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loadingOverlay;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView percentageText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressDescription;

  private LoaderSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loadingOverlay, @NonNull TextView loadingText,
      @NonNull TextView percentageText, @NonNull ProgressBar progressBar,
      @NonNull TextView progressDescription) {
    this.rootView = rootView;
    this.loadingOverlay = loadingOverlay;
    this.loadingText = loadingText;
    this.percentageText = percentageText;
    this.progressBar = progressBar;
    this.progressDescription = progressDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoaderSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoaderSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loader_settings, parent, false);
    // attachToParent true requires a non-null parent; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoaderSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The overlay is the root view itself, which findChildViewById would not find because it
      // searches only the root's descendants. The cast throws ClassCastException before any lookup
      // if the root is not a RelativeLayout.
      RelativeLayout loadingOverlay = (RelativeLayout) rootView;

      id = R.id.loadingText;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.percentageText;
      TextView percentageText = ViewBindings.findChildViewById(rootView, id);
      if (percentageText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressDescription;
      TextView progressDescription = ViewBindings.findChildViewById(rootView, id);
      if (progressDescription == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as loadingOverlay, so both fields refer to one
      // object.
      return new LoaderSettingsBinding((RelativeLayout) rootView, loadingOverlay, loadingText,
          percentageText, progressBar, progressDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
