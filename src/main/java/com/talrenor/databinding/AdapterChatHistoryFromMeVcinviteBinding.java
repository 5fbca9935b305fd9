/*
 * Wraps the adapter_chat_history_from_me_vcinvite layout in an object with typed references to its
 * title and description text, two buttons, an invite container, a content layout and a nested
 * message-status binding. Both inflate overloads end in bind. bind resolves every child once, so
 * callers reach views through the final fields instead of repeated lookups. bind either returns an
 * object with every field set or throws, so no field is null after construction.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;

public final class AdapterChatHistoryFromMeVcinviteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final TextView descText;

  @NonNull
  public final LinearLayout inviteLayout;

  @NonNull
  public final Button joinBtn;

  /**
   * Holds a nested binding, not a View. The status row itself is msgStatus.getRoot(), and its own
   * text views are reached through this object.
   */
  @NonNull
  public final AdapterChatHistoryMsgStatusBinding msgStatus;

  @NonNull
  public final TextView titleText;

  public AdapterChatHistoryFromMeVcinviteBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelBtn, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull TextView descText, @NonNull LinearLayout inviteLayout, @NonNull Button joinBtn,
      @NonNull AdapterChatHistoryMsgStatusBinding msgStatus, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.contentLayout = contentLayout;
    this.descText = descText;
    this.inviteLayout = inviteLayout;
    this.joinBtn = joinBtn;
    this.msgStatus = msgStatus;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is returned
   * unattached.
   */
  @NonNull
  public static AdapterChatHistoryFromMeVcinviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build layout params for it. attachToRoot stays false so that
   * inflate returns the layout's own root rather than the parent, and the view is then added by
   * hand. A true attachToParent needs a non-null parent.
   */
  @NonNull
  public static AdapterChatHistoryFromMeVcinviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_vcinvite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeVcinviteBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // id is overwritten before each lookup, so after a break it still names the view that was not
    // found. For example, if cancelBtn is found but contentLayout is not, the message ends with
    // the resource name of R.id.contentLayout.
    missingId: {
      id = R.id.cancelBtn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.descText;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.inviteLayout;
      LinearLayout inviteLayout = ViewBindings.findChildViewById(rootView, id);
      if (inviteLayout == null) {
        break missingId;
      }

      id = R.id.joinBtn;
      Button joinBtn = ViewBindings.findChildViewById(rootView, id);
      if (joinBtn == null) {
        break missingId;
      }

      id = R.id.msg_status;
      View msgStatus = ViewBindings.findChildViewById(rootView, id);
      if (msgStatus == null) {
        break missingId;
      }
      // This call can throw on its own if the status row lacks msgStatus or msgTime. In that case
      // the message names a child of msg_status, and titleText is never looked up.
      AdapterChatHistoryMsgStatusBinding binding_msgStatus = AdapterChatHistoryMsgStatusBinding.bind(msgStatus);

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new AdapterChatHistoryFromMeVcinviteBinding((LinearLayout) rootView, cancelBtn,
          contentLayout, descText, inviteLayout, joinBtn, binding_msgStatus, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
