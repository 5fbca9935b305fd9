/*
 * Binds one group search result page to typed fields. There are two required children: a
 * `RecyclerView` of results and a `TextView` for the empty case. `inflate` builds the tree from
 * `R.layout.fragment_group_search_result` and `bind` checks the list first, then the text. A
 * missing child ends in a `NullPointerException` naming it.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * One page of group search results: the list and the text shown when it is empty.
 */
public final class FragmentGroupSearchResultBinding implements ViewBinding {
  /**
   * The top view is a `FrameLayout`, so the list and the empty text can share the same space.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvSearchResult;

  @NonNull
  public final TextView tvEmpty;

  public FragmentGroupSearchResultBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvSearchResult, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.rvSearchResult = rvSearchResult;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation. With `attachToParent` true, a non-null `parent` is needed for
    // `addView`.
    View root = inflater.inflate(R.layout.fragment_group_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupSearchResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // If both views were missing, the list would be named, since it is checked first.
      id = R.id.rvSearchResult;
      RecyclerView rvSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResult == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a `FrameLayout`.
      return new FragmentGroupSearchResultBinding((FrameLayout) rootView, rvSearchResult, tvEmpty);
    }
    // The missing id is converted to its resource name before the throw.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
