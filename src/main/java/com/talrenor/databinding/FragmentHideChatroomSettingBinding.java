/*
 * Gives typed access to the back button and the switch of the fragment_hide_chatroom_setting
 * layout, plus its root. The inflate methods inflate the layout and pass the root to bind. bind
 * checks the back button first and then the switch, and builds the binding only if both are found,
 * throwing otherwise.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Binds the fragment_hide_chatroom_setting layout: the back button and the switch that enables
 * hidden chat rooms.
 */
public final class FragmentHideChatroomSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final SwitchCompat hideChatRoomButton;

  public FragmentHideChatroomSettingBinding(@NonNull LinearLayout rootView,
      @NonNull Button backButton, @NonNull SwitchCompat hideChatRoomButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.hideChatRoomButton = hideChatRoomButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHideChatroomSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHideChatroomSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps inflation from attaching, so the root is added at most once, by the
    // branch below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_hide_chatroom_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHideChatroomSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.hideChatRoomButton;
      // findChildViewById returns the view as the declared type, so a view of another class at
      // this id fails with ClassCastException rather than returning null.
      SwitchCompat hideChatRoomButton = ViewBindings.findChildViewById(rootView, id);
      if (hideChatRoomButton == null) {
        break missingId;
      }

      return new FragmentHideChatroomSettingBinding((LinearLayout) rootView, backButton,
          hideChatRoomButton);
    }
    // Names the first missing view. If only the switch is absent, id holds R.id.hideChatRoomButton
    // when the block is left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
