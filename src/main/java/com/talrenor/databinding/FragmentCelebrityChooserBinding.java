/*
 * Gathers the views of the fragment_celebrity_chooser layout into one object. Two of its fields
 * are nested bindings: pbLoading as a DialogProgressbarMessageBinding and titleLayout as a
 * LayoutCelebrityToolbarBinding. Both inflate overloads lead to bind. bind finds six children in
 * order, wrapping each included layout as soon as it is found. It then either builds the object or
 * throws an exception naming the first missing id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

public final class FragmentCelebrityChooserBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A binding object for an included layout, built in bind from the view found under
   * R.id.pbLoading.
   */
  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final SearchEditor searchEditor;

  @NonNull
  public final FrameLayout searchEditorContainer;

  /**
   * Also a nested binding; its root view is found under R.id.titleLayout.
   */
  @NonNull
  public final LayoutCelebrityToolbarBinding titleLayout;

  @NonNull
  public final TextView tvNoData;

  public FragmentCelebrityChooserBinding(@NonNull ConstraintLayout rootView,
      @NonNull DialogProgressbarMessageBinding pbLoading, @NonNull RecyclerView rvList,
      @NonNull SearchEditor searchEditor, @NonNull FrameLayout searchEditorContainer,
      @NonNull LayoutCelebrityToolbarBinding titleLayout, @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.pbLoading = pbLoading;
    this.rvList = rvList;
    this.searchEditor = searchEditor;
    this.searchEditorContainer = searchEditorContainer;
    this.titleLayout = titleLayout;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCelebrityChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCelebrityChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets layout params; attaching happens separately so that bind receives this
    // layout's root, not the parent.
    View root = inflater.inflate(R.layout.fragment_celebrity_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCelebrityChooserBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // Lookups stop at the first null, and id keeps that id for the message after the block.
    missingId: {
      id = R.id.pbLoading;
      // Found as a plain View so that its absence breaks out like any other lookup before any
      // wrapping happens.
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      // Wrapping happens right away, in the middle of the sequence. If a later lookup such as
      // rvList then fails, this nested binding has already been built but is discarded when the
      // exception is thrown.
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.searchEditor;
      SearchEditor searchEditor = ViewBindings.findChildViewById(rootView, id);
      if (searchEditor == null) {
        break missingId;
      }

      id = R.id.searchEditorContainer;
      FrameLayout searchEditorContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchEditorContainer == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // Same pattern as pbLoading: the toolbar's root must exist before
      // LayoutCelebrityToolbarBinding.bind is called on it.
      LayoutCelebrityToolbarBinding binding_titleLayout = LayoutCelebrityToolbarBinding.bind(titleLayout);

      id = R.id.tvNoData;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; the nested bindings are passed in place of
      // their raw views.
      return new FragmentCelebrityChooserBinding((ConstraintLayout) rootView, binding_pbLoading,
          rvList, searchEditor, searchEditorContainer, binding_titleLayout, tvNoData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
