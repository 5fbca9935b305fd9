/*
 * Wraps the adapter_chat_list_item layout, a ConstraintLayout row exposing twenty child views:
 * text views for title, last message, time, member and unread counts and a tag, several icons, an
 * avatar image and its container, a delete button, a check box, a barrier and four guidelines.
 * inflate creates the row and passes its root to bind, which fetches each child by id in a fixed
 * order and stops at the first one it cannot find. A returned binding therefore holds all
 * twenty-one views, and a layout edit that drops or renames an id makes every bind of this row
 * throw.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterChatListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout avatarContainer;

  /**
   * Barrier and Guideline are ConstraintLayout positioning helpers, but they are looked up and
   * held like any other child view.
   */
  @NonNull
  public final Barrier barrierLastPart;

  @NonNull
  public final ImageView blockPushIcon;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final TextView chatRoomTitle;

  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final TextView fakeChatRoomTitle;

  @NonNull
  public final TextView fakeLastMessage;

  @NonNull
  public final Guideline guideBottom;

  @NonNull
  public final Guideline guideEnd;

  @NonNull
  public final Guideline guideStart;

  @NonNull
  public final Guideline guideTop;

  @NonNull
  public final ShapeableImageView headphoto;

  @NonNull
  public final ImageView hiddenIcon;

  @NonNull
  public final TextView lastMessage;

  @NonNull
  public final TextView lastTime;

  @NonNull
  public final TextView memberCount;

  @NonNull
  public final ImageView pinIcon;

  @NonNull
  public final TextView tagTextView;

  @NonNull
  public final TextView unreadMessageCount;

  /**
   * bind passes these arguments by position: root first, then the children in alphabetical order
   * of field name. Many share a type (ten TextViews, four Guidelines), so swapping two of them
   * still compiles but wires the wrong views.
   */
  public AdapterChatListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout avatarContainer, @NonNull Barrier barrierLastPart,
      @NonNull ImageView blockPushIcon, @NonNull Button btnDelete,
      @NonNull TextView chatRoomTitle, @NonNull MaterialCheckBox checkBox,
      @NonNull TextView fakeChatRoomTitle, @NonNull TextView fakeLastMessage,
      @NonNull Guideline guideBottom, @NonNull Guideline guideEnd, @NonNull Guideline guideStart,
      @NonNull Guideline guideTop, @NonNull ShapeableImageView headphoto, @NonNull ImageView hiddenIcon,
      @NonNull TextView lastMessage, @NonNull TextView lastTime, @NonNull TextView memberCount,
      @NonNull ImageView pinIcon, @NonNull TextView tagTextView,
      @NonNull TextView unreadMessageCount) {
    this.rootView = rootView;
    this.avatarContainer = avatarContainer;
    this.barrierLastPart = barrierLastPart;
    this.blockPushIcon = blockPushIcon;
    this.btnDelete = btnDelete;
    this.chatRoomTitle = chatRoomTitle;
    this.checkBox = checkBox;
    this.fakeChatRoomTitle = fakeChatRoomTitle;
    this.fakeLastMessage = fakeLastMessage;
    this.guideBottom = guideBottom;
    this.guideEnd = guideEnd;
    this.guideStart = guideStart;
    this.guideTop = guideTop;
    this.headphoto = headphoto;
    this.hiddenIcon = hiddenIcon;
    this.lastMessage = lastMessage;
    this.lastTime = lastTime;
    this.memberCount = memberCount;
    this.pinIcon = pinIcon;
    this.tagTextView = tagTextView;
    this.unreadMessageCount = unreadMessageCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that parent only lends layout params and bind receives the
    // ConstraintLayout row rather than parent; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_chat_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatListItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up. When a lookup returns null, the break leaves the block with
    // id still set, and the resource name of that id goes into the exception.
    int id;
    missingId: {
      id = R.id.avatarContainer;
      ConstraintLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.barrierLastPart;
      Barrier barrierLastPart = ViewBindings.findChildViewById(rootView, id);
      if (barrierLastPart == null) {
        break missingId;
      }

      // Layout ids here mix snake case and camel case while fields are camel case, so
      // block_push_icon is held in blockPushIcon; search the layout by id, not by field name.
      id = R.id.block_push_icon;
      ImageView blockPushIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockPushIcon == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.chat_room_title;
      TextView chatRoomTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomTitle == null) {
        break missingId;
      }

      id = R.id.checkBox;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.fakeChatRoomTitle;
      TextView fakeChatRoomTitle = ViewBindings.findChildViewById(rootView, id);
      if (fakeChatRoomTitle == null) {
        break missingId;
      }

      id = R.id.fakeLastMessage;
      TextView fakeLastMessage = ViewBindings.findChildViewById(rootView, id);
      if (fakeLastMessage == null) {
        break missingId;
      }

      // The four guidelines are required like the visible views, so removing one from the layout
      // makes bind fail.
      id = R.id.guideBottom;
      Guideline guideBottom = ViewBindings.findChildViewById(rootView, id);
      if (guideBottom == null) {
        break missingId;
      }

      id = R.id.guideEnd;
      Guideline guideEnd = ViewBindings.findChildViewById(rootView, id);
      if (guideEnd == null) {
        break missingId;
      }

      id = R.id.guideStart;
      Guideline guideStart = ViewBindings.findChildViewById(rootView, id);
      if (guideStart == null) {
        break missingId;
      }

      id = R.id.guideTop;
      Guideline guideTop = ViewBindings.findChildViewById(rootView, id);
      if (guideTop == null) {
        break missingId;
      }

      id = R.id.headphoto;
      ShapeableImageView headphoto = ViewBindings.findChildViewById(rootView, id);
      if (headphoto == null) {
        break missingId;
      }

      id = R.id.hiddenIcon;
      ImageView hiddenIcon = ViewBindings.findChildViewById(rootView, id);
      if (hiddenIcon == null) {
        break missingId;
      }

      id = R.id.last_message;
      TextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      // Lookups stop at the first miss: if last_time were absent, this sixteenth lookup would
      // break out after fifteen successes. The message would name last_time even if later ids such
      // as member_count were also missing.
      id = R.id.last_time;
      TextView lastTime = ViewBindings.findChildViewById(rootView, id);
      if (lastTime == null) {
        break missingId;
      }

      id = R.id.member_count;
      TextView memberCount = ViewBindings.findChildViewById(rootView, id);
      if (memberCount == null) {
        break missingId;
      }

      id = R.id.pinIcon;
      ImageView pinIcon = ViewBindings.findChildViewById(rootView, id);
      if (pinIcon == null) {
        break missingId;
      }

      id = R.id.tagTextView;
      TextView tagTextView = ViewBindings.findChildViewById(rootView, id);
      if (tagTextView == null) {
        break missingId;
      }

      id = R.id.unread_message_count;
      TextView unreadMessageCount = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessageCount == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all twenty lookups succeed, and it throws
      // ClassCastException if the layout's root is of another type.
      return new AdapterChatListItemBinding((ConstraintLayout) rootView, avatarContainer,
          barrierLastPart, blockPushIcon, btnDelete, chatRoomTitle, checkBox, fakeChatRoomTitle,
          fakeLastMessage, guideBottom, guideEnd, guideStart, guideTop, headphoto, hiddenIcon,
          lastMessage, lastTime, memberCount, pinIcon, tagTextView, unreadMessageCount);
    }
    // getResourceName gives the full package:type/entry name of the id, which points the message
    // at the layout entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
