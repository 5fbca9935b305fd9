/*
 * Wraps the adapter_chat_history_unread_line layout, a lone TextView that serves as both rootView
 * and unReadLine. bind accepts any non-null view and casts it, so passing a view of another type
 * fails with ClassCastException rather than a missing-id error.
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

public final class AdapterChatHistoryUnreadLineBinding implements ViewBinding {
  public final TextView rootView;

  @NonNull
  public final TextView unReadLine;

  public AdapterChatHistoryUnreadLineBinding(TextView rootView, TextView unReadLine) {
    this.rootView = rootView;
    this.unReadLine = unReadLine;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryUnreadLineBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryUnreadLineBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_chat_history_unread_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryUnreadLineBinding bind(@NonNull View rootView) {
    // A cast of null succeeds in Java, so without this check a null root would yield a binding
    // whose fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView unReadLine = (TextView) rootView;

    return new AdapterChatHistoryUnreadLineBinding((TextView) rootView, unReadLine);
  }
}
