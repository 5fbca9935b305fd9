/*
 * Binds the views of the adapter_chat_history_from_him_transfer layout to typed final fields. The
 * inflate overloads create the layout and hand its root to bind. bind looks up the nine required
 * children by id in a fixed order and calls the constructor only when all nine are found.
 * Otherwise it throws a NullPointerException naming the first id it could not find. An instance
 * holds nothing but these references, and getRoot returns the LinearLayout at the top of the
 * layout.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;

public final class AdapterChatHistoryFromHimTransferBinding implements ViewBinding {
  /**
   * Same view object that bind received, cast to LinearLayout, so the layout's root element must
   * be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView actionTextView;

  @NonNull
  public final RelativeLayout checkboxArea;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView moneyTextView;

  @NonNull
  public final LinearLayout msgLayout;

  @NonNull
  public final TextView msgTextView;

  @NonNull
  public final TextView receiveBtn;

  @NonNull
  public final FrameLayout transferLayout;

  /**
   * Stores the views exactly as given, with no null checks of its own; bind is the path that makes
   * sure each one was actually found before calling this.
   */
  public AdapterChatHistoryFromHimTransferBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionTextView, @NonNull RelativeLayout checkboxArea,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull ImageView imageView,
      @NonNull TextView moneyTextView, @NonNull LinearLayout msgLayout,
      @NonNull TextView msgTextView, @NonNull TextView receiveBtn,
      @NonNull FrameLayout transferLayout) {
    this.rootView = rootView;
    this.actionTextView = actionTextView;
    this.checkboxArea = checkboxArea;
    this.contentLayout = contentLayout;
    this.imageView = imageView;
    this.moneyTextView = moneyTextView;
    this.msgLayout = msgLayout;
    this.msgTextView = msgTextView;
    this.receiveBtn = receiveBtn;
    this.transferLayout = transferLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout attributes from the XML are not turned into layout
   * params, and the root stays detached until a caller adds it somewhere.
   */
  @NonNull
  public static AdapterChatHistoryFromHimTransferBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimTransferBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to that parent, while
    // attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_transfer, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimTransferBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any null result jumps straight past the constructor call. For example, if moneyTextView is
    // absent, id is R.id.moneyTextView at the break, and the lookups for msgLayout through
    // transferLayout never run, so only that first gap is reported.
    missingId: {
      id = R.id.actionTextView;
      TextView actionTextView = ViewBindings.findChildViewById(rootView, id);
      if (actionTextView == null) {
        break missingId;
      }

      id = R.id.checkboxArea;
      RelativeLayout checkboxArea = ViewBindings.findChildViewById(rootView, id);
      if (checkboxArea == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.moneyTextView;
      TextView moneyTextView = ViewBindings.findChildViewById(rootView, id);
      if (moneyTextView == null) {
        break missingId;
      }

      id = R.id.msgLayout;
      LinearLayout msgLayout = ViewBindings.findChildViewById(rootView, id);
      if (msgLayout == null) {
        break missingId;
      }

      id = R.id.msgTextView;
      TextView msgTextView = ViewBindings.findChildViewById(rootView, id);
      if (msgTextView == null) {
        break missingId;
      }

      id = R.id.receiveBtn;
      TextView receiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (receiveBtn == null) {
        break missingId;
      }

      id = R.id.transferLayout;
      FrameLayout transferLayout = ViewBindings.findChildViewById(rootView, id);
      if (transferLayout == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the cast throws ClassCastException
      // if the bound root is not a LinearLayout.
      return new AdapterChatHistoryFromHimTransferBinding((LinearLayout) rootView, actionTextView,
          checkboxArea, contentLayout, imageView, moneyTextView, msgLayout, msgTextView, receiveBtn,
          transferLayout);
    }
    // id still holds the id of the failed lookup, and getResourceName turns it into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
