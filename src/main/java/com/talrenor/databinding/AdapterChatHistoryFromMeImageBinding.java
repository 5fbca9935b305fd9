/*
 * Gives direct references to the views of the adapter_chat_history_from_me_image layout, so
 * callers can reach each child without looking it up themselves. Either inflate overload builds
 * the tree and passes its root to bind. bind finds each required child by ID in a fixed order and
 * wraps the msgError and msg_status subtrees in their own binding objects. The first child that is
 * not found ends binding with a NullPointerException that names it.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout;

public final class AdapterChatHistoryFromMeImageBinding implements ViewBinding {
  /**
   * The layout's outermost view, returned by getRoot. bind casts whatever root it is given to
   * LinearLayout, so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final ShapeableImageView imageMeIcon;

  /**
   * This is a binding over the msgError subtree, built by AdapterChatHistoryErrorBinding.bind, not
   * a view, so that subtree's own children are reached through this object.
   */
  @NonNull
  public final AdapterChatHistoryErrorBinding msgError;

  @NonNull
  public final AdapterChatHistoryMsgStatusBinding msgStatus;

  /**
   * This holds the stub itself. Once a ViewStub is inflated it removes itself from its parent, so
   * this reference then no longer points into the visible tree.
   */
  @NonNull
  public final ViewStub quoteMe;

  @NonNull
  public final ImageView rightView;

  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final LinearLayout uploadArea;

  public AdapterChatHistoryFromMeImageBinding(@NonNull LinearLayout rootView,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull LinearLayout imageLayout,
      @NonNull ShapeableImageView imageMeIcon, @NonNull AdapterChatHistoryErrorBinding msgError,
      @NonNull AdapterChatHistoryMsgStatusBinding msgStatus, @NonNull ViewStub quoteMe,
      @NonNull ImageView rightView, @NonNull SwipeLayout swipeLayout,
      @NonNull LinearLayout uploadArea) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.imageLayout = imageLayout;
    this.imageMeIcon = imageMeIcon;
    this.msgError = msgError;
    this.msgStatus = msgStatus;
    this.quoteMe = quoteMe;
    this.rightView = rightView;
    this.swipeLayout = swipeLayout;
    this.uploadArea = uploadArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromMeImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout parameters from a container and is attached
    // to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromMeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns this layout's own root rather than the parent,
    // which is the view bind needs. The parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_image, parent, false);
    if (attachToParent) {
      // Attaching by hand means a non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeImageBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID, which is reported below.
    int id;
    missingId: {
      // id is set before every lookup, so after a break it holds the ID of the first child not
      // found, and later children are never searched.
      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      LinearLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.imageMeIcon;
      ShapeableImageView imageMeIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageMeIcon == null) {
        break missingId;
      }

      id = R.id.msgError;
      View msgError = ViewBindings.findChildViewById(rootView, id);
      if (msgError == null) {
        break missingId;
      }
      // The nested bind searches inside the msgError view for that layout's children, so it can
      // throw on its own even after this lookup succeeded.
      AdapterChatHistoryErrorBinding binding_msgError = AdapterChatHistoryErrorBinding.bind(msgError);

      id = R.id.msg_status;
      View msgStatus = ViewBindings.findChildViewById(rootView, id);
      if (msgStatus == null) {
        break missingId;
      }
      AdapterChatHistoryMsgStatusBinding binding_msgStatus = AdapterChatHistoryMsgStatusBinding.bind(msgStatus);

      id = R.id.quoteMe;
      ViewStub quoteMe = ViewBindings.findChildViewById(rootView, id);
      if (quoteMe == null) {
        break missingId;
      }

      id = R.id.right_view;
      ImageView rightView = ViewBindings.findChildViewById(rootView, id);
      if (rightView == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.uploadArea;
      LinearLayout uploadArea = ViewBindings.findChildViewById(rootView, id);
      if (uploadArea == null) {
        break missingId;
      }

      return new AdapterChatHistoryFromMeImageBinding((LinearLayout) rootView, contentLayout,
          imageLayout, imageMeIcon, binding_msgError, binding_msgStatus, quoteMe, rightView,
          swipeLayout, uploadArea);
    }
    // Example: if contentLayout and imageLayout are found but imageMeIcon is not, id still holds
    // R.id.imageMeIcon. The message then ends with a resource name of the form
    // package:id/imageMeIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
