/*
 * Inflates the gift card message-editing layout, or wraps an existing tree from it. It exposes a
 * LinearLayout root, two buttons, a title RelativeLayout and two nested bindings:
 * GiftCardViewBinding for the card area and DialogProgressbarMessageBinding for the progress view.
 * bind searches five ids in field order and throws for the first one it cannot find.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentGiftCardEditMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * A nested binding, so the card's own views are reached through giftCardLayout's fields rather
   * than being looked up here.
   */
  @NonNull
  public final GiftCardViewBinding giftCardLayout;

  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentGiftCardEditMessageBinding(@NonNull LinearLayout rootView,
      @NonNull Button backButton, @NonNull GiftCardViewBinding giftCardLayout,
      @NonNull DialogProgressbarMessageBinding progressBar, @NonNull Button sendButton,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.giftCardLayout = giftCardLayout;
    this.progressBar = progressBar;
    this.sendButton = sendButton;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftCardEditMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftCardEditMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that bind gets this layout's root. parent, if given,
    // only informs the layout params until the addView below.
    View root = inflater.inflate(R.layout.fragment_gift_card_edit_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftCardEditMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.giftCardLayout;
      // Found as a plain View because only the binding built from it is kept. The null check here
      // still reports a missing include by its id.
      View giftCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftCardLayout == null) {
        break missingId;
      }
      // This is built before progressBar, sendButton and titleLayout are searched, so the nested
      // bind happens even if one of those later lookups fails.
      GiftCardViewBinding binding_giftCardLayout = GiftCardViewBinding.bind(giftCardLayout);

      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Cast to LinearLayout; a root of another type fails here with ClassCastException.
      return new FragmentGiftCardEditMessageBinding((LinearLayout) rootView, backButton,
          binding_giftCardLayout, binding_progressBar, sendButton, titleLayout);
    }
    // id still holds the value from the lookup that broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
