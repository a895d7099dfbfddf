/*
 * Gives typed access to the views of the fault_item_layout row. inflate creates the view tree and
 * hands its root to bind, which finds the header and time text views under that root and stores
 * them, with the root, in a new instance. Callers either inflate fresh views or call bind on a
 * view that already exists; both paths end in bind, so the same missing-view check applies to
 * each.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;

/**
 * Every field is final and set once in the private constructor, so bind is the only place where
 * instances are made.
 */
public final class FaultItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView faultHeaderTxv;

  @NonNull
  public final TextView faultTimeTxv;

  private FaultItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView faultHeaderTxv,
      @NonNull TextView faultTimeTxv) {
    this.rootView = rootView;
    this.faultHeaderTxv = faultHeaderTxv;
    this.faultTimeTxv = faultTimeTxv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaultItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a parent and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaultItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the new root rather than the parent
    // and bind runs on the right view; attaching is done separately below, and attachToParent true
    // then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fault_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaultItemLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.fault_header_txv;
      TextView faultHeaderTxv = ViewBindings.findChildViewById(rootView, id);
      if (faultHeaderTxv == null) {
        break missingId;
      }

      id = R.id.fault_time_txv;
      TextView faultTimeTxv = ViewBindings.findChildViewById(rootView, id);
      if (faultTimeTxv == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FaultItemLayoutBinding((LinearLayout) rootView, faultHeaderTxv, faultTimeTxv);
    }
    // id still holds the last ID tried, so with both children absent the message names
    // fault_header_txv, the first one checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
