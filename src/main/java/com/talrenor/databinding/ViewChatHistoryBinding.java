/*
 * Binds view_chat_history, a ScrollView-rooted layout, and exposes two frame layouts and a message
 * text view. Both inflate methods route to bind. bind searches for container, then textArea, then
 * tvMsg, and aborts at the first one it cannot find.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class ViewChatHistoryBinding implements ViewBinding {
  public final ScrollView rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout textArea;

  @NonNull
  public final TextView tvMsg;

  public ViewChatHistoryBinding(@NonNull ScrollView rootView, @NonNull FrameLayout container,
      @NonNull FrameLayout textArea, @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.container = container;
    this.textArea = textArea;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; the ScrollView root joins it through addView
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.view_chat_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatHistoryBinding bind(@NonNull View rootView) {
    int id;
    // A break carries out the last ID assigned. For example, if container resolves but textArea
    // does not, id is R.id.textArea and tvMsg is never searched, so the message names only
    // textArea.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.textArea;
      FrameLayout textArea = ViewBindings.findChildViewById(rootView, id);
      if (textArea == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // The root must be a ScrollView; another root type throws ClassCastException here after all
      // three children were found.
      return new ViewChatHistoryBinding((ScrollView) rootView, container, textArea, tvMsg);
    }
    // getResourceName turns the integer ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
