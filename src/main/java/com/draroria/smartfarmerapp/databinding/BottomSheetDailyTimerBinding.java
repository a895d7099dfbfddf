/*
 * Gives typed access to the views of the bottom_sheet_daily_timer layout, whose root is a
 * NestedScrollView: four DailyTimerItem rows with their circle and line markers, add and save
 * buttons, containers, and text and decorative views. Either inflate overload builds the view tree
 * from the layout resource, optionally adds it to a parent, and hands it to bind. bind looks up
 * twenty-three child ids in a fixed order before calling the private constructor. If any id is
 * absent it throws a NullPointerException naming the first one missing, so an instance exists only
 * when every field is non-null.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;
import com.draroria.smartfarmerapp.util.DailyTimerItem;

/**
 * Instances cannot change after creation: every field is final and set once by the private
 * constructor, and the only way to get one is through bind, called directly or via inflate.
 */
public final class BottomSheetDailyTimerBinding implements ViewBinding {
  /**
   * Private and typed as the layout root; bind fills it by casting the view it receives, so the
   * layout's root element must be a NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Barrier barrierTimer;

  @NonNull
  public final Button btnAddTimer;

  @NonNull
  public final Button btnSaveTimer;

  @NonNull
  public final ConstraintLayout clParent;

  /**
   * Line images exist only for timers 2 to 4, while circle views exist for all four timers, so
   * code that indexes these by timer number has no line for timer 1.
   */
  @NonNull
  public final ImageView iLineTimer2;

  @NonNull
  public final ImageView iLineTimer3;

  @NonNull
  public final ImageView iLineTimer4;

  @NonNull
  public final ImageView ivRefreshIc;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llTimerContainer;

  @NonNull
  public final LinearLayout llTrackContainer;

  /**
   * Declared as the app's DailyTimerItem; bind assigns whatever view carries timer_1 to this type,
   * so a view of another class under that id fails with a ClassCastException.
   */
  @NonNull
  public final DailyTimerItem timer1;

  @NonNull
  public final DailyTimerItem timer2;

  @NonNull
  public final DailyTimerItem timer3;

  @NonNull
  public final DailyTimerItem timer4;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final View vBottomLine;

  @NonNull
  public final View vCircleTimer1;

  @NonNull
  public final View vCircleTimer2;

  @NonNull
  public final View vCircleTimer3;

  @NonNull
  public final View vCircleTimer4;

  @NonNull
  public final View vHolder;

  /**
   * Called only from bind after every lookup has returned non-null; it stores the references
   * without further checks.
   */
  private BottomSheetDailyTimerBinding(@NonNull NestedScrollView rootView,
      @NonNull Barrier barrierTimer, @NonNull Button btnAddTimer, @NonNull Button btnSaveTimer,
      @NonNull ConstraintLayout clParent, @NonNull ImageView iLineTimer2,
      @NonNull ImageView iLineTimer3, @NonNull ImageView iLineTimer4, @NonNull ImageView ivRefreshIc,
      @NonNull LinearLayout llContainer, @NonNull LinearLayout llTimerContainer,
      @NonNull LinearLayout llTrackContainer, @NonNull DailyTimerItem timer1,
      @NonNull DailyTimerItem timer2, @NonNull DailyTimerItem timer3,
      @NonNull DailyTimerItem timer4, @NonNull TextView title, @NonNull TextView tvNote,
      @NonNull View vBottomLine, @NonNull View vCircleTimer1, @NonNull View vCircleTimer2,
      @NonNull View vCircleTimer3, @NonNull View vCircleTimer4, @NonNull View vHolder) {
    this.rootView = rootView;
    this.barrierTimer = barrierTimer;
    this.btnAddTimer = btnAddTimer;
    this.btnSaveTimer = btnSaveTimer;
    this.clParent = clParent;
    this.iLineTimer2 = iLineTimer2;
    this.iLineTimer3 = iLineTimer3;
    this.iLineTimer4 = iLineTimer4;
    this.ivRefreshIc = ivRefreshIc;
    this.llContainer = llContainer;
    this.llTimerContainer = llTimerContainer;
    this.llTrackContainer = llTrackContainer;
    this.timer1 = timer1;
    this.timer2 = timer2;
    this.timer3 = timer3;
    this.timer4 = timer4;
    this.title = title;
    this.tvNote = tvNote;
    this.vBottomLine = vBottomLine;
    this.vCircleTimer1 = vCircleTimer1;
    this.vCircleTimer2 = vCircleTimer2;
    this.vCircleTimer3 = vCircleTimer3;
    this.vCircleTimer4 = vCircleTimer4;
    this.vHolder = vHolder;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the same instance on every call; all public fields are views found beneath this
    // root, so this is the one view a caller needs to add to the screen.
    return rootView;
  }

