/*
 * Binds the views of the bottom_layout layout, whose root LinearLayout doubles as the bottomLayout
 * field. bind checks required IDs in order and breaks to a NullPointerException naming the first
 * one absent. Four lookups have no check: iv_home_btn, iv_setting_btn, refresh_ll, txt_home and
 * txt_setting are fetched without a null test and stored as @Nullable fields. Callers must
 * therefore null-check those fields before use, while the @NonNull ones are guaranteed once bind
 * returns.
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
public final class BottomLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout bottomLl;

  @NonNull
  public final TextView dateTime;

  @Nullable
  public final ImageView ivHomeBtn;

  @Nullable
  public final ImageView ivSettingBtn;

  @NonNull
  public final LinearLayout navSettings;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View refresh;

  @Nullable
  public final LinearLayout refreshLl;

  @NonNull
  public final CardView settingsCv;

  @NonNull
  public final LinearLayout settingsLl;

  @NonNull
  public final LinearLayout settingsLll;

  @NonNull
  public final LinearLayout time;

  @Nullable
  public final TextView txtHome;

  @Nullable
  public final TextView txtSetting;

  private BottomLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomLayout,
      @NonNull LinearLayout bottomLl, @NonNull TextView dateTime, @Nullable ImageView ivHomeBtn,
      @Nullable ImageView ivSettingBtn, @NonNull LinearLayout navSettings, @NonNull View refresh,
      @Nullable LinearLayout refreshLl, @NonNull CardView settingsCv, @NonNull LinearLayout settingsLl,
      @NonNull LinearLayout settingsLll, @NonNull LinearLayout time, @Nullable TextView txtHome,
      @Nullable TextView txtSetting) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.bottomLl = bottomLl;
    this.dateTime = dateTime;
    this.ivHomeBtn = ivHomeBtn;
    this.ivSettingBtn = ivSettingBtn;
    this.navSettings = navSettings;
    this.refresh = refresh;
    this.refreshLl = refreshLl;
    this.settingsCv = settingsCv;
    this.settingsLl = settingsLl;
    this.settingsLll = settingsLll;
    this.time = time;
    this.txtHome = txtHome;
    this.txtSetting = txtSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds to parent only when attachToParent is true; a true flag
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.bottom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken as bottomLayout with no lookup; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      LinearLayout bottomLayout = (LinearLayout) rootView;

      id = R.id.bottom_ll;
      LinearLayout bottomLl = ViewBindings.findChildViewById(rootView, id);
      if (bottomLl == null) {
        break missingId;
      }

      id = R.id.date_time;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      // Views missing from some layout variants are optional
      ImageView ivHomeBtn = ViewBindings.findChildViewById(rootView, R.id.iv_home_btn);

      // Optional lookups pass the ID directly and never assign id, so a missing optional view
      // neither breaks the block nor changes the ID reported for a later failure.
      ImageView ivSettingBtn = ViewBindings.findChildViewById(rootView, R.id.iv_setting_btn);

      id = R.id.nav_settings;
      LinearLayout navSettings = ViewBindings.findChildViewById(rootView, id);
      if (navSettings == null) {
        break missingId;
      }

      id = R.id.refresh;
      View refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // Optional here, unlike the required refresh_ll lookup in BottomRefreshBinding.bind.
      LinearLayout refreshLl = ViewBindings.findChildViewById(rootView, R.id.refresh_ll);

      id = R.id.settings_cv;
      CardView settingsCv = ViewBindings.findChildViewById(rootView, id);
      if (settingsCv == null) {
        break missingId;
      }

      id = R.id.settings_ll;
      LinearLayout settingsLl = ViewBindings.findChildViewById(rootView, id);
      if (settingsLl == null) {
        break missingId;
      }

      id = R.id.settings_lll;
      LinearLayout settingsLll = ViewBindings.findChildViewById(rootView, id);
      if (settingsLll == null) {
        break missingId;
      }

      id = R.id.time;
      LinearLayout time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Both text lookups may return null without affecting the result; null is stored in the
      // field.
      TextView txtHome = ViewBindings.findChildViewById(rootView, R.id.txt_home);

      TextView txtSetting = ViewBindings.findChildViewById(rootView, R.id.txt_setting);

      // Reached only after all eight required lookups found their views; the optional ones are
      // passed whatever they returned, null included.
      return new BottomLayoutBinding((LinearLayout) rootView, bottomLayout, bottomLl, dateTime,
          ivHomeBtn, ivSettingBtn, navSettings, refresh, refreshLl, settingsCv, settingsLl,
          settingsLll, time, txtHome, txtSetting);
    }
    // id holds the last required ID assigned before the break. For example, a missing nav_settings
    // reports its name even though iv_home_btn may also have been absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
