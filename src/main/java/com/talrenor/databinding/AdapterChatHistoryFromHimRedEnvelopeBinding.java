/*
 * Wraps the adapter_chat_history_from_him_red_envelope layout in a binding whose root is a
 * LinearLayout and whose five child views are found by id. Both inflate overloads end in bind.
 * bind checks each id in turn and builds the binding only when all are present; otherwise it
 * throws at the first one not found.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;

import me.grantland.widget.AutofitTextView;

public final class AdapterChatHistoryFromHimRedEnvelopeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView actionTextView;

  @NonNull
  public final RelativeLayout checkboxArea;

  /**
   * If the view under commentTextView is not an AutofitTextView, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final AutofitTextView commentTextView;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  /**
   * In this layout imageLayout is a FrameLayout, unlike the LinearLayout field of the same name in
   * the original image binding.
   */
  @NonNull
  public final FrameLayout imageLayout;

  public AdapterChatHistoryFromHimRedEnvelopeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionTextView, @NonNull RelativeLayout checkboxArea,
      @NonNull AutofitTextView commentTextView, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull FrameLayout imageLayout) {
    this.rootView = rootView;
    this.actionTextView = actionTextView;
    this.checkboxArea = checkboxArea;
    this.commentTextView = commentTextView;
    this.contentLayout = contentLayout;
    this.imageLayout = imageLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromHimRedEnvelopeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimRedEnvelopeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams only, and attachment happens through addView so that bind
    // receives the inflated root. With attachToParent true and a null parent, that call throws.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_red_envelope, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimRedEnvelopeBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, break skips the constructor call and falls through to the exception
    // below, with id left at the failing resource.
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

      id = R.id.commentTextView;
      AutofitTextView commentTextView = ViewBindings.findChildViewById(rootView, id);
      if (commentTextView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      FrameLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      // The cast requires the inflated or supplied root to be a LinearLayout.
      return new AdapterChatHistoryFromHimRedEnvelopeBinding((LinearLayout) rootView, actionTextView,
          checkboxArea, commentTextView, contentLayout, imageLayout);
    }
    // getResourceName itself throws Resources.NotFoundException if id is not known to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
