/*
 * Binds the body container, bottom bar and two buttons of the fragment_chatroom_broadcast_chooser
 * layout to fields. The inflate overloads create the view tree and call bind. bind checks the four
 * children in order and throws, naming the first missing id. If all are present it builds a
 * binding whose getRoot is the top RelativeLayout.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentChatroomBroadcastChooserBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout body;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final Button btnBroadcast;

  @NonNull
  public final Button btnChat;

  public FragmentChatroomBroadcastChooserBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout body, @NonNull LinearLayout bottomBar, @NonNull Button btnBroadcast,
      @NonNull Button btnChat) {
    // References are kept as given; nothing here checks for null, which bind does before calling.
    this.rootView = rootView;
    this.body = body;
    this.bottomBar = bottomBar;
    this.btnBroadcast = btnBroadcast;
    this.btnChat = btnChat;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatroomBroadcastChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatroomBroadcastChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies the root's layout params; attaching is left to the addView below.
    View root = inflater.inflate(R.layout.fragment_chatroom_broadcast_chooser, parent, false);
    // parent must be non-null when this is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatroomBroadcastChooserBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id of the view that was missing.
    int id;
    missingId: {
      id = R.id.body;
      FrameLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btn_broadcast;
      Button btnBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (btnBroadcast == null) {
        break missingId;
      }

      id = R.id.btn_chat;
      Button btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a RelativeLayout; otherwise it throws
      // ClassCastException.
      return new FragmentChatroomBroadcastChooserBinding((RelativeLayout) rootView, body, bottomBar,
          btnBroadcast, btnChat);
    }
    // The name comes back in package:type/entry form and ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
