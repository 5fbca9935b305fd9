/*
 * Binds the chat room search result layout to typed view fields. inflate builds the view tree from
 * R.layout.fragment_gbm_chat_room_search_result and always hands it to bind. bind looks up six
 * children by id in a fixed order and passes them to the private constructor. The root
 * ConstraintLayout is exposed twice, through getRoot() and as chatroomListRoot, which are the same
 * object. The first lookup that returns null ends binding with a NullPointerException naming that
 * id, so a holder exists only when every child was found.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

public final class FragmentGbmChatRoomSearchResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id; bind assigns the cast root view here, so this and getRoot() return one
   * object.
   */
  @NonNull
  public final ConstraintLayout chatroomListRoot;

  @NonNull
  public final SearchEditor listFilter;

  @NonNull
  public final FrameLayout listFilterContainer;

  @NonNull
  public final ExpandableListView listView;

  @NonNull
  public final TextView noDataTextview;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressContainer;

  /**
   * Private, so instances come only from bind, and only after all six lookups succeeded.
   */
  private FragmentGbmChatRoomSearchResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout chatroomListRoot, @NonNull SearchEditor listFilter,
      @NonNull FrameLayout listFilterContainer, @NonNull ExpandableListView listView,
      @NonNull TextView noDataTextview, @NonNull ProgressBar progress,
      @NonNull RelativeLayout progressContainer) {
    this.rootView = rootView;
    this.chatroomListRoot = chatroomListRoot;
    this.listFilter = listFilter;
    this.listFilterContainer = listFilterContainer;
    this.listView = listView;
    this.noDataTextview = noDataTextview;
    this.progress = progress;
    this.progressContainer = progressContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGbmChatRoomSearchResultBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGbmChatRoomSearchResultBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params from it. Passing false keeps the
    // return value as the inflated root rather than parent, which is what bind needs; attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.fragment_gbm_chat_room_search_result, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGbmChatRoomSearchResultBinding bind(@NonNull View rootView) {
    // Any missing child breaks out so its resource name can be reported.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails here with
      // ClassCastException rather than the missing-id error.
      ConstraintLayout chatroomListRoot = (ConstraintLayout) rootView;

      // id is reassigned before each lookup, so at a break it still holds the id that failed.
      id = R.id.list_filter;
      SearchEditor listFilter = ViewBindings.findChildViewById(rootView, id);
      if (listFilter == null) {
        break missingId;
      }

      id = R.id.listFilterContainer;
      FrameLayout listFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (listFilterContainer == null) {
        break missingId;
      }

      id = R.id.list_view;
      ExpandableListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.no_data_textview;
      TextView noDataTextview = ViewBindings.findChildViewById(rootView, id);
      if (noDataTextview == null) {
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

      return new FragmentGbmChatRoomSearchResultBinding((ConstraintLayout) rootView,
          chatroomListRoot, listFilter, listFilterContainer, listView, noDataTextview, progress,
          progressContainer);
    }
    // Reached only through a break. For example, if list_view is absent, id is R.id.list_view and
    // the message ends with that resource's full name in package:type/entry form. Only the first
    // missing child in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
