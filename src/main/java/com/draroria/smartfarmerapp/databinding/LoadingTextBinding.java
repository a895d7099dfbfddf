/*
 * Binds R.layout.loading_text, a RelativeLayout root with an ImageView and a progress TextView, to
 * typed fields. The inflate overloads create the root, optionally add it to parent, and pass it to
 * bind, which finds the two children by ID and reuses the root as loadingOverlay.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class LoadingTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView loaderImage;

  @NonNull
  public final RelativeLayout loadingOverlay;

  @NonNull
  public final TextView tvProgress;

  private LoadingTextBinding(@NonNull RelativeLayout rootView, @NonNull ImageView loaderImage,
      @NonNull RelativeLayout loadingOverlay, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.loaderImage = loaderImage;
    this.loadingOverlay = loadingOverlay;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loading_text, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loaderImage;
      ImageView loaderImage = ViewBindings.findChildViewById(rootView, id);
      if (loaderImage == null) {
        break missingId;
      }

      // The overlay is the root itself, which findChildViewById never returns, so it is cast
      // rather than looked up. With loaderImage present, a root that is not a RelativeLayout
      // throws ClassCastException here before tvProgress is checked.
      RelativeLayout loadingOverlay = (RelativeLayout) rootView;

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      return new LoadingTextBinding((RelativeLayout) rootView, loaderImage, loadingOverlay,
          tvProgress);
    }
    // For example, when only tvProgress is absent, id still holds R.id.tvProgress and the message
    // ends in id/tvProgress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
