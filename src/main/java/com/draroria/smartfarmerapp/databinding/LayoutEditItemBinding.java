/*
 * Binds R.layout.layout_edit_item, an ImageView icon and a TextView, to typed fields. inflate
 * attaches the inflated layout to a required parent and then binds that parent, so getRoot returns
 * the caller's ViewGroup rather than a new view. bind finds both views below rootView in field
 * order and throws on the first one that is absent.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class LayoutEditItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivEditIcon;

  @NonNull
  public final TextView tvEdit;

  private LayoutEditItemBinding(@NonNull View rootView, @NonNull ImageView ivEditIcon,
      @NonNull TextView tvEdit) {
    this.rootView = rootView;
    this.ivEditIcon = ivEditIcon;
    this.tvEdit = tvEdit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent cannot be null because it receives the inflated layout and then becomes the binding's
    // root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_edit_item, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutEditItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_edit_icon;
      ImageView ivEditIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEditIcon == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      return new LayoutEditItemBinding(rootView, ivEditIcon, tvEdit);
    }
    // Only reached by a break, so id still holds the lookup that failed; for example, it names
    // R.id.tv_edit when the icon exists but the text does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
