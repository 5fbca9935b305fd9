/*
 * Holds typed references to the views of the adapter_chat_history_from_me_location layout. It has
 * the same child set as the image message binding plus one TextView, textLocation. inflate creates
 * the view tree and delegates to bind. bind resolves ten children by ID, wrapping the msgError and
 * msg_status subtrees in nested bindings, and builds the object only if all ten are present.
 * Otherwise it throws a NullPointerException naming the first missing ID, so a layout edit that
 * drops or renames one of these IDs fails at bind time instead of later at first use.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout;

public final class AdapterChatHistoryFromMeLocationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final ShapeableImageView imageMeIcon;

  @NonNull
  public final AdapterChatHistoryErrorBinding msgError;

  @NonNull
  public final AdapterChatHistoryMsgStatusBinding msgStatus;

  @NonNull
  public final ViewStub quoteMe;

  @NonNull
  public final ImageView rightView;

  @NonNull
  public final SwipeLayout swipeLayout;

  /**
   * This is the one reference this class adds to the image message set. bind looks it up after
   * swipeLayout and before uploadArea.
   */
  @NonNull
  public final TextView textLocation;

  @NonNull
  public final LinearLayout uploadArea;

  /**
   * Receives the root first, then the ten children in the same order bind resolves them. Each is
   * stored unchanged in a final field.
   */
  public AdapterChatHistoryFromMeLocationBinding(@NonNull LinearLayout rootView,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull LinearLayout imageLayout,
      @NonNull ShapeableImageView imageMeIcon, @NonNull AdapterChatHistoryErrorBinding msgError,
      @NonNull AdapterChatHistoryMsgStatusBinding msgStatus, @NonNull ViewStub quoteMe,
      @NonNull ImageView rightView, @NonNull SwipeLayout swipeLayout,
      @NonNull TextView textLocation, @NonNull LinearLayout uploadArea) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.imageLayout = imageLayout;
    this.imageMeIcon = imageMeIcon;
    this.msgError = msgError;
    this.msgStatus = msgStatus;
    this.quoteMe = quoteMe;
    this.rightView = rightView;
    this.swipeLayout = swipeLayout;
    this.textLocation = textLocation;
    this.uploadArea = uploadArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromMeLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromMeLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflated root as the return value. If attachToRoot were true,
    // inflate would return the parent instead and bind would search the wrong view.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_location, parent, false);
    if (attachToParent) {
      // When attachToParent is true a non-null parent is required, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeLocationBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID, which is reported below.
    int id;
    missingId: {
      // The labelled block lets each failed lookup jump past the constructor call to the error
      // code, carrying the current id.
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
      // The error view's own children are bound by the nested class, which can throw separately if
      // one of them is absent.
      AdapterChatHistoryErrorBinding binding_msgError = AdapterChatHistoryErrorBinding.bind(msgError);

      id = R.id.msg_status;
      View msgStatus = ViewBindings.findChildViewById(rootView, id);
      if (msgStatus == null) {
        break missingId;
      }
      // Like msgError, msg_status is first found as a plain View and only then wrapped. A missing
      // view therefore breaks out here before the nested bind runs.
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

      id = R.id.textLocation;
      TextView textLocation = ViewBindings.findChildViewById(rootView, id);
      if (textLocation == null) {
        break missingId;
      }

      id = R.id.uploadArea;
      LinearLayout uploadArea = ViewBindings.findChildViewById(rootView, id);
      if (uploadArea == null) {
        break missingId;
      }

      // Reached only when none of the ten lookups broke out. The cast fails with a
      // ClassCastException if the root is not a LinearLayout.
      return new AdapterChatHistoryFromMeLocationBinding((LinearLayout) rootView, contentLayout,
          imageLayout, imageMeIcon, binding_msgError, binding_msgStatus, quoteMe, rightView,
          swipeLayout, textLocation, uploadArea);
    }
    // Example: with every child present except textLocation, id holds R.id.textLocation. The
    // message reads "Missing required view with ID: " followed by a name ending in
    // id/textLocation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
