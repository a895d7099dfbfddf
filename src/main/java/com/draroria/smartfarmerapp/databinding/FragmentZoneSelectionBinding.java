/*
 * Wraps the fragment_zone_selection layout, whose LinearLayout root holds a radio group of three
 * choices and an included bottom bar. Inflation creates the tree and bind resolves each id,
 * returning the binding or throwing with the name of the first absent view.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

/**
 * The fields are set once by the private constructor, which bind calls after checking each lookup.
 */
public final class FragmentZoneSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomBottomBarBinding bottomLayout;

  @NonNull
  public final RadioButton radioEast;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioNorthWest;

  @NonNull
  public final RadioButton radioSouth;

  private FragmentZoneSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull CustomBottomBarBinding bottomLayout, @NonNull RadioButton radioEast,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioNorthWest,
      @NonNull RadioButton radioSouth) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.radioEast = radioEast;
    this.radioGroup = radioGroup;
    this.radioNorthWest = radioNorthWest;
    this.radioSouth = radioSouth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZoneSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root is created detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentZoneSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root suitable layout params; addView
    // below attaches it only on request, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_zone_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZoneSelectionBinding bind(@NonNull View rootView) {
    int id;
    // The bottom bar is resolved first, and its nested binding is built before any radio view is
    // checked. A failure inside CustomBottomBarBinding.bind therefore surfaces before a missing
    // radio button would.
    missingId: {
      id = R.id.bottom_layout;
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      CustomBottomBarBinding binding_bottomLayout = CustomBottomBarBinding.bind(bottomLayout);

      id = R.id.radio_east;
      RadioButton radioEast = ViewBindings.findChildViewById(rootView, id);
      if (radioEast == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radio_north_west;
      RadioButton radioNorthWest = ViewBindings.findChildViewById(rootView, id);
      if (radioNorthWest == null) {
        break missingId;
      }

      id = R.id.radio_south;
      RadioButton radioSouth = ViewBindings.findChildViewById(rootView, id);
      if (radioSouth == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, otherwise ClassCastException is raised.
      return new FragmentZoneSelectionBinding((LinearLayout) rootView, binding_bottomLayout,
          radioEast, radioGroup, radioNorthWest, radioSouth);
    }
    // The id still holds the last lookup attempted, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
