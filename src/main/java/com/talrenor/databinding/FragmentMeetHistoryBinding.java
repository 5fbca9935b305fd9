/*
 * Binds the meet history layout: a ConstraintLayout root with an empty-state container, a toolbar,
 * an included progress layout and a ContextMenuRecyclerView. inflate builds the tree and calls
 * bind, which looks up each view by id and throws on the first one missing. The progress entry is
 * stored as a nested DialogProgressbarMessageBinding rather than a raw view, so its inner views
 * are reached through that object.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.component.recyclerview.ContextMenuRecyclerView;

public final class FragmentMeetHistoryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final MaterialToolbar materialToolbar;

  /**
   * Nested binding that bind builds from the view with id progressBar; it is not that view itself.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final ContextMenuRecyclerView rvList;

  public FragmentMeetHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout emptyView, @NonNull MaterialToolbar materialToolbar,
      @NonNull DialogProgressbarMessageBinding progressBar,
      @NonNull ContextMenuRecyclerView rvList) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.materialToolbar = materialToolbar;
    this.progressBar = progressBar;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeetHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeetHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root is returned and the parent only shapes its
    // layout params. attachToParent being true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_meet_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeetHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null jumps past this block to the throw, leaving id set to the
    // lookup that failed.
    missingId: {
      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.materialToolbar;
      MaterialToolbar materialToolbar = ViewBindings.findChildViewById(rootView, id);
      if (materialToolbar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Looked up as a plain View because it is only the root of an included layout, and it is
      // handed straight to the nested binding's bind.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Runs before rvList is looked up. Any exception it throws propagates directly and does not
      // pass through the missingId handling below.
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.rvList;
      ContextMenuRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, or it throws ClassCastException.
      return new FragmentMeetHistoryBinding((ConstraintLayout) rootView, emptyView,
          materialToolbar, binding_progressBar, rvList);
    }
    // id holds whichever of the four ids was tried last, so the message names the first view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
