/*
 * Holds direct references to the views of the adapter_chat_history_from_me_red_envelope row. The
 * fields are filled once by bind, either after inflate or from a view that is already inflated.
 * bind checks five ids in turn and wraps them with the root into a new instance. It throws with
 * the resource name of the first id it cannot find. Every field is a plain view found under the
 * root; this layout has no nested binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;

import me.grantland.widget.AutofitTextView;

public final class AdapterChatHistoryFromMeRedEnvelopeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView actionTextView;

  /**
   * The view found under commentTextView must be an AutofitTextView from the me.grantland library.
   * Any other type fails the cast when it is assigned.
   */
  @NonNull
  public final AutofitTextView commentTextView;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final TextView msgTime;

  public AdapterChatHistoryFromMeRedEnvelopeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionTextView, @NonNull AutofitTextView commentTextView,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull FrameLayout imageLayout,
      @NonNull TextView msgTime) {
    this.rootView = rootView;
    this.actionTextView = actionTextView;
    this.commentTextView = commentTextView;
    this.contentLayout = contentLayout;
    this.imageLayout = imageLayout;
    this.msgTime = msgTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromMeRedEnvelopeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This shortcut uses no parent and does no attaching, so the caller has to add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromMeRedEnvelopeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and attached by hand, so the row root is returned whichever
    // value attachToParent has.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_red_envelope, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeRedEnvelopeBinding bind(@NonNull View rootView) {
    int id;
    // A break from any null check skips the return and falls through to the throw, with id still
    // holding the failed lookup.
    missingId: {
      id = R.id.actionTextView;
      TextView actionTextView = ViewBindings.findChildViewById(rootView, id);
      if (actionTextView == null) {
        break missingId;
      }

      id = R.id.commentTextView;
      AutofitTextView commentTextView = ViewBindings.findChildViewById(rootView, id);
      if (commentTextView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      FrameLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.msgTime;
      TextView msgTime = ViewBindings.findChildViewById(rootView, id);
      if (msgTime == null) {
        break missingId;
      }

      // This is reached only when all five lookups succeeded. The cast fails if the root is not a
      // LinearLayout.
      return new AdapterChatHistoryFromMeRedEnvelopeBinding((LinearLayout) rootView, actionTextView,
          commentTextView, contentLayout, imageLayout, msgTime);
    }
    // The numeric id is turned into its resource name, so the message names the view instead of a
    // raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
