/*
 * Holds typed references to the ten child views of the gift card layout plus its LinearLayout
 * root. Callers either inflate the layout through one of the two inflate methods or pass an
 * existing view to bind. Both routes end in bind, which resolves each child by ID and hands them
 * to the constructor. If any child is absent, bind throws a NullPointerException whose message
 * carries that child's resource name, so no partially filled binding is ever built.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class GiftCardViewBinding implements ViewBinding {
  /**
   * Same object as the view handed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout editLayout;

  @NonNull
  public final TextView expireTimeText;

  @NonNull
  public final TextView expireTimeTitle;

  @NonNull
  public final ImageView giftCardImage;

  @NonNull
  public final TextView giftNameText;

  @NonNull
  public final TextView giftNameTitle;

  /**
   * The generic lookup result is cast on assignment, so the view with this ID must be an EditText
   * or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final EditText messageEditText;

  @NonNull
  public final TextView remainWordText;

  @NonNull
  public final ImageView titleImage;

  @NonNull
  public final RelativeLayout topLayout;

  public GiftCardViewBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout editLayout,
      @NonNull TextView expireTimeText, @NonNull TextView expireTimeTitle,
      @NonNull ImageView giftCardImage, @NonNull TextView giftNameText,
      @NonNull TextView giftNameTitle, @NonNull EditText messageEditText,
      @NonNull TextView remainWordText, @NonNull ImageView titleImage,
      @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.editLayout = editLayout;
    this.expireTimeText = expireTimeText;
    this.expireTimeTitle = expireTimeTitle;
    this.giftCardImage = giftCardImage;
    this.giftNameText = giftNameText;
    this.giftNameTitle = giftNameTitle;
    this.messageEditText = messageEditText;
    this.remainWordText = remainWordText;
    this.titleImage = titleImage;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the three-argument form with no parent and no attachment, leaving the root
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent but with attach set to false still gives the root layout
    // parameters generated by that parent. Attaching is done separately below so that bind always
    // receives the new root rather than the parent.
    View root = inflater.inflate(R.layout.gift_card_view, parent, false);
    // A null parent with attachToParent true ends in a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftCardViewBinding bind(@NonNull View rootView) {
    // On a missing child view, 'id' holds the ID that was not found.
    int id;
    // Breaking out of this block is the only way to reach the error code after it; id keeps the
    // last ID assigned, which is the one whose lookup returned null.
    missingId: {
      id = R.id.editLayout;
      RelativeLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.expireTimeText;
      TextView expireTimeText = ViewBindings.findChildViewById(rootView, id);
      if (expireTimeText == null) {
        break missingId;
      }

      id = R.id.expireTimeTitle;
      TextView expireTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (expireTimeTitle == null) {
        break missingId;
      }

      id = R.id.giftCardImage;
      ImageView giftCardImage = ViewBindings.findChildViewById(rootView, id);
      if (giftCardImage == null) {
        break missingId;
      }

      id = R.id.giftNameText;
      TextView giftNameText = ViewBindings.findChildViewById(rootView, id);
      if (giftNameText == null) {
        break missingId;
      }

      id = R.id.giftNameTitle;
      TextView giftNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (giftNameTitle == null) {
        break missingId;
      }

      id = R.id.messageEditText;
      EditText messageEditText = ViewBindings.findChildViewById(rootView, id);
      if (messageEditText == null) {
        break missingId;
      }

      id = R.id.remainWordText;
      TextView remainWordText = ViewBindings.findChildViewById(rootView, id);
      if (remainWordText == null) {
        break missingId;
      }

      id = R.id.titleImage;
      ImageView titleImage = ViewBindings.findChildViewById(rootView, id);
      if (titleImage == null) {
        break missingId;
      }

      id = R.id.topLayout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      return new GiftCardViewBinding((LinearLayout) rootView, editLayout, expireTimeText,
          expireTimeTitle, giftCardImage, giftNameText, giftNameTitle, messageEditText,
          remainWordText, titleImage, topLayout);
    }
    // For example, if messageEditText is missing, the six earlier lookups succeed, id still holds
    // R.id.messageEditText, and the message ends with that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
