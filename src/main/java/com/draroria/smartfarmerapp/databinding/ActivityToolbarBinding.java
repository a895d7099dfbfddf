/*
 * Binds the toolbar layout, whose root is a CardView, to nine typed child fields: four
 * LinearLayouts, two ImageViews, two TextViews and an AppCompatSpinner. inflate builds the tree
 * from R.layout.activity_toolbar and calls bind. bind searches the ids in a fixed order and throws
 * at the first absent one. No field is wrapped in another binding. ActivityDashboardBinding.bind
 * passes its toolbar view here, so a missing toolbar child also makes the dashboard binding fail.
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
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class ActivityToolbarBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout listLl;

  @NonNull
  public final ImageView logoImg;

  @NonNull
  public final ImageView networkImg;

  @NonNull
  public final LinearLayout networkLl;

  @NonNull
  public final TextView networkPercentage;

  /**
   * bind attaches no adapter or listener to this spinner; callers set those on this field.
   */
  @NonNull
  public final AppCompatSpinner pumpList;

  @NonNull
  public final LinearLayout pumpListLl;

  @NonNull
  public final TextView pumpTxv;

  @NonNull
  public final LinearLayout toolbarLl;

  /**
   * Private, so instances come only from bind once all nine views are found.
   */
  private ActivityToolbarBinding(@NonNull CardView rootView, @NonNull LinearLayout listLl,
      @NonNull ImageView logoImg, @NonNull ImageView networkImg, @NonNull LinearLayout networkLl,
      @NonNull TextView networkPercentage, @NonNull AppCompatSpinner pumpList,
      @NonNull LinearLayout pumpListLl, @NonNull TextView pumpTxv,
      @NonNull LinearLayout toolbarLl) {
    this.rootView = rootView;
    this.listLl = listLl;
    this.logoImg = logoImg;
    this.networkImg = networkImg;
    this.networkLl = networkLl;
    this.networkPercentage = networkPercentage;
    this.pumpList = pumpList;
    this.pumpListLl = pumpListLl;
    this.pumpTxv = pumpTxv;
    this.toolbarLl = toolbarLl;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root stays detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolbarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // The order here, from list_ll through toolbar_ll, fixes which id the error names when several
    // are absent.
    missingId: {
      id = R.id.list_ll;
      LinearLayout listLl = ViewBindings.findChildViewById(rootView, id);
      if (listLl == null) {
        break missingId;
      }

      id = R.id.logo_img;
      ImageView logoImg = ViewBindings.findChildViewById(rootView, id);
      if (logoImg == null) {
        break missingId;
      }

      id = R.id.network_img;
      ImageView networkImg = ViewBindings.findChildViewById(rootView, id);
      if (networkImg == null) {
        break missingId;
      }

      id = R.id.network_ll;
      LinearLayout networkLl = ViewBindings.findChildViewById(rootView, id);
      if (networkLl == null) {
        break missingId;
      }

      id = R.id.network_percentage;
      TextView networkPercentage = ViewBindings.findChildViewById(rootView, id);
      if (networkPercentage == null) {
        break missingId;
      }

      id = R.id.pump_list;
      // findChildViewById is generic, so its result is cast to AppCompatSpinner on assignment. A
      // view of another class under this id throws ClassCastException instead of reaching the null
      // check.
      AppCompatSpinner pumpList = ViewBindings.findChildViewById(rootView, id);
      if (pumpList == null) {
        break missingId;
      }

      id = R.id.pump_list_ll;
      LinearLayout pumpListLl = ViewBindings.findChildViewById(rootView, id);
      if (pumpListLl == null) {
        break missingId;
      }

      id = R.id.pump_txv;
      TextView pumpTxv = ViewBindings.findChildViewById(rootView, id);
      if (pumpTxv == null) {
        break missingId;
      }

      id = R.id.toolbar_ll;
      LinearLayout toolbarLl = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLl == null) {
        break missingId;
      }

      // The root is cast to CardView here. A different top element fails with ClassCastException
      // after all nine lookups have passed.
      return new ActivityToolbarBinding((CardView) rootView, listLl, logoImg, networkImg,
          networkLl, networkPercentage, pumpList, pumpListLl, pumpTxv, toolbarLl);
    }
    // Reports only the first missing id in lookup order, e.g.
    // com.draroria.smartfarmerapp:id/pump_txv, and leaves later ids unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if network_img is missing, list_ll and logo_img pass and id is R.id.network_img
    // at the break. The message names network_img even if pump_txv is also absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
