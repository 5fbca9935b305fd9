/*
 * Binds the fans chat room list layout to typed fields. `inflate` loads
 * `R.layout.fragment_fans_chat_room_list` and passes its root to `bind`. `bind` finds the title
 * bar, search row, search field, list and watermark by id, in that order, and stops at the first
 * one missing. The title bar is an included layout and is stored as a
 * `LayoutCelebrityFansToolbarBinding` built over the found view. On success all five fields and
 * the root are set once and never reassigned, since every field is final.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixvinix.talrenor.global.ui.component.WatermarkView;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.talrenor.R;

/**
 * Views of the fans chat room list: title bar, search row and field, the room list and the watermark.
 */
public final class FragmentFansChatRoomListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Uses the fans toolbar binding, a different class from the one the get-more-fans screen uses
   * for its title bar.
   */
  @NonNull
  public final LayoutCelebrityFansToolbarBinding titleLayout;

  @NonNull
  public final LinearLayout searchLayout;

  /**
   * Declared as `SearchEditor`, so the view at `R.id.filter` must be of that class. The generic
   * lookup's result is cast on assignment, and a view of another class fails with
   * `ClassCastException` rather than returning null.
   */
  @NonNull
  public final SearchEditor filter;

  @NonNull
  public final ListView listView;

  @NonNull
  public final WatermarkView watermarkView;

  public FragmentFansChatRoomListBinding(@NonNull LinearLayout rootView, @NonNull LayoutCelebrityFansToolbarBinding titleLayout, @NonNull LinearLayout searchLayout, @NonNull SearchEditor filter, @NonNull ListView listView, @NonNull WatermarkView watermarkView) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.searchLayout = searchLayout;
    this.filter = filter;
    this.listView = listView;
    this.watermarkView = watermarkView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFansChatRoomListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the caller places `getRoot()` into a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFansChatRoomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always done unattached. When `attachToParent` is true the root is added by hand
    // below, which needs a non-null `parent`.
    View root = inflater.inflate(R.layout.fragment_fans_chat_room_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFansChatRoomListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step first stores the id it is about to look up, so after a `break`, `id` still names
      // the view that was not found.
      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // The nested `bind` runs only after the view is known to exist, so it is never handed null.
      LayoutCelebrityFansToolbarBinding binding_titleLayout = LayoutCelebrityFansToolbarBinding.bind(titleLayout);

      id = R.id.searchLayout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.filter;
      SearchEditor filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.watermarkView;
      WatermarkView watermarkView = ViewBindings.findChildViewById(rootView, id);
      if (watermarkView == null) {
        break missingId;
      }

      // All five lookups succeeded to reach here. The cast assumes the layout's top view is a
      // `LinearLayout`.
      return new FragmentFansChatRoomListBinding((LinearLayout) rootView, binding_titleLayout, searchLayout, filter, listView, watermarkView);
    }
    // `getResources` comes from the root view, so the name is resolved against the same resources
    // the layout was inflated from.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