  @NonNull
  public static BottomSheetDailyTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container and
    // nothing is attached; the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDailyTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root's layout parameters are built for that container, but
    // attachToRoot is always false because inflate would otherwise return the parent instead of
    // the new root, and bind needs the root itself.
    View root = inflater.inflate(R.layout.bottom_sheet_daily_timer, parent, false);
    // When attachToParent is true, parent must be non-null since addView is called on it; the view
    // is added before bind runs, so it stays attached even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind still throws here if the inflated layout lacks any of the expected ids.
    return bind(root);
  }

  /**
   * Accepts a view inflated anywhere, not only by inflate; rootView must be a NestedScrollView
   * that contains all twenty-three ids.
   */
  @NonNull
  public static BottomSheetDailyTimerBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // The labeled block lets a failed lookup skip the return and reach the error code with id
    // still set to the id that failed.
    missingId: {
      // The order of these lookups decides which id is named when several are absent: with both
      // timer_2 and title missing, timer_2 is reported because it is checked first.
      id = R.id.barrier_timer;
      // findChildViewById searches the views under rootView and returns null when the id is not
      // found; the result is assigned to the declared type without a type check here.
      Barrier barrierTimer = ViewBindings.findChildViewById(rootView, id);
      if (barrierTimer == null) {
        break missingId;
      }

      id = R.id.btn_add_timer;
      Button btnAddTimer = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTimer == null) {
        break missingId;
      }

      id = R.id.btn_save_timer;
      Button btnSaveTimer = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveTimer == null) {
        break missingId;
      }

      id = R.id.cl_parent;
      ConstraintLayout clParent = ViewBindings.findChildViewById(rootView, id);
      if (clParent == null) {
        break missingId;
      }

      id = R.id.i_line_timer2;
      ImageView iLineTimer2 = ViewBindings.findChildViewById(rootView, id);
      if (iLineTimer2 == null) {
        break missingId;
      }

      id = R.id.i_line_timer3;
      ImageView iLineTimer3 = ViewBindings.findChildViewById(rootView, id);
      if (iLineTimer3 == null) {
        break missingId;
      }

      id = R.id.i_line_timer4;
      ImageView iLineTimer4 = ViewBindings.findChildViewById(rootView, id);
      if (iLineTimer4 == null) {
        break missingId;
      }

      id = R.id.iv_refresh_ic;
      ImageView ivRefreshIc = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshIc == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.ll_timer_container;
      LinearLayout llTimerContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTimerContainer == null) {
        break missingId;
      }

      id = R.id.ll_track_container;
      LinearLayout llTrackContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTrackContainer == null) {
        break missingId;
      }

      id = R.id.timer_1;
      DailyTimerItem timer1 = ViewBindings.findChildViewById(rootView, id);
      if (timer1 == null) {
        break missingId;
      }

      id = R.id.timer_2;
      DailyTimerItem timer2 = ViewBindings.findChildViewById(rootView, id);
      if (timer2 == null) {
        break missingId;
      }

      id = R.id.timer_3;
      DailyTimerItem timer3 = ViewBindings.findChildViewById(rootView, id);
      if (timer3 == null) {
        break missingId;
      }

      id = R.id.timer_4;
      DailyTimerItem timer4 = ViewBindings.findChildViewById(rootView, id);
      if (timer4 == null) {
        break missingId;
      }

      // The id title also appears in the other bottom-sheet layouts; because the search is limited
      // to this rootView, it resolves to this layout's own TextView.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_note;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.v_bottom_line;
      View vBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (vBottomLine == null) {
        break missingId;
      }

      id = R.id.v_circle_timer1;
      View vCircleTimer1 = ViewBindings.findChildViewById(rootView, id);
      if (vCircleTimer1 == null) {
        break missingId;
      }

      id = R.id.v_circle_timer2;
      View vCircleTimer2 = ViewBindings.findChildViewById(rootView, id);
      if (vCircleTimer2 == null) {
        break missingId;
      }

      id = R.id.v_circle_timer3;
      View vCircleTimer3 = ViewBindings.findChildViewById(rootView, id);
      if (vCircleTimer3 == null) {
        break missingId;
      }

      id = R.id.v_circle_timer4;
      View vCircleTimer4 = ViewBindings.findChildViewById(rootView, id);
      if (vCircleTimer4 == null) {
        break missingId;
      }

      id = R.id.v_holder;
      View vHolder = ViewBindings.findChildViewById(rootView, id);
      if (vHolder == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups returned non-null; the cast throws
      // ClassCastException if rootView is not a NestedScrollView.
      return new BottomSheetDailyTimerBinding((NestedScrollView) rootView, barrierTimer,
          btnAddTimer, btnSaveTimer, clParent, iLineTimer2, iLineTimer3, iLineTimer4, ivRefreshIc,
          llContainer, llTimerContainer, llTrackContainer, timer1, timer2, timer3, timer4, title,
          tvNote, vBottomLine, vCircleTimer1, vCircleTimer2, vCircleTimer3, vCircleTimer4, vHolder);
    }
    // Turns the numeric id into a readable name for the message, for example
    // "com.draroria.smartfarmerapp:id/timer_3".
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so a layout that lacks a required view crashes the caller of bind or
    // inflate unless it is caught.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
