/*
 * Provides typed fields for the adapter_giftbox_list row: a delete button, two image views, five
 * text views, and the root RelativeLayout, which is also exposed as giftBoxLayout. inflate builds
 * the tree and passes it to bind, which resolves the children in order and throws on the first
 * missing id. giftBoxLayout is the root itself, so it is taken by cast and never looked up, and
 * the binding holds that one object in two fields.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterGiftboxListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView buyTimeText;

  @NonNull
  public final Button deleteButton;

  /**
   * When built through bind, this is always the same object as rootView.
   */
  @NonNull
  public final RelativeLayout giftBoxLayout;

  @NonNull
  public final ImageView giftBoxStateImage;

  @NonNull
  public final TextView giftInfoReceivedTextView;

  @NonNull
  public final TextView giftInfoText;

  @NonNull
  public final TextView giftcardMsgText;

  @NonNull
  public final ImageView senderImage;

  @NonNull
  public final TextView senderNameText;

  public AdapterGiftboxListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView buyTimeText, @NonNull Button deleteButton,
      @NonNull RelativeLayout giftBoxLayout, @NonNull ImageView giftBoxStateImage,
      @NonNull TextView giftInfoReceivedTextView, @NonNull TextView giftInfoText,
      @NonNull TextView giftcardMsgText, @NonNull ImageView senderImage,
      @NonNull TextView senderNameText) {
    this.rootView = rootView;
    this.buyTimeText = buyTimeText;
    this.deleteButton = deleteButton;
    this.giftBoxLayout = giftBoxLayout;
    this.giftBoxStateImage = giftBoxStateImage;
    this.giftInfoReceivedTextView = giftInfoReceivedTextView;
    this.giftInfoText = giftInfoText;
    this.giftcardMsgText = giftcardMsgText;
    this.senderImage = senderImage;
    this.senderNameText = senderNameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterGiftboxListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterGiftboxListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding by hand keeps the bound view the row root.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_giftbox_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterGiftboxListBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // Each check writes id before searching, so a break carries the id of the missing view to the
    // error path after the block.
    missingId: {
      id = R.id.buyTimeText;
      TextView buyTimeText = ViewBindings.findChildViewById(rootView, id);
      if (buyTimeText == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      // The root holds the giftBoxLayout id, and ViewBindings.findChildViewById searches only
      // below the root. So this view is taken by casting the root, and no null check is needed.
      RelativeLayout giftBoxLayout = (RelativeLayout) rootView;

      id = R.id.giftBoxStateImage;
      ImageView giftBoxStateImage = ViewBindings.findChildViewById(rootView, id);
      if (giftBoxStateImage == null) {
        break missingId;
      }

      id = R.id.giftInfoReceivedTextView;
      TextView giftInfoReceivedTextView = ViewBindings.findChildViewById(rootView, id);
      if (giftInfoReceivedTextView == null) {
        break missingId;
      }

      id = R.id.giftInfoText;
      TextView giftInfoText = ViewBindings.findChildViewById(rootView, id);
      if (giftInfoText == null) {
        break missingId;
      }

      id = R.id.giftcardMsgText;
      TextView giftcardMsgText = ViewBindings.findChildViewById(rootView, id);
      if (giftcardMsgText == null) {
        break missingId;
      }

      id = R.id.senderImage;
      ImageView senderImage = ViewBindings.findChildViewById(rootView, id);
      if (senderImage == null) {
        break missingId;
      }

      id = R.id.senderNameText;
      TextView senderNameText = ViewBindings.findChildViewById(rootView, id);
      if (senderNameText == null) {
        break missingId;
      }

      // All lookups passed. The root goes in twice, once as rootView and once as giftBoxLayout,
      // and both casts assume a RelativeLayout root.
      return new AdapterGiftboxListBinding((RelativeLayout) rootView, buyTimeText, deleteButton,
          giftBoxLayout, giftBoxStateImage, giftInfoReceivedTextView, giftInfoText, giftcardMsgText,
          senderImage, senderNameText);
    }
    // For example, a layout without senderImage leaves id at R.id.senderImage, and the thrown
    // message names that resource in package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
