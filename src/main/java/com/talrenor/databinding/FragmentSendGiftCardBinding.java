/*
 * Binds the send gift card layout, which mixes direct views with two included layouts. Each
 * included layout is wrapped in a nested binding: one for the gift card and one for a progress
 * message. bind looks up the children in a fixed order, converts each included layout to its
 * binding as soon as it is found, and throws naming the first missing ID. Both inflate overloads
 * route the new root through the same bind, which finally casts it to FrameLayout.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentSendGiftCardBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final RelativeLayout baseLayout;

  @NonNull
  public final ImageView cardImage;

  @NonNull
  public final LinearLayout descLayout;

  @NonNull
  public final Button directSendButton;

  /**
   * Nested binding for the included gift card layout; its inner views are reached through this
   * object.
   */
  @NonNull
  public final GiftCardViewBinding giftCardLayout;

  /**
   * A nested binding for an included layout, not a ProgressBar widget; its inner views are reached
   * through it.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final Button writeMsgButton;

  /**
   * Three parameters share the Button type, so callers must keep backButton, directSendButton and
   * writeMsgButton in this order; a swap still compiles but puts the wrong view in a field.
   */
  public FragmentSendGiftCardBinding(@NonNull FrameLayout rootView, @NonNull Button backButton,
      @NonNull RelativeLayout baseLayout, @NonNull ImageView cardImage,
      @NonNull LinearLayout descLayout, @NonNull Button directSendButton,
      @NonNull GiftCardViewBinding giftCardLayout,
      @NonNull DialogProgressbarMessageBinding progressBar, @NonNull RelativeLayout titleLayout,
      @NonNull Button writeMsgButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.baseLayout = baseLayout;
    this.cardImage = cardImage;
    this.descLayout = descLayout;
    this.directSendButton = directSendButton;
    this.giftCardLayout = giftCardLayout;
    this.progressBar = progressBar;
    this.titleLayout = titleLayout;
    this.writeMsgButton = writeMsgButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSendGiftCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it after
   * inflation.
   */
  @NonNull
  public static FragmentSendGiftCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_send_gift_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendGiftCardBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up at each step, so a break leaves it naming the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.baseLayout;
      RelativeLayout baseLayout = ViewBindings.findChildViewById(rootView, id);
      if (baseLayout == null) {
        break missingId;
      }

      id = R.id.cardImage;
      ImageView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.descLayout;
      LinearLayout descLayout = ViewBindings.findChildViewById(rootView, id);
      if (descLayout == null) {
        break missingId;
      }

      id = R.id.directSendButton;
      Button directSendButton = ViewBindings.findChildViewById(rootView, id);
      if (directSendButton == null) {
        break missingId;
      }

      id = R.id.giftCardLayout;
      // The included layout is found as a plain View, because its nested binding class resolves
      // the children inside it.
      View giftCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftCardLayout == null) {
        break missingId;
      }
      // Bound right away, so any failure inside the gift card layout surfaces before progressBar
      // and the later IDs are checked.
      GiftCardViewBinding binding_giftCardLayout = GiftCardViewBinding.bind(giftCardLayout);

      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Same pattern as the gift card: the included progress layout is converted to its binding
      // before titleLayout is looked up.
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.writeMsgButton;
      Button writeMsgButton = ViewBindings.findChildViewById(rootView, id);
      if (writeMsgButton == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException at this cast.
      return new FragmentSendGiftCardBinding((FrameLayout) rootView, backButton, baseLayout,
          cardImage, descLayout, directSendButton, binding_giftCardLayout, binding_progressBar,
          titleLayout, writeMsgButton);
    }
    // If only writeMsgButton is absent, every earlier lookup succeeds and id still holds
    // R.id.writeMsgButton when the block is left, so that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
