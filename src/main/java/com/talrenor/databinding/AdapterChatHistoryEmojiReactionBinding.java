/*
 * Binds the emoji-reaction chat row, whose root LinearLayout also serves as the reaction layout
 * and holds a reaction text view and a context-menu image. The inflate overloads build the view
 * tree and pass its root to bind. bind checks the two required children, then either builds the
 * binding or throws naming the absent one.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterChatHistoryEmojiReactionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout emojiReactionLayout;

  @NonNull
  public final ShapeableImageView sivShowContextMenu;

  @NonNull
  public final TextView tvEmojiReaction;

  /**
   * The constructor takes the text view before the image view, the reverse of the field order, so
   * positional calls must follow this signature.
   */
  public AdapterChatHistoryEmojiReactionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emojiReactionLayout, @NonNull TextView tvEmojiReaction,
      @NonNull ShapeableImageView sivShowContextMenu) {
    this.rootView = rootView;
    this.emojiReactionLayout = emojiReactionLayout;
    this.sivShowContextMenu = sivShowContextMenu;
    this.tvEmojiReaction = tvEmojiReaction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryEmojiReactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryEmojiReactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; the row joins it only when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_chat_history_emoji_reaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryEmojiReactionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The reaction layout is the root itself, not a looked-up child, so emojiReactionLayout and
      // rootView are the same object.
      LinearLayout emojiReactionLayout = (LinearLayout) rootView;

      // The image is looked up before the text, so if both are missing the message names
      // sivShowContextMenu.
      id = R.id.sivShowContextMenu;
      ShapeableImageView sivShowContextMenu = ViewBindings.findChildViewById(rootView, id);
      if (sivShowContextMenu == null) {
        break missingId;
      }

      id = R.id.tvEmojiReaction;
      TextView tvEmojiReaction = ViewBindings.findChildViewById(rootView, id);
      if (tvEmojiReaction == null) {
        break missingId;
      }

      return new AdapterChatHistoryEmojiReactionBinding((LinearLayout) rootView, emojiReactionLayout,
          tvEmojiReaction, sivShowContextMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
