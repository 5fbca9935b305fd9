/*
 * Binds the adapter_child_share_chatroom layout, whose RelativeLayout root holds a title, a check
 * box, a ShapeableImageView, a last-message text, a member count and a title LinearLayout. inflate
 * builds the tree without attaching it, attaches it only on request, and passes the root to bind.
 * bind resolves the six children in a fixed order and builds the binding only when all are
 * present. Otherwise it throws a NullPointerException naming the first absent id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterChildShareChatroomBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView chatRoomTitle;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ShapeableImageView headphoto;

  @NonNull
  public final TextView lastMessage;

  @NonNull
  public final TextView memberCount;

  @NonNull
  public final LinearLayout titleLayout;

  public AdapterChildShareChatroomBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView chatRoomTitle, @NonNull CheckBox checkBox,
      @NonNull ShapeableImageView headphoto, @NonNull TextView lastMessage,
      @NonNull TextView memberCount, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.chatRoomTitle = chatRoomTitle;
    this.checkBox = checkBox;
    this.headphoto = headphoto;
    this.lastMessage = lastMessage;
    this.memberCount = memberCount;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildShareChatroomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildShareChatroomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the inflated root rather than
    // parent, and bind needs that root.
    View root = inflater.inflate(R.layout.adapter_child_share_chatroom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildShareChatroomBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // The snake_case ids map to camelCase fields: chat_room_title fills chatRoomTitle,
      // last_message fills lastMessage and member_count fills memberCount, while the other ids
      // match their field names.
      id = R.id.chat_room_title;
      TextView chatRoomTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomTitle == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.headphoto;
      ShapeableImageView headphoto = ViewBindings.findChildViewById(rootView, id);
      if (headphoto == null) {
        break missingId;
      }

      id = R.id.last_message;
      TextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      id = R.id.member_count;
      TextView memberCount = ViewBindings.findChildViewById(rootView, id);
      if (memberCount == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // All six lookups must succeed before this line. The root is cast to RelativeLayout, and any
      // other root type throws ClassCastException.
      return new AdapterChildShareChatroomBinding((RelativeLayout) rootView, chatRoomTitle,
          checkBox, headphoto, lastMessage, memberCount, titleLayout);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message ends in
    // id/member_count when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
