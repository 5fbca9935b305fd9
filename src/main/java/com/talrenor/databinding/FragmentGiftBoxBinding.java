/*
 * Inflates the gift box layout, or wraps a tree already inflated from it, and holds the root
 * FrameLayout plus twenty children as final fields. One of those children is a nested
 * DialogProgressbarMessageBinding rather than a plain view. Both inflate overloads end in bind,
 * which performs twenty lookups in a fixed order, stops at the first id that is absent and reports
 * it by resource name in a NullPointerException. Once bind returns, every field refers to a view
 * found under the same root, so the fields can be used directly without null checks.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.sticker.component.CheckableButton;

public final class FragmentGiftBoxBinding implements ViewBinding {
  /**
   * This is the same object getRoot returns. bind casts the root view to FrameLayout before
   * storing it, so the layout must have a FrameLayout at its top.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView appImageView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button barcodeButton;

  @NonNull
  public final ImageView giftImageView;

  @NonNull
  public final CheckableButton giftcardButton;

  @NonNull
  public final ImageView giftcardImageView;

  @NonNull
  public final TextView messageTitleTextView;

  @NonNull
  public final CheckableButton noticeButton;

  @NonNull
  public final ImageView noticeImageView;

  @NonNull
  public final TextView productExpireDateTextView;

  @NonNull
  public final TextView productNameTextView;

  /**
   * Holds the included progress-message view wrapped in its own binding, so that view's inner
   * views are reached through progressBar's fields rather than through this class.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final Button qrcodeButton;

  @NonNull
  public final TextView receiveTextView;

  @NonNull
  public final RelativeLayout sendImageLayout;

  @NonNull
  public final ImageView senderItemStatus;

  @NonNull
  public final TextView serialNoTextView;

  @NonNull
  public final CheckableButton storeButton;

  @NonNull
  public final ImageView storeImageView;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Takes the references as given, with no checks of its own. The non-null guarantee comes from
   * bind, which calls this only after all twenty lookups succeed.
   */
  public FragmentGiftBoxBinding(@NonNull FrameLayout rootView, @NonNull ImageView appImageView,
      @NonNull Button backButton, @NonNull Button barcodeButton, @NonNull ImageView giftImageView,
      @NonNull CheckableButton giftcardButton, @NonNull ImageView giftcardImageView,
      @NonNull TextView messageTitleTextView, @NonNull CheckableButton noticeButton,
      @NonNull ImageView noticeImageView, @NonNull TextView productExpireDateTextView,
      @NonNull TextView productNameTextView,
      @NonNull DialogProgressbarMessageBinding progressBar, @NonNull Button qrcodeButton,
      @NonNull TextView receiveTextView, @NonNull RelativeLayout sendImageLayout,
      @NonNull ImageView senderItemStatus, @NonNull TextView serialNoTextView,
      @NonNull CheckableButton storeButton, @NonNull ImageView storeImageView,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.appImageView = appImageView;
    this.backButton = backButton;
    this.barcodeButton = barcodeButton;
    this.giftImageView = giftImageView;
    this.giftcardButton = giftcardButton;
    this.giftcardImageView = giftcardImageView;
    this.messageTitleTextView = messageTitleTextView;
    this.noticeButton = noticeButton;
    this.noticeImageView = noticeImageView;
    this.productExpireDateTextView = productExpireDateTextView;
    this.productNameTextView = productNameTextView;
    this.progressBar = progressBar;
    this.qrcodeButton = qrcodeButton;
    this.receiveTextView = receiveTextView;
    this.sendImageLayout = sendImageLayout;
    this.senderItemStatus = senderItemStatus;
    this.serialNoTextView = serialNoTextView;
    this.storeButton = storeButton;
    this.storeImageView = storeImageView;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attachment. The root comes back without container layout
    // params, and the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, lets the inflater build layout params for the root. attachToRoot
    // is false so that inflate returns the root and not the parent, since the root is the tree
    // bind needs to search.
    View root = inflater.inflate(R.layout.fragment_gift_box, parent, false);
    // Attaching after inflation keeps the returned binding's root pointing at the fragment layout
    // even once it has been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftBoxBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in field order, and when several views are absent only the first one reached is
    // reported. For example, with both noticeButton and storeButton gone, the message names
    // noticeButton, the eighth lookup, and storeButton is never searched.
    missingId: {
      id = R.id.appImageView;
      ImageView appImageView = ViewBindings.findChildViewById(rootView, id);
      if (appImageView == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.barcodeButton;
      Button barcodeButton = ViewBindings.findChildViewById(rootView, id);
      if (barcodeButton == null) {
        break missingId;
      }

      id = R.id.giftImageView;
      ImageView giftImageView = ViewBindings.findChildViewById(rootView, id);
      if (giftImageView == null) {
        break missingId;
      }

      id = R.id.giftcardButton;
      CheckableButton giftcardButton = ViewBindings.findChildViewById(rootView, id);
      if (giftcardButton == null) {
        break missingId;
      }

      id = R.id.giftcardImageView;
      ImageView giftcardImageView = ViewBindings.findChildViewById(rootView, id);
      if (giftcardImageView == null) {
        break missingId;
      }

      id = R.id.messageTitleTextView;
      TextView messageTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTitleTextView == null) {
        break missingId;
      }

      id = R.id.noticeButton;
      CheckableButton noticeButton = ViewBindings.findChildViewById(rootView, id);
      if (noticeButton == null) {
        break missingId;
      }

      id = R.id.noticeImageView;
      ImageView noticeImageView = ViewBindings.findChildViewById(rootView, id);
      if (noticeImageView == null) {
        break missingId;
      }

      id = R.id.productExpireDateTextView;
      TextView productExpireDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (productExpireDateTextView == null) {
        break missingId;
      }

      id = R.id.productNameTextView;
      TextView productNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (productNameTextView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Looked up as a plain View because only the binding built from it is stored. A missing
      // include is still caught by the null check here, before that bind runs.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // This runs before the remaining eight lookups, so the nested binding is built even if a
      // later view such as qrcodeButton turns out to be missing and the whole call throws.
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.qrcodeButton;
      Button qrcodeButton = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeButton == null) {
        break missingId;
      }

      id = R.id.receiveTextView;
      TextView receiveTextView = ViewBindings.findChildViewById(rootView, id);
      if (receiveTextView == null) {
        break missingId;
      }

      id = R.id.sendImageLayout;
      RelativeLayout sendImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendImageLayout == null) {
        break missingId;
      }

      id = R.id.senderItemStatus;
      ImageView senderItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (senderItemStatus == null) {
        break missingId;
      }

      id = R.id.serialNoTextView;
      TextView serialNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (serialNoTextView == null) {
        break missingId;
      }

      id = R.id.storeButton;
      CheckableButton storeButton = ViewBindings.findChildViewById(rootView, id);
      if (storeButton == null) {
        break missingId;
      }

      id = R.id.storeImageView;
      ImageView storeImageView = ViewBindings.findChildViewById(rootView, id);
      if (storeImageView == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The FrameLayout cast is the last check. A root of another type throws ClassCastException
      // here, after all the lookups have passed.
      return new FragmentGiftBoxBinding((FrameLayout) rootView, appImageView, backButton,
          barcodeButton, giftImageView, giftcardButton, giftcardImageView, messageTitleTextView,
          noticeButton, noticeImageView, productExpireDateTextView, productNameTextView,
          binding_progressBar, qrcodeButton, receiveTextView, sendImageLayout, senderItemStatus,
          serialNoTextView, storeButton, storeImageView, titleLayout);
    }
    // id still holds the failed lookup's value, and getResourceName expands it to the
    // package:id/name form that ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
