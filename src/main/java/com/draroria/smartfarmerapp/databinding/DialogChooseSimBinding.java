/*
 * Binds a dialog layout with a LinearLayout root holding a single ListView. inflate creates the
 * layout and passes the root to bind, which finds the list by id and throws with the id's resource
 * name if it is absent.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

public final class DialogChooseSimBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView simListView;

  private DialogChooseSimBinding(@NonNull LinearLayout rootView, @NonNull ListView simListView) {
    this.rootView = rootView;
    this.simListView = simListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseSimBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseSimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached to parent only when attachToParent is true, and parent must then not be
    // null.
    View root = inflater.inflate(R.layout.dialog_choose_sim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseSimBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With a single lookup, a break here always means simListView was missing.
    missingId: {
      id = R.id.simListView;
      ListView simListView = ViewBindings.findChildViewById(rootView, id);
      if (simListView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new DialogChooseSimBinding((LinearLayout) rootView, simListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
