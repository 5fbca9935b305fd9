/*
 * Exposes the eight child views of the adapter_chat_history_from_me_transfer row as final fields,
 * next to its LinearLayout root. inflate builds the tree and hands it to bind. bind looks up each
 * id in a fixed order and either returns a fully populated instance or throws with the resource
 * name of the first id it could not find. No nested bindings are involved, and the instance holds
 * nothing beyond these references.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;

public final class AdapterChatHistoryFromMeTransferBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView actionTextView;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView moneyTextView;

  @NonNull
  public final LinearLayout msgLayout;

  @NonNull
  public final TextView msgTextView;

  @NonNull
  public final TextView msgTime;

  @NonNull
  public final FrameLayout transferLayout;

  /**
   * Assigns the references without checking them. bind is the path that supplies views all found
   * under one root.
   */
  public AdapterChatHistoryFromMeTransferBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionTextView, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull ImageView imageView, @NonNull TextView moneyTextView,
      @NonNull LinearLayout msgLayout, @NonNull TextView msgTextView, @NonNull TextView msgTime,
      @NonNull FrameLayout transferLayout) {
    this.rootView = rootView;
    this.actionTextView = actionTextView;
    this.contentLayout = contentLayout;
    this.imageView = imageView;
    this.moneyTextView = moneyTextView;
    this.msgLayout = msgLayout;
    this.msgTextView = msgTextView;
    this.msgTime = msgTime;
    this.transferLayout = transferLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromMeTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the row has no parent-made layout params until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromMeTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here means inflate returns the row root, not the parent. A given parent is
    // still used for layout params before the manual attach below.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_transfer, parent, false);
    // Requesting attachment with a null parent fails at addView, so callers pass a parent whenever
    // this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeTransferBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id first, so a break out of this block leaves id naming the view that
    // was missing. The throw after the block relies on that.
    missingId: {
      id = R.id.actionTextView;
      TextView actionTextView = ViewBindings.findChildViewById(rootView, id);
      if (actionTextView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.moneyTextView;
      TextView moneyTextView = ViewBindings.findChildViewById(rootView, id);
      if (moneyTextView == null) {
        break missingId;
      }

      id = R.id.msgLayout;
      LinearLayout msgLayout = ViewBindings.findChildViewById(rootView, id);
      if (msgLayout == null) {
        break missingId;
      }

      id = R.id.msgTextView;
      TextView msgTextView = ViewBindings.findChildViewById(rootView, id);
      if (msgTextView == null) {
        break missingId;
      }

      id = R.id.msgTime;
      TextView msgTime = ViewBindings.findChildViewById(rootView, id);
      if (msgTime == null) {
        break missingId;
      }

      id = R.id.transferLayout;
      FrameLayout transferLayout = ViewBindings.findChildViewById(rootView, id);
      if (transferLayout == null) {
        break missingId;
      }

      // This is reached only if all eight lookups returned views. The cast requires the top
      // element of the layout to be a LinearLayout.
      return new AdapterChatHistoryFromMeTransferBinding((LinearLayout) rootView, actionTextView,
          contentLayout, imageView, moneyTextView, msgLayout, msgTextView, msgTime,
          transferLayout);
    }
    // Converts the failed id into its package-qualified resource name for the message. The
    // exception type is NullPointerException, so catch blocks must match that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
