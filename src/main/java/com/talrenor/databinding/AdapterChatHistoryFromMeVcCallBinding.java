/*
 * Binds the adapter_chat_history_from_me_vc_call row layout to five child view fields plus its
 * LinearLayout root. inflate creates the tree and forwards the root to bind. bind resolves each id
 * in turn and builds the instance only when all five are present. Otherwise it throws an exception
 * naming the first missing id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;

public final class AdapterChatHistoryFromMeVcCallBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final ImageView imageVcCallMeIcon;

  @NonNull
  public final TextView msgTime;

  @NonNull
  public final TextView vcCallMe;

  @NonNull
  public final RelativeLayout vcCallMeArea;

  /**
   * Stores the references unchecked; bind supplies them after confirming each one exists under the
   * root.
   */
  public AdapterChatHistoryFromMeVcCallBinding(@NonNull LinearLayout rootView,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull ImageView imageVcCallMeIcon,
      @NonNull TextView msgTime, @NonNull TextView vcCallMe,
      @NonNull RelativeLayout vcCallMeArea) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.imageVcCallMeIcon = imageVcCallMeIcon;
    this.msgTime = msgTime;
    this.vcCallMe = vcCallMe;
    this.vcCallMeArea = vcCallMeArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromMeVcCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row. Attaching it to a container is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromMeVcCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the row root as the return value, and the optional attach is done
    // by hand below.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_vc_call, parent, false);
    // A true value here needs a non-null parent, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeVcCallBinding bind(@NonNull View rootView) {
    int id;
    // Each id is set before its lookup, so breaking out leaves id at the missing view for the
    // message below.
    missingId: {
      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.imageVcCallMeIcon;
      ImageView imageVcCallMeIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageVcCallMeIcon == null) {
        break missingId;
      }

      id = R.id.msgTime;
      TextView msgTime = ViewBindings.findChildViewById(rootView, id);
      if (msgTime == null) {
        break missingId;
      }

      id = R.id.vcCallMe;
      TextView vcCallMe = ViewBindings.findChildViewById(rootView, id);
      if (vcCallMe == null) {
        break missingId;
      }

      id = R.id.vcCallMeArea;
      RelativeLayout vcCallMeArea = ViewBindings.findChildViewById(rootView, id);
      if (vcCallMeArea == null) {
        break missingId;
      }

      // This is reached only when all five views were found. The cast fails if the root is not a
      // LinearLayout.
      return new AdapterChatHistoryFromMeVcCallBinding((LinearLayout) rootView, contentLayout,
          imageVcCallMeIcon, msgTime, vcCallMe, vcCallMeArea);
    }
    // The message carries the resource name rather than the integer id, so it names the missing
    // view directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
