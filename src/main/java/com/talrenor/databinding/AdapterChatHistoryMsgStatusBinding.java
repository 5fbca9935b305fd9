/*
 * Wraps the adapter_chat_history_msg_status layout, exposing its msgStatus and msgTime text views.
 * Besides being built through its own inflate methods, its bind is called by the vcinvite and
 * video bindings on their msg_status child. A missing msgStatus or msgTime therefore also makes
 * those bindings fail.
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

public final class AdapterChatHistoryMsgStatusBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView msgStatus;

  @NonNull
  public final TextView msgTime;

  public AdapterChatHistoryMsgStatusBinding(@NonNull LinearLayout rootView,
      @NonNull TextView msgStatus, @NonNull TextView msgTime) {
    this.rootView = rootView;
    this.msgStatus = msgStatus;
    this.msgTime = msgTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryMsgStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater does not attach, so bind receives this layout's root. attachToParent adds it
   * afterwards and needs a non-null parent.
   */
  @NonNull
  public static AdapterChatHistoryMsgStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_chat_history_msg_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * When called from another binding, rootView is that binding's msg_status child, which must
   * itself be a LinearLayout for the cast below.
   */
  @NonNull
  public static AdapterChatHistoryMsgStatusBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // msgStatus is looked up before msgTime, so if both are missing the message names msgStatus.
    missingId: {
      id = R.id.msgStatus;
      TextView msgStatus = ViewBindings.findChildViewById(rootView, id);
      if (msgStatus == null) {
        break missingId;
      }

      id = R.id.msgTime;
      TextView msgTime = ViewBindings.findChildViewById(rootView, id);
      if (msgTime == null) {
        break missingId;
      }

      // Both arguments are TextViews, so only their position keeps them apart.
      return new AdapterChatHistoryMsgStatusBinding((LinearLayout) rootView, msgStatus, msgTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
