/*
 * Binds the outgoing text message row layout, exposing its container, swipe wrapper, quote stub,
 * text area and message text view. inflate builds the tree and then calls bind. bind checks each
 * child id in a fixed order and builds the error and status includes as nested bindings from their
 * root views. The first missing id ends binding with a NullPointerException that carries that id's
 * resource name, so no partly filled instance is ever returned.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout;

public final class AdapterChatHistoryFromMeChatBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  /**
   * Nested binding over the error include, built by the include's own bind from the view found
   * under R.id.msgError.
   */
  @NonNull
  public final AdapterChatHistoryErrorBinding msgError;

  @NonNull
  public final AdapterChatHistoryMsgStatusBinding msgStatus;

  /**
   * The stub is kept as is; any content it inflates later is not tracked by this binding.
   */
  @NonNull
  public final ViewStub quoteMe;

  @NonNull
  public final ImageView rightView;

  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final LinearLayout textArea;

  @NonNull
  public final TextView tvMsg;

  public AdapterChatHistoryFromMeChatBinding(@NonNull LinearLayout rootView,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull AdapterChatHistoryErrorBinding msgError,
      @NonNull AdapterChatHistoryMsgStatusBinding msgStatus, @NonNull ViewStub quoteMe,
      @NonNull ImageView rightView, @NonNull SwipeLayout swipeLayout,
      @NonNull LinearLayout textArea, @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.msgError = msgError;
    this.msgStatus = msgStatus;
    this.quoteMe = quoteMe;
    this.rightView = rightView;
    this.swipeLayout = swipeLayout;
    this.textArea = textArea;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromMeChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromMeChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is the layout root; with true the inflater would return
    // parent instead.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_chat, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeChatBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the error path can report the exact id that failed.
    int id;
    // Every null check breaks out of this block to the exception below; the block itself always
    // ends in a return.
    missingId: {
      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.msgError;
      View msgError = ViewBindings.findChildViewById(rootView, id);
      if (msgError == null) {
        break missingId;
      }
      AdapterChatHistoryErrorBinding binding_msgError = AdapterChatHistoryErrorBinding.bind(msgError);

      id = R.id.msg_status;
      View msgStatus = ViewBindings.findChildViewById(rootView, id);
      if (msgStatus == null) {
        break missingId;
      }
      AdapterChatHistoryMsgStatusBinding binding_msgStatus = AdapterChatHistoryMsgStatusBinding.bind(msgStatus);

      id = R.id.quoteMe;
      ViewStub quoteMe = ViewBindings.findChildViewById(rootView, id);
      if (quoteMe == null) {
        break missingId;
      }

      // The resource id is right_view while the field is rightView; a rename in the layout must be
      // matched here.
      id = R.id.right_view;
      ImageView rightView = ViewBindings.findChildViewById(rootView, id);
      if (rightView == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.textArea;
      LinearLayout textArea = ViewBindings.findChildViewById(rootView, id);
      if (textArea == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameters; the root is cast, so it has to be
      // a LinearLayout.
      return new AdapterChatHistoryFromMeChatBinding((LinearLayout) rootView, contentLayout,
          binding_msgError, binding_msgStatus, quoteMe, rightView, swipeLayout, textArea, tvMsg);
    }
    // Runs only after a break: looks up the resource name of the failing id and throws with it, so
    // the message names the view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
