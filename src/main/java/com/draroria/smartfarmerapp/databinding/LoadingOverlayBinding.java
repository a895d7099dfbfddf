/*
 * Binds R.layout.loading_overlay, a RelativeLayout root with a header TextView, an ImageView, a
 * LinearLayout container and a percentage TextView, to typed fields. The inflate overloads create
 * a root, optionally add it to parent, and pass it to bind. bind looks up the four children in
 * field order and takes loadingOverlay from the root itself, so loadingOverlay and getRoot are the
 * same view.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class LoadingOverlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView loaderImage;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final RelativeLayout loadingOverlay;

  @NonNull
  public final TextView percentage;

  private LoadingOverlayBinding(@NonNull RelativeLayout rootView, @NonNull TextView header,
      @NonNull ImageView loaderImage, @NonNull LinearLayout loadingContainer,
      @NonNull RelativeLayout loadingOverlay, @NonNull TextView percentage) {
    this.rootView = rootView;
    this.header = header;
    this.loaderImage = loaderImage;
    this.loadingContainer = loadingContainer;
    this.loadingOverlay = loadingOverlay;
    this.percentage = percentage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, parent here only supplies layout params, and the returned
    // view is the layout's own root.
    View root = inflater.inflate(R.layout.loading_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.loaderImage;
      ImageView loaderImage = ViewBindings.findChildViewById(rootView, id);
      if (loaderImage == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      // No lookup is done for the overlay because it is the root, which findChildViewById does not
      // search. The cast sits between lookups, so a root that is not a RelativeLayout throws
      // ClassCastException only after header, loaderImage and loadingContainer were found; if one
      // of those is absent, that is reported first.
      RelativeLayout loadingOverlay = (RelativeLayout) rootView;

      id = R.id.percentage;
      TextView percentage = ViewBindings.findChildViewById(rootView, id);
      if (percentage == null) {
        break missingId;
      }

      // The root appears twice in this call, once as rootView and once as loadingOverlay.
      return new LoadingOverlayBinding((RelativeLayout) rootView, header, loaderImage,
          loadingContainer, loadingOverlay, percentage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
