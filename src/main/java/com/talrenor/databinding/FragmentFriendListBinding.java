/*
 * Gives typed, final references to the views of the fragment_friend_list layout: three image
 * buttons, a TextView, a ContextMenuRecyclerView with a RelativeLayout container, and a title
 * layout, all under a LinearLayout root. inflate builds the tree and hands the root to bind. bind
 * looks up seven children by id and reuses the root as friendListRoot. Construction happens only
 * after every lookup succeeds; a missing child throws with its resource name.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.component.recyclerview.ContextMenuRecyclerView;

public final class FragmentFriendListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton addFriendButton;

  @NonNull
  public final ImageButton contactListButton;

  @NonNull
  public final TextView emptyView;

  /**
   * Same object as rootView when built by bind; it is the cast root, not a separate child.
   */
  @NonNull
  public final LinearLayout friendListRoot;

  @NonNull
  public final RelativeLayout friendListViewContainer;

  /**
   * Typed as ContextMenuRecyclerView, so the view at this id must be that class or a subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final ContextMenuRecyclerView listView;

  @NonNull
  public final ImageButton syncFriendImageButton;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentFriendListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton addFriendButton, @NonNull ImageButton contactListButton,
      @NonNull TextView emptyView, @NonNull LinearLayout friendListRoot,
      @NonNull RelativeLayout friendListViewContainer, @NonNull ContextMenuRecyclerView listView,
      @NonNull ImageButton syncFriendImageButton, @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.addFriendButton = addFriendButton;
    this.contactListButton = contactListButton;
    this.emptyView = emptyView;
    this.friendListRoot = friendListRoot;
    this.friendListViewContainer = friendListViewContainer;
    this.listView = listView;
    this.syncFriendImageButton = syncFriendImageButton;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFriendListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFriendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_friend_list, parent, false);
    // Attach stays false during inflation so bind receives the layout root; with attachToParent
    // true, a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFriendListBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    // Lookup order decides which missing view is reported: with both addFriendButton and
    // contactListButton missing, id is R.id.addFriendButton at the break, so only that name
    // appears.
    missingId: {
      id = R.id.addFriendButton;
      ImageButton addFriendButton = ViewBindings.findChildViewById(rootView, id);
      if (addFriendButton == null) {
        break missingId;
      }

      id = R.id.contactListButton;
      ImageButton contactListButton = ViewBindings.findChildViewById(rootView, id);
      if (contactListButton == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // Taken by casting the root rather than by lookup, so it needs no null check; a root that is
      // not a LinearLayout throws ClassCastException here, before the remaining four lookups run.
      LinearLayout friendListRoot = (LinearLayout) rootView;

      id = R.id.friendListViewContainer;
      RelativeLayout friendListViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (friendListViewContainer == null) {
        break missingId;
      }

      id = R.id.listView;
      ContextMenuRecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.syncFriendImageButton;
      ImageButton syncFriendImageButton = ViewBindings.findChildViewById(rootView, id);
      if (syncFriendImageButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // rootView and friendListRoot receive the same LinearLayout.
      return new FragmentFriendListBinding((LinearLayout) rootView, addFriendButton,
          contactListButton, emptyView, friendListRoot, friendListViewContainer, listView,
          syncFriendImageButton, titleLayout);
    }
    // id here is the last value written before a break; the root cast never changes it, so it
    // always names a looked-up child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
