/*
 * Gives typed access to the views of the fragment_groupchat_member layout. Both inflate methods
 * end in bind, which looks up each required child by id under the root and either builds the
 * binding or throws. A caller holding an instance can therefore rely on every field being
 * non-null.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Views of a chat room's member list: back and invite buttons, the member count and the list.
 */
public final class FragmentGroupchatMemberBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the given view to LinearLayout, so a root of any other type
   * fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button inviteGroupChatRoomButton;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView memberCountTextView;

  public FragmentGroupchatMemberBinding(@NonNull LinearLayout rootView, @NonNull Button backButton, @NonNull Button inviteGroupChatRoomButton, @NonNull RecyclerView listView, @NonNull TextView memberCountTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.inviteGroupChatRoomButton = inviteGroupChatRoomButton;
    this.listView = listView;
    this.memberCountTextView = memberCountTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupchatMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupchatMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without attaching the root. Attaching
    // happens on the next line only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_groupchat_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupchatMemberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.inviteGroupChatRoomButton;
      Button inviteGroupChatRoomButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteGroupChatRoomButton == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.memberCountTextView;
      TextView memberCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (memberCountTextView == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view.
      return new FragmentGroupchatMemberBinding((LinearLayout) rootView, backButton, inviteGroupChatRoomButton, listView, memberCountTextView);
    }
    // getResourceName turns the int into a package:type/entry string, for example one ending in
    // id/listView when the list is absent, so the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
