/*
 * Holds typed references to the views of the fragment_group_chatroom_member layout: an expandable
 * list, three buttons, their container and two included sub-layouts wrapped as nested bindings.
 * bind checks seven ids in order and builds the object only if all are present. Otherwise it
 * throws with the first missing id. The inflate overloads create the tree and then call bind.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentGroupChatroomMemberBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ExpandableListView groupChatMemberList;

  @NonNull
  public final Button groupInviteBtn;

  @NonNull
  public final Button groupLeaderChangeBtn;

  @NonNull
  public final Button groupRemoveBtn;

  @NonNull
  public final LinearLayout llActions;

  /**
   * Binding over the included title area, built by ViewGroupTitleBinding.bind during this class's
   * bind.
   */
  @NonNull
  public final ViewGroupTitleBinding navigation;

  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  /**
   * Takes the found views and nested bindings as they are; no lookups or checks happen here.
   */
  public FragmentGroupChatroomMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpandableListView groupChatMemberList, @NonNull Button groupInviteBtn,
      @NonNull Button groupLeaderChangeBtn, @NonNull Button groupRemoveBtn,
      @NonNull LinearLayout llActions, @NonNull ViewGroupTitleBinding navigation,
      @NonNull DialogProgressbarMessageBinding pbLoading) {
    this.rootView = rootView;
    this.groupChatMemberList = groupChatMemberList;
    this.groupInviteBtn = groupInviteBtn;
    this.groupLeaderChangeBtn = groupLeaderChangeBtn;
    this.groupRemoveBtn = groupRemoveBtn;
    this.llActions = llActions;
    this.navigation = navigation;
    this.pbLoading = pbLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupChatroomMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupChatroomMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params, while false keeps the returned view
    // the layout root that bind expects. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_group_chatroom_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each id in turn and leaves the block at the first that is missing, with id still set
   * to it.
   */
  @NonNull
  public static FragmentGroupChatroomMemberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The layout ids use underscores while the fields are camelCase. An error therefore shows
      // the layout name, for example group_chat_member_list, not groupChatMemberList.
      id = R.id.group_chat_member_list;
      ExpandableListView groupChatMemberList = ViewBindings.findChildViewById(rootView, id);
      if (groupChatMemberList == null) {
        break missingId;
      }

      id = R.id.group_invite_btn;
      Button groupInviteBtn = ViewBindings.findChildViewById(rootView, id);
      if (groupInviteBtn == null) {
        break missingId;
      }

      id = R.id.group_leader_change_btn;
      Button groupLeaderChangeBtn = ViewBindings.findChildViewById(rootView, id);
      if (groupLeaderChangeBtn == null) {
        break missingId;
      }

      id = R.id.group_remove_btn;
      Button groupRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (groupRemoveBtn == null) {
        break missingId;
      }

      id = R.id.llActions;
      LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
      if (llActions == null) {
        break missingId;
      }

      id = R.id.navigation;
      View navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }
      // The found view is the include's root; wrapping it here means any failure inside that bind
      // surfaces before pbLoading is checked.
      ViewGroupTitleBinding binding_navigation = ViewGroupTitleBinding.bind(navigation);

      id = R.id.pbLoading;
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

      // Runs only when all seven lookups and both nested binds succeeded; the cast needs the root
      // to be a ConstraintLayout.
      return new FragmentGroupChatroomMemberBinding((ConstraintLayout) rootView, groupChatMemberList,
          groupInviteBtn, groupLeaderChangeBtn, groupRemoveBtn, llActions, binding_navigation,
          binding_pbLoading);
    }
    // Turns the id into its package:type/entry name so the exception text identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
