/*
 * Wraps the key pad view layout, whose root is a ConstraintLayout holding two FrameLayout
 * containers, two CheckableButtons, an EmojiView and a FrameLayout for the key pad tabs. Callers
 * get a binding from one of the inflate overloads, which read layout_key_pad_view and then call
 * bind, or from bind on an existing view. bind looks up the six children in a fixed order and
 * returns only when all are found, so every field of a returned binding is non-null.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.emoji.EmojiView;
import com.ixvinix.talrenor.ui.sticker.component.CheckableButton;

public final class LayoutKeyPadViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final FrameLayout bottomLayout;

  @NonNull
  public final CheckableButton btEmoji;

  @NonNull
  public final CheckableButton btSticker;

  @NonNull
  public final EmojiView emojiView;

  @NonNull
  public final FrameLayout keyPadTabLayout;

  public LayoutKeyPadViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomContainer, @NonNull FrameLayout bottomLayout,
      @NonNull CheckableButton btEmoji, @NonNull CheckableButton btSticker,
      @NonNull EmojiView emojiView, @NonNull FrameLayout keyPadTabLayout) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.bottomLayout = bottomLayout;
    this.btEmoji = btEmoji;
    this.btSticker = btSticker;
    this.emojiView = emojiView;
    this.keyPadTabLayout = keyPadTabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutKeyPadViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached, so the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKeyPadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attach false lets the root get layout params suited to that parent;
    // addView below does the attach, and calling it with attachToParent true and a null parent
    // throws.
    View root = inflater.inflate(R.layout.layout_key_pad_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKeyPadViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that a missing view, say btSticker, breaks out with id
      // holding btSticker's id, and emojiView and keyPadTabLayout are never searched for.
      id = R.id.bottomContainer;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      FrameLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btEmoji;
      CheckableButton btEmoji = ViewBindings.findChildViewById(rootView, id);
      if (btEmoji == null) {
        break missingId;
      }

      id = R.id.btSticker;
      CheckableButton btSticker = ViewBindings.findChildViewById(rootView, id);
      if (btSticker == null) {
        break missingId;
      }

      id = R.id.emojiView;
      EmojiView emojiView = ViewBindings.findChildViewById(rootView, id);
      if (emojiView == null) {
        break missingId;
      }

      id = R.id.keyPadTabLayout;
      FrameLayout keyPadTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyPadTabLayout == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; binding a view of any other type throws
      // ClassCastException.
      return new LayoutKeyPadViewBinding((ConstraintLayout) rootView, bottomContainer, bottomLayout,
          btEmoji, btSticker, emojiView, keyPadTabLayout);
    }
    // Reached only through a break; the failing id is turned into its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
