/*
 * Wraps the adapter_chat_list_no_hidden_chatroom_item layout, a RelativeLayout root holding one
 * TextView, textParent. bind has a single required lookup, so the only missing-child error it can
 * raise names text_parent.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterChatListNoHiddenChatroomItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView textParent;

  public AdapterChatListNoHiddenChatroomItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textParent) {
    this.rootView = rootView;
    this.textParent = textParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatListNoHiddenChatroomItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatListNoHiddenChatroomItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params without receiving the view. The view is added only when
    // attachToParent is true, so bind always sees the RelativeLayout root itself.
    View root = inflater.inflate(R.layout.adapter_chat_list_no_hidden_chatroom_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatListNoHiddenChatroomItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_parent;
      TextView textParent = ViewBindings.findChildViewById(rootView, id);
      if (textParent == null) {
        break missingId;
      }

      // Because the cast comes last, a root of another type fails with ClassCastException only
      // after textParent has been found.
      return new AdapterChatListNoHiddenChatroomItemBinding((RelativeLayout) rootView, textParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
