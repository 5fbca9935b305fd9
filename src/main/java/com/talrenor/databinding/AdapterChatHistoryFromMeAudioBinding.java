/*
 * Holds typed references to the views of the outgoing audio row layout, so callers never repeat id
 * lookups. Both inflate overloads build the layout and pass its root to bind. bind finds each
 * required child by id, wraps the error and status includes in their own bindings, then hands
 * everything to the constructor. If any child is missing, binding stops with an exception naming
 * that id, so every returned instance has all fields set.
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

public final class AdapterChatHistoryFromMeAudioBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout audioLayout;

  @NonNull
  public final TextView audioMeTxt;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  /**
   * Nested binding built from the include's root view by that include's own bind, so its children
   * are reached through this field rather than directly.
   */
  @NonNull
  public final AdapterChatHistoryErrorBinding msgError;

  @NonNull
  public final AdapterChatHistoryMsgStatusBinding msgStatus;

  /**
   * Only the stub itself is bound; whatever it inflates later is not referenced by this binding.
   */
  @NonNull
  public final ViewStub quoteMe;

  @NonNull
  public final ImageView rightView;

  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final LinearLayout uploadArea;

  public AdapterChatHistoryFromMeAudioBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout audioLayout, @NonNull TextView audioMeTxt,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull AdapterChatHistoryErrorBinding msgError,
      @NonNull AdapterChatHistoryMsgStatusBinding msgStatus, @NonNull ViewStub quoteMe,
      @NonNull ImageView rightView, @NonNull SwipeLayout swipeLayout,
      @NonNull LinearLayout uploadArea) {
    this.rootView = rootView;
    this.audioLayout = audioLayout;
    this.audioMeTxt = audioMeTxt;
    this.contentLayout = contentLayout;
    this.msgError = msgError;
    this.msgStatus = msgStatus;
    this.quoteMe = quoteMe;
    this.rightView = rightView;
    this.swipeLayout = swipeLayout;
    this.uploadArea = uploadArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromMeAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout params until the view is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromMeAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root (with true it would return
    // parent), while parent still supplies layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_audio, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeAudioBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, so after a break it still names the first view that
    // was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path; a successful run
    // never leaves the block except through its return.
    missingId: {
      id = R.id.audioLayout;
      LinearLayout audioLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioLayout == null) {
        break missingId;
      }

      id = R.id.audioMeTxt;
      TextView audioMeTxt = ViewBindings.findChildViewById(rootView, id);
      if (audioMeTxt == null) {
        break missingId;
      }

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

      id = R.id.uploadArea;
      LinearLayout uploadArea = ViewBindings.findChildViewById(rootView, id);
      if (uploadArea == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; binding any other view type fails
      // here with ClassCastException.
      return new AdapterChatHistoryFromMeAudioBinding((LinearLayout) rootView, audioLayout,
          audioMeTxt, contentLayout, binding_msgError, binding_msgStatus, quoteMe, rightView,
          swipeLayout, uploadArea);
    }
    // Reached only through a break; turns the numeric id into its package:type/entry resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
