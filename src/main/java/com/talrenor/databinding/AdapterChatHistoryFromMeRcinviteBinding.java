/*
 * Binds the row layout adapter_chat_history_from_me_rcinvite to typed fields, so callers can reach
 * each child view without looking it up again. Both inflate overloads build the view tree and pass
 * its root to bind. bind finds every required id under that root, wraps the msg_status view in its
 * own nested binding, and returns one instance holding all of them. If any id is absent, bind
 * throws with that id's resource name instead of returning a partly filled object.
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

public final class AdapterChatHistoryFromMeRcinviteBinding implements ViewBinding {
  /**
   * bind casts the view it receives to LinearLayout, so the top element of the layout has to be
   * one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final TextView descText;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout inviteLayout;

  @NonNull
  public final Button joinBtn;

  /**
   * A nested binding that bind builds from the child with id msg_status, not a plain view
   * reference.
   */
  @NonNull
  public final AdapterChatHistoryMsgStatusBinding msgStatus;

  @NonNull
  public final TextView titleText;

  /**
   * Stores the references as given and checks nothing; bind passes in views that were all found
   * under the same root.
   */
  public AdapterChatHistoryFromMeRcinviteBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelBtn, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull TextView descText, @NonNull View divider, @NonNull LinearLayout inviteLayout,
      @NonNull Button joinBtn, @NonNull AdapterChatHistoryMsgStatusBinding msgStatus,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.contentLayout = contentLayout;
    this.descText = descText;
    this.divider = divider;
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

  @NonNull
  public static AdapterChatHistoryFromMeRcinviteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root comes back detached and has no layout params made
    // by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromMeRcinviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the row root rather than the parent. A non-null parent
    // still supplies layout params, and the attaching is done by hand below.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_rcinvite, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeRcinviteBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the missing view. If
    // several views are missing, only the first in this order is reported.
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

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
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
      View msg_status = ViewBindings.findChildViewById(rootView, id);
      if (msg_status == null) {
        break missingId;
      }
      // This is reached only after the null check, so the nested bind gets a real view.
      AdapterChatHistoryMsgStatusBinding msgStatus = AdapterChatHistoryMsgStatusBinding.bind(msg_status);

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new AdapterChatHistoryFromMeRcinviteBinding((LinearLayout) rootView, cancelBtn,
          contentLayout, descText, divider, inviteLayout, joinBtn, msgStatus, titleText);
    }
    // getResourceName gives the full package:type/name form, so a missing joinBtn is reported by
    // its qualified name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
