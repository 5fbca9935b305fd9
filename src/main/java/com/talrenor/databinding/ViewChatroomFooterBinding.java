/*
 * Wraps the chat room footer layout, a LinearLayout with no child fields, so callers reach its
 * root through the ViewBinding interface. inflate builds the tree from
 * R.layout.view_chatroom_footer and hands it to bind, which only checks for null and casts.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talrenor.R;

public final class ViewChatroomFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewChatroomFooterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatroomFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatroomFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the view is attached below when requested, and that step
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.view_chatroom_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatroomFooterBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this check is the only guard, and it reports a null
    // root by the name rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than LinearLayout throws ClassCastException here.
    return new ViewChatroomFooterBinding((LinearLayout) rootView);
  }
}
