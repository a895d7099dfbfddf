/*
 * Binds the home screen. inflate builds fragment_home, and bind maps its FrameLayout root, the
 * layout_ll LinearLayout and the pump routine include onto final fields. The pump routine section
 * is exposed as a nested FragmentPumpRoutineBinding rather than a plain view, and the root is
 * exposed twice, as getRoot() and as layoutFl.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; bind stores the root under this name as well.
   */
  @NonNull
  public final FrameLayout layoutFl;

  @NonNull
  public final LinearLayout layoutLl;

  @NonNull
  public final FragmentPumpRoutineBinding pumpRoutine;

  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layoutFl,
      @NonNull LinearLayout layoutLl, @NonNull FragmentPumpRoutineBinding pumpRoutine) {
    this.rootView = rootView;
    this.layoutFl = layoutFl;
    this.layoutLl = layoutLl;
    this.pumpRoutine = pumpRoutine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the new root; attaching is done below and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // layoutFl is taken from the root by cast instead of a lookup, since findChildViewById
      // searches only the root's descendants and would not find the root itself; the cast assumes
      // a FrameLayout root.
      FrameLayout layoutFl = (FrameLayout) rootView;

      id = R.id.layout_ll;
      LinearLayout layoutLl = ViewBindings.findChildViewById(rootView, id);
      if (layoutLl == null) {
        break missingId;
      }

      id = R.id.pump_routine;
      View pumpRoutine = ViewBindings.findChildViewById(rootView, id);
      if (pumpRoutine == null) {
        break missingId;
      }
      // Runs only after both lookups above have succeeded.
      FragmentPumpRoutineBinding binding_pumpRoutine = FragmentPumpRoutineBinding.bind(pumpRoutine);

      // rootView is cast a second time here; both casts yield the same FrameLayout, so getRoot()
      // and layoutFl refer to one view.
      return new FragmentHomeBinding((FrameLayout) rootView, layoutFl, layoutLl,
          binding_pumpRoutine);
    }
    // Only layout_ll or pump_routine can be reported here, as layoutFl needs no lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
