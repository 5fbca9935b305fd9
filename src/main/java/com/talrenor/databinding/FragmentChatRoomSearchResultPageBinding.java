/*
 * Binds the chat room search result page layout to typed fields. `inflate` builds the tree, and
 * `bind` fetches each required child by ID, then hands them to the constructor. The layout root is
 * stored twice, as `rootView` and as `chatroomListRoot`. Results are shown in a
 * ContextMenuRecyclerView rather than a plain list. If any looked-up view is missing, `bind`
 * throws an exception naming the first one not found.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.component.WatermarkView;
import com.ixvinix.talrenor.global.ui.component.recyclerview.ContextMenuRecyclerView;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

public final class FragmentChatRoomSearchResultPageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * The same object as `rootView`. `bind` takes it from the cast root, not from an ID lookup.
   */
  @NonNull
  public final RelativeLayout chatroomListRoot;

  @NonNull
  public final SearchEditor listFilter;

  @NonNull
  public final TextView noDataTextview;

  @NonNull
  public final ContextMenuRecyclerView rvSearchResult;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleBarPanel;

  @NonNull
  public final WatermarkView watermarkView;

  /**
   * Only assigns fields and checks nothing. Direct callers must pass non-null views from one tree,
   * with `chatroomListRoot` equal to `rootView`.
   */
  public FragmentChatRoomSearchResultPageBinding(@NonNull RelativeLayout rootView,
      @NonNull Button backButton, @NonNull RelativeLayout chatroomListRoot,
      @NonNull SearchEditor listFilter, @NonNull TextView noDataTextview,
      @NonNull ContextMenuRecyclerView rvSearchResult, @NonNull RelativeLayout searchLayout,
      @NonNull TextView title, @NonNull RelativeLayout titleBarPanel,
      @NonNull WatermarkView watermarkView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.chatroomListRoot = chatroomListRoot;
    this.listFilter = listFilter;
    this.noDataTextview = noDataTextview;
    this.rvSearchResult = rvSearchResult;
    this.searchLayout = searchLayout;
    this.title = title;
    this.titleBarPanel = titleBarPanel;
    this.watermarkView = watermarkView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatRoomSearchResultPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatRoomSearchResultPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here. Attach is false, so attachment happens below, if
    // at all.
    View root = inflater.inflate(R.layout.fragment_chat_room_search_result_page, parent, false);
    // With the flag true, a null `parent` makes `addView` throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatRoomSearchResultPageBinding bind(@NonNull View rootView) {
    // Records the ID under lookup so that after a break it names the view that was absent. For
    // example, if backButton exists but list_filter does not, the exception reports list_filter.
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The root is reused with no null check, and `id` stays R.id.backButton. The cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout chatroomListRoot = (RelativeLayout) rootView;

      id = R.id.list_filter;
      SearchEditor listFilter = ViewBindings.findChildViewById(rootView, id);
      if (listFilter == null) {
        break missingId;
      }

      id = R.id.no_data_textview;
      TextView noDataTextview = ViewBindings.findChildViewById(rootView, id);
      if (noDataTextview == null) {
        break missingId;
      }

      id = R.id.rvSearchResult;
      ContextMenuRecyclerView rvSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResult == null) {
        break missingId;
      }

      id = R.id.search_layout;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar_panel;
      RelativeLayout titleBarPanel = ViewBindings.findChildViewById(rootView, id);
      if (titleBarPanel == null) {
        break missingId;
      }

      id = R.id.watermarkView;
      WatermarkView watermarkView = ViewBindings.findChildViewById(rootView, id);
      if (watermarkView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again and fills both root
      // fields.
      return new FragmentChatRoomSearchResultPageBinding((RelativeLayout) rootView, backButton,
          chatroomListRoot, listFilter, noDataTextview, rvSearchResult, searchLayout, title,
          titleBarPanel, watermarkView);
    }
    // Reached only through a break. `getResourceName` gives the package:type/name form of the
    // missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
