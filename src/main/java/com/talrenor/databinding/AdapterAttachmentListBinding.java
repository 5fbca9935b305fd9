/*
 * Wraps the adapter_attachment_list layout, whose RelativeLayout root holds ten required children:
 * four image views, two nested RelativeLayouts, a plain View, a circular progress indicator and
 * two text views. Either inflate overload produces the view tree and passes it to bind, which
 * resolves the children one after another and returns a binding only if all ten exist. A missing
 * child ends the search and is reported by resource name in a NullPointerException. A child of the
 * wrong type raises ClassCastException instead.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.talrenor.R;

public final class AdapterAttachmentListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final RelativeLayout fileLayout;

  @NonNull
  public final RelativeLayout imageLayout;

  @NonNull
  public final ImageView ivConfidential;

  @NonNull
  public final ImageView ivFile;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final View lineView;

  @NonNull
  public final CircularProgressIndicator loadingBar;

  @NonNull
  public final TextView tvFile;

  @NonNull
  public final TextView tvHint;

  public AdapterAttachmentListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnDelete, @NonNull RelativeLayout fileLayout,
      @NonNull RelativeLayout imageLayout, @NonNull ImageView ivConfidential,
      @NonNull ImageView ivFile, @NonNull ImageView ivPreview, @NonNull View lineView,
      @NonNull CircularProgressIndicator loadingBar, @NonNull TextView tvFile,
      @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.fileLayout = fileLayout;
    this.imageLayout = imageLayout;
    this.ivConfidential = ivConfidential;
    this.ivFile = ivFile;
    this.ivPreview = ivPreview;
    this.lineView = lineView;
    this.loadingBar = loadingBar;
    this.tvFile = tvFile;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAttachmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterAttachmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent shape the layout params. The
    // explicit addView below then dereferences parent, so attaching requires one.
    View root = inflater.inflate(R.layout.adapter_attachment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAttachmentListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Any break leaves this block with id naming the failing lookup, skipping the constructor call
    // and reaching the throw.
    missingId: {
      // Lookups follow field order. For example, if ivFile is absent, the search stops after
      // finding btnDelete, fileLayout, imageLayout and ivConfidential, and the message names
      // ivFile.
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.fileLayout;
      RelativeLayout fileLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileLayout == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      RelativeLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.ivConfidential;
      ImageView ivConfidential = ViewBindings.findChildViewById(rootView, id);
      if (ivConfidential == null) {
        break missingId;
      }

      id = R.id.ivFile;
      ImageView ivFile = ViewBindings.findChildViewById(rootView, id);
      if (ivFile == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.lineView;
      // Looked up as a plain View, so any view type under this id is accepted.
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      // CircularProgressIndicator comes from the Material components library, so the view under
      // this id must be that class or a subclass.
      CircularProgressIndicator loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.tvFile;
      TextView tvFile = ViewBindings.findChildViewById(rootView, id);
      if (tvFile == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means none of the earlier checks broke
      // out.
      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      // All ten lookups succeeded. The root is cast to RelativeLayout, so a different root type
      // throws ClassCastException here.
      return new AdapterAttachmentListBinding((RelativeLayout) rootView, btnDelete, fileLayout,
          imageLayout, ivConfidential, ivFile, ivPreview, lineView, loadingBar, tvFile, tvHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
