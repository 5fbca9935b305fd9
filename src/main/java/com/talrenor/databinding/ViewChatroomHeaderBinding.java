/*
 * Holds direct references to the root LinearLayout of the view_chatroom_header layout and to four
 * of its child views, found by ID, so callers can reach them without repeated lookups. Both
 * inflate overloads build the view tree and pass it to bind. bind looks up each child, stops at
 * the first ID it cannot find and throws with that ID's name. Otherwise it builds an instance
 * whose final fields keep pointing at that one tree.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.talrenor.R;

public final class ViewChatroomHeaderBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the view it is given to LinearLayout, so a root of any
   * other type throws ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout keepHeaderHeight1;

  @NonNull
  public final RelativeLayout keepHeaderHeight2;

  @NonNull
  public final CircularProgressIndicator messageLoadingBar;

  @NonNull
  public final TextView notUserNotify;

  public ViewChatroomHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout keepHeaderHeight1, @NonNull RelativeLayout keepHeaderHeight2,
      @NonNull CircularProgressIndicator messageLoadingBar, @NonNull TextView notUserNotify) {
    this.rootView = rootView;
    this.keepHeaderHeight1 = keepHeaderHeight1;
    this.keepHeaderHeight2 = keepHeaderHeight2;
    this.messageLoadingBar = messageLoadingBar;
    this.notUserNotify = notUserNotify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatroomHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatroomHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters from
    // parent. Attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.view_chatroom_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatroomHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it still holds the ID that failed.
    // For example, if keepHeaderHeight1 and keepHeaderHeight2 are found but messageLoadingBar is
    // not, the message names messageLoadingBar and notUserNotify is never looked up.
    missingId: {
      id = R.id.keepHeaderHeight1;
      RelativeLayout keepHeaderHeight1 = ViewBindings.findChildViewById(rootView, id);
      if (keepHeaderHeight1 == null) {
        break missingId;
      }

      id = R.id.keepHeaderHeight2;
      RelativeLayout keepHeaderHeight2 = ViewBindings.findChildViewById(rootView, id);
      if (keepHeaderHeight2 == null) {
        break missingId;
      }

      id = R.id.messageLoadingBar;
      CircularProgressIndicator messageLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (messageLoadingBar == null) {
        break missingId;
      }

      id = R.id.notUserNotify;
      TextView notUserNotify = ViewBindings.findChildViewById(rootView, id);
      if (notUserNotify == null) {
        break missingId;
      }

      return new ViewChatroomHeaderBinding((LinearLayout) rootView, keepHeaderHeight1,
          keepHeaderHeight2, messageLoadingBar, notUserNotify);
    }
    // getResourceName turns the numeric ID into its resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
