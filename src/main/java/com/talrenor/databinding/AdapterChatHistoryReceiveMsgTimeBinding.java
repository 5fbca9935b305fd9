/*
 * Wraps the adapter_chat_history_receive_msg_time layout, whose root is itself the TextView, so
 * rootView and textHimTime point at one object. Both inflate methods end in bind, which only
 * null-checks and casts the root.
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

public final class AdapterChatHistoryReceiveMsgTimeBinding implements ViewBinding {
  public final TextView rootView;

  @NonNull
  public final TextView textHimTime;

  public AdapterChatHistoryReceiveMsgTimeBinding(TextView rootView, TextView textHimTime) {
    this.rootView = rootView;
    this.textHimTime = textHimTime;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryReceiveMsgTimeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryReceiveMsgTimeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets it supply layout params while inflate still returns
    // the new root. Attaching afterwards keeps bind working on that root, and parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_chat_history_receive_msg_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryReceiveMsgTimeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView textHimTime = (TextView) rootView;

    return new AdapterChatHistoryReceiveMsgTimeBinding((TextView) rootView, textHimTime);
  }
}
