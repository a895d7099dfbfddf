/*
 * Wraps the views of the fragment_support layout in one object so callers get typed access to its
 * buttons, containers, images, loading overlay, toolbar and file text views. Both inflate
 * overloads build the view tree and hand it to bind. bind looks up each required id once, in a
 * fixed order, and then either builds the binding or throws, naming the first id it could not
 * find. Callers keep the returned instance and read its fields instead of searching the tree
 * again.
 */
package com.draroria.smartfarmerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draroria.smartfarmerapp.R;
import com.draroria.smartfarmerapp.common.CustomLoadingOverlay;

/**
 * The constructor is private, so instances come from bind, which null-checks each view before
 * passing it in; the fields are final and never change afterward.
 */
public final class FragmentSupportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnFactoryReset;

  @NonNull
  public final AppCompatButton btnTheftReset;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final ConstraintLayout clMainContainer;

  @NonNull
  public final ImageView imgDownload;

  @NonNull
  public final ImageView imgPdf;

  @NonNull
  public final CustomLoadingOverlay loadingOverlay;

  /**
   * Holds a nested binding for the included toolbar rather than the raw toolbar view.
   */
  @NonNull
  public final ToolbarBackBinding supportToolbar;

  @NonNull
  public final TextView txtFileName;

  @NonNull
  public final TextView txtFileSize;

  private FragmentSupportBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnFactoryReset, @NonNull AppCompatButton btnTheftReset,
      @NonNull ConstraintLayout clContainer, @NonNull ConstraintLayout clMainContainer,
      @NonNull ImageView imgDownload, @NonNull ImageView imgPdf,
      @NonNull CustomLoadingOverlay loadingOverlay, @NonNull ToolbarBackBinding supportToolbar,
      @NonNull TextView txtFileName, @NonNull TextView txtFileSize) {
    this.rootView = rootView;
    this.btnFactoryReset = btnFactoryReset;
    this.btnTheftReset = btnTheftReset;
    this.clContainer = clContainer;
    this.clMainContainer = clMainContainer;
    this.imgDownload = imgDownload;
    this.imgPdf = imgPdf;
    this.loadingOverlay = loadingOverlay;
    this.supportToolbar = supportToolbar;
    this.txtFileName = txtFileName;
    this.txtFileSize = txtFileSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created detached and gets no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root for that parent
    // without adding it. Adding happens below only when asked, and in that case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSupportBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the missing view.
    // Lookups run in field-name order: if img_pdf and txt_file_size were both absent, the message
    // would name img_pdf.
    missingId: {
      id = R.id.btn_factory_reset;
      AppCompatButton btnFactoryReset = ViewBindings.findChildViewById(rootView, id);
      if (btnFactoryReset == null) {
        break missingId;
      }

      id = R.id.btn_theft_reset;
      AppCompatButton btnTheftReset = ViewBindings.findChildViewById(rootView, id);
      if (btnTheftReset == null) {
        break missingId;
      }

      id = R.id.cl_container;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.cl_main__container;
      ConstraintLayout clMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (clMainContainer == null) {
        break missingId;
      }

      id = R.id.img_download;
      ImageView imgDownload = ViewBindings.findChildViewById(rootView, id);
      if (imgDownload == null) {
        break missingId;
      }

      id = R.id.img_pdf;
      ImageView imgPdf = ViewBindings.findChildViewById(rootView, id);
      if (imgPdf == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      CustomLoadingOverlay loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.supportToolbar;
      View supportToolbar = ViewBindings.findChildViewById(rootView, id);
      if (supportToolbar == null) {
        break missingId;
      }
      // This is reached only once the toolbar view was found. That view is passed to
      // ToolbarBackBinding.bind and its result is stored, so any failure inside that call
      // propagates from here.
      ToolbarBackBinding binding_supportToolbar = ToolbarBackBinding.bind(supportToolbar);

      id = R.id.txt_file_name;
      TextView txtFileName = ViewBindings.findChildViewById(rootView, id);
      if (txtFileName == null) {
        break missingId;
      }

      id = R.id.txt_file_size;
      TextView txtFileSize = ViewBindings.findChildViewById(rootView, id);
      if (txtFileSize == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type raises
      // ClassCastException here.
      return new FragmentSupportBinding((ConstraintLayout) rootView, btnFactoryReset, btnTheftReset,
          clContainer, clMainContainer, imgDownload, imgPdf, loadingOverlay,
          binding_supportToolbar, txtFileName, txtFileSize);
    }
    // getResourceName returns package:type/entry, e.g. "com.draroria.smartfarmerapp:id/img_pdf".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
