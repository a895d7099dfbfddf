/*
 * Inflates the radio row and binds its one required view, a CustomRadioGroupView inside a
 * FrameLayout root. Both inflate forms end in bind, which throws a NullPointerException naming
 * customRadioGroup when it is absent.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;
import com.draroria.smartfarmerapp.ui.setting.protection.CustomRadioGroupView;

/**
 * Binding for item_setting_radio, one radio setting row of the protection list.
 */
public final class ItemSettingRadioBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomRadioGroupView customRadioGroup;

  private ItemSettingRadioBinding(@NonNull FrameLayout rootView, @NonNull CustomRadioGroupView customRadioGroup) {
    this.rootView = rootView;
    this.customRadioGroup = customRadioGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is built unattached and gets no parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params suit it; attaching happens below, so
    // the returned view is the row's own root.
    View root = inflater.inflate(R.layout.item_setting_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingRadioBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.customRadioGroup;
      CustomRadioGroupView customRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (customRadioGroup == null) {
        break missingId;
      }

      // bind assumes it gets this layout's root; a view that is not a FrameLayout throws
      // ClassCastException.
      return new ItemSettingRadioBinding((FrameLayout) rootView, customRadioGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
