/*
 * Binds the message search result page layout, whose root is a NestedScrollView, to typed fields.
 * inflate creates the tree from R.layout.fragment_gbm_message_search_result_page and passes it to
 * bind. bind fetches four children by id in order and stops at the first absent one with a
 * NullPointerException naming it. chatroomListRoot is not looked up; it is the root view itself,
 * so it and getRoot() return the same object.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentGbmMessageSearchResultPageBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final NestedScrollView chatroomListRoot;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final TextView resultCountText;

  /**
   * Private, so bind is the only caller, and it calls only after every lookup has returned
   * non-null.
   */
  private FragmentGbmMessageSearchResultPageBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView chatroomListRoot, @NonNull RecyclerView listView,
      @NonNull ProgressBar progress, @NonNull RelativeLayout progressContainer,
      @NonNull TextView resultCountText) {
    this.rootView = rootView;
    this.chatroomListRoot = chatroomListRoot;
    this.listView = listView;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.resultCountText = resultCountText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGbmMessageSearchResultPageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGbmMessageSearchResultPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching takes layout params from parent and still returns
    // the layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.fragment_gbm_message_search_result_page, parent, false);
    // A null parent combined with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGbmMessageSearchResultPageBinding bind(@NonNull View rootView) {
    // Any missing child breaks out so its resource name can be reported.
    int id;
    missingId: {
      // A root that is not a NestedScrollView fails this cast with ClassCastException before any
      // lookup runs.
      NestedScrollView chatroomListRoot = (NestedScrollView) rootView;

      id = R.id.list_view;
      // findChildViewById searches rootView's descendants and returns null when none has the id. A
      // view found with that id but of another class fails this assignment with
      // ClassCastException.
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_container;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.resultCountText;
      TextView resultCountText = ViewBindings.findChildViewById(rootView, id);
      if (resultCountText == null) {
        break missingId;
      }

      return new FragmentGbmMessageSearchResultPageBinding((NestedScrollView) rootView,
          chatroomListRoot, listView, progress, progressContainer, resultCountText);
    }
    // id still holds the value set just before the failed lookup. For example, if only the
    // resultCountText TextView is missing, id is R.id.resultCountText, so the message names that
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
