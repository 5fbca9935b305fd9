/*
 * Binds the outgoing bulletin row layout: inflate creates the view tree and bind pulls out the
 * five required children, one of them the status include wrapped in its own binding. Lookups run
 * in the same order as the fields and stop at the first missing id, which is reported by resource
 * name in a NullPointerException. This row has no error include, quote stub or swipe container.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;

public final class AdapterChatHistoryFromMeBulletinBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bulletinLayout;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  /**
   * Wraps the include found under R.id.msg_status; the id uses an underscore while the field is
   * camelCase.
   */
  @NonNull
  public final AdapterChatHistoryMsgStatusBinding msgStatus;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  public AdapterChatHistoryFromMeBulletinBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bulletinLayout, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull AdapterChatHistoryMsgStatusBinding msgStatus, @NonNull TextView tvContent,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bulletinLayout = bulletinLayout;
    this.contentLayout = contentLayout;
    this.msgStatus = msgStatus;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromMeBulletinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromMeBulletinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than parent, because attachToRoot is false; parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_bulletin, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeBulletinBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check below jumps to the error path, with id still holding the view that
    // was not found.
    missingId: {
      id = R.id.bulletinLayout;
      LinearLayout bulletinLayout = ViewBindings.findChildViewById(rootView, id);
      if (bulletinLayout == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.msg_status;
      // Found as a plain View because it serves only as the root handed to the nested status
      // binding.
      View msgStatus = ViewBindings.findChildViewById(rootView, id);
      if (msgStatus == null) {
        break missingId;
      }
      AdapterChatHistoryMsgStatusBinding binding_msgStatus = AdapterChatHistoryMsgStatusBinding.bind(msgStatus);

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new AdapterChatHistoryFromMeBulletinBinding((LinearLayout) rootView, bulletinLayout,
          contentLayout, binding_msgStatus, tvContent, tvTitle);
    }
    // Runs only after a failed lookup; for example, if tvContent is absent, the message ends with
    // its resource name, and tvTitle is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
