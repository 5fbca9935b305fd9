/*
 * Binds the adapter_child_chat_room_search_list layout, a ConstraintLayout row, to typed, final
 * fields. inflate creates the tree from the layout resource and passes the root to bind. bind
 * looks up fifteen children by id, in a fixed order, and then calls the constructor with all of
 * them. Every listed child is required, including the four Guideline helpers, so dropping any of
 * them from the layout makes bind throw a NullPointerException that names its id. The root itself
 * is reached only through rootView and getRoot.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterChildChatRoomSearchListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A nested ConstraintLayout found by its own id; it is a different view from rootView.
   */
  @NonNull
  public final ConstraintLayout avatarContainer;

  /**
   * Bound from the resource id block_push_icon. Several ids in this layout are snake_case while
   * their fields are camelCase, so search the layout by the id shown in bind.
   */
  @NonNull
  public final ImageView blockPushIcon;

  @NonNull
  public final TextView chatRoomTitle;

  @NonNull
  public final TextView fakeChatRoomTitle;

  @NonNull
  public final TextView fakeLastMessage;

  /**
   * The guide fields are ConstraintLayout Guideline helpers. bind still requires each one to
   * exist, the same as a visible child.
   */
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

  /**
   * Arguments are positional and many share a type: six TextView, four Guideline and three
   * ImageView. Passing, for example, fakeChatRoomTitle in the slot for chatRoomTitle would compile
   * and silently bind the wrong view. Keep this parameter order in step with the call in bind.
   */
  public AdapterChildChatRoomSearchListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout avatarContainer, @NonNull ImageView blockPushIcon,
      @NonNull TextView chatRoomTitle, @NonNull TextView fakeChatRoomTitle,
      @NonNull TextView fakeLastMessage, @NonNull Guideline guideBottom,
      @NonNull Guideline guideEnd, @NonNull Guideline guideStart, @NonNull Guideline guideTop,
      @NonNull ShapeableImageView headphoto, @NonNull ImageView hiddenIcon,
      @NonNull TextView lastMessage, @NonNull TextView lastTime, @NonNull TextView memberCount,
      @NonNull ImageView pinIcon) {
    this.rootView = rootView;
    this.avatarContainer = avatarContainer;
    this.blockPushIcon = blockPushIcon;
    this.chatRoomTitle = chatRoomTitle;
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
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildChatRoomSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the caller places the returned root and supplies its
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildChatRoomSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so that inflate returns the row root; with true it would return the
    // parent, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.adapter_child_chat_room_search_list, parent, false);
    // attachToParent true with a null parent fails in addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildChatRoomSearchListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Any null lookup breaks to the throw after this block, with id still set to the view that was
    // missing. For example, if guideStart is absent, the error names the guideStart resource, and
    // guideTop through pinIcon are never searched. Adding a required view means adding a lookup
    // here, a field, and a constructor parameter in matching positions.
    missingId: {
      id = R.id.avatarContainer;
      ConstraintLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.block_push_icon;
      ImageView blockPushIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockPushIcon == null) {
        break missingId;
      }

      id = R.id.chat_room_title;
      TextView chatRoomTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomTitle == null) {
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

      // The root must be a ConstraintLayout or this cast throws ClassCastException, even after all
      // children were found.
      return new AdapterChildChatRoomSearchListBinding((ConstraintLayout) rootView, avatarContainer,
          blockPushIcon, chatRoomTitle, fakeChatRoomTitle, fakeLastMessage, guideBottom, guideEnd,
          guideStart, guideTop, headphoto, hiddenIcon, lastMessage, lastTime, memberCount, pinIcon);
    }
    // Resolves the failing numeric id to its resource name so the message shows which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
