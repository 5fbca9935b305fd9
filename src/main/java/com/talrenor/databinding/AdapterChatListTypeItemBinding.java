/*
 * Wraps the adapter_chat_list_type_item layout, a single TextView acting as both rootView and
 * chatRoomListTypeTitle. There are no children to look up, so bind cannot fail with a missing-id
 * error.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talrenor.R;

public final class AdapterChatListTypeItemBinding implements ViewBinding {
  public final TextView rootView;

  @NonNull
  public final TextView chatRoomListTypeTitle;

  public AdapterChatListTypeItemBinding(TextView rootView, TextView chatRoomListTypeTitle) {
    this.rootView = rootView;
    this.chatRoomListTypeTitle = chatRoomListTypeTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatListTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatListTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the TextView itself rather than the parent.
    View root = inflater.inflate(R.layout.adapter_chat_list_type_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatListTypeItemBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass both casts and produce a binding whose two fields
    // are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView chatRoomListTypeTitle = (TextView) rootView;

    return new AdapterChatListTypeItemBinding((TextView) rootView, chatRoomListTypeTitle);
  }
}
