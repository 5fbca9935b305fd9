/*
 * Holds direct references to the views of the adapter_chat_history_from_him_chat layout so callers
 * do not have to look them up again. Both inflate overloads build the view tree and pass its root
 * to bind. bind finds each required child by id and hands them, with the root cast to
 * LinearLayout, to the constructor. If any child is absent, bind throws instead of returning, so a
 * finished instance never holds a null view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout;

public final class AdapterChatHistoryFromHimChatBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout checkboxArea;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final ImageView leftView;

  /**
   * Once this stub is inflated it removes itself from the hierarchy, so this field still points at
   * the stub and not at the view that replaces it.
   */
  @NonNull
  public final ViewStub quoteHim;

  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final LinearLayout textArea;

  @NonNull
  public final TextView tvMsg;

  public AdapterChatHistoryFromHimChatBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout checkboxArea, @NonNull RelativeLayout content,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull ImageView leftView,
      @NonNull ViewStub quoteHim, @NonNull SwipeLayout swipeLayout, @NonNull LinearLayout textArea,
      @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.checkboxArea = checkboxArea;
    this.content = content;
    this.contentLayout = contentLayout;
    this.leftView = leftView;
    this.quoteHim = quoteHim;
    this.swipeLayout = swipeLayout;
    this.textArea = textArea;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromHimChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not resolved against any container, so its
    // layout params are left for whoever adds it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated with attach set to false and then added by hand, so `root` is
    // the inflated view itself; LayoutInflater would return the parent instead if it attached.
    // Passing attachToParent true with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimChatBinding bind(@NonNull View rootView) {
    int id;
    // `id` is assigned before each lookup, so after a break it still holds the id that was not
    // found. Lookups run in this order: if both textArea and tvMsg are missing, the message names
    // textArea.
    missingId: {
      id = R.id.checkboxArea;
      RelativeLayout checkboxArea = ViewBindings.findChildViewById(rootView, id);
      if (checkboxArea == null) {
        break missingId;
      }

      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.left_view;
      ImageView leftView = ViewBindings.findChildViewById(rootView, id);
      if (leftView == null) {
        break missingId;
      }

      id = R.id.quoteHim;
      ViewStub quoteHim = ViewBindings.findChildViewById(rootView, id);
      if (quoteHim == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.textArea;
      LinearLayout textArea = ViewBindings.findChildViewById(rootView, id);
      if (textArea == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new AdapterChatHistoryFromHimChatBinding((LinearLayout) rootView, checkboxArea,
          content, contentLayout, leftView, quoteHim, swipeLayout, textArea, tvMsg);
    }
    // getResourceName yields the full "package:id/name" form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
