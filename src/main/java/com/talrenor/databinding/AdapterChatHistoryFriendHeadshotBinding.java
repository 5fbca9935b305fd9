/*
 * Binds the friend headshot chat row: a FrameLayout root that also serves as the icon panel and
 * holds the avatar image and an add-friend icon. The inflate overloads create the layout and pass
 * its root to bind. bind looks up the two child views in a fixed order and either builds the
 * binding or throws naming the first missing one.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterChatHistoryFriendHeadshotBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView chatDialogAddfriendIcon;

  @NonNull
  public final FrameLayout himIconPanel;

  @NonNull
  public final ShapeableImageView imageHim;

  public AdapterChatHistoryFriendHeadshotBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView chatDialogAddfriendIcon, @NonNull FrameLayout himIconPanel,
      @NonNull ShapeableImageView imageHim) {
    this.rootView = rootView;
    this.chatDialogAddfriendIcon = chatDialogAddfriendIcon;
    this.himIconPanel = himIconPanel;
    this.imageHim = imageHim;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFriendHeadshotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFriendHeadshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the panel is added to parent only when attachToParent asks; a true
    // flag requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_chat_history_friend_headshot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFriendHeadshotBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The add-friend icon is checked before the root is cast, so a missing icon is reported as a
      // missing id even if the root is not a FrameLayout.
      id = R.id.chatDialogAddfriendIcon;
      ImageView chatDialogAddfriendIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatDialogAddfriendIcon == null) {
        break missingId;
      }

      // himIconPanel is the root, so it needs no lookup and is the same object as rootView.
      FrameLayout himIconPanel = (FrameLayout) rootView;

      id = R.id.imageHim;
      ShapeableImageView imageHim = ViewBindings.findChildViewById(rootView, id);
      if (imageHim == null) {
        break missingId;
      }

      return new AdapterChatHistoryFriendHeadshotBinding((FrameLayout) rootView,
          chatDialogAddfriendIcon, himIconPanel, imageHim);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
