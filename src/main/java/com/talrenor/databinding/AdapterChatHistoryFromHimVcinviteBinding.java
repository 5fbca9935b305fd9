/*
 * Holds typed references to the six required children and the LinearLayout root of the
 * adapter_chat_history_from_him_vcinvite layout. Both inflate overloads end in bind, and bind can
 * also be called on a view inflated elsewhere. bind resolves each id in declaration order and
 * stops at the first one it cannot find. In that case it throws a NullPointerException built from
 * that id's resource name, so no binding ever exists with a null field.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;

public final class AdapterChatHistoryFromHimVcinviteBinding implements ViewBinding {
  /**
   * The root view bind received, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout checkboxArea;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final TextView descText;

  @NonNull
  public final LinearLayout inviteLayout;

  @NonNull
  public final Button joinBtn;

  @NonNull
  public final TextView titleText;

  /**
   * Assigns the views unchecked; callers other than bind must guarantee they are non-null and come
   * from the same tree.
   */
  public AdapterChatHistoryFromHimVcinviteBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout checkboxArea, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull TextView descText, @NonNull LinearLayout inviteLayout, @NonNull Button joinBtn,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.checkboxArea = checkboxArea;
    this.contentLayout = contentLayout;
    this.descText = descText;
    this.inviteLayout = inviteLayout;
    this.joinBtn = joinBtn;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the layout with no parent, so the root is detached and its XML layout attributes are
   * not applied as params.
   */
  @NonNull
  public static AdapterChatHistoryFromHimVcinviteBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimVcinviteBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the addView below, so passing parent here only supplies layout
    // params.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_vcinvite, parent, false);
    // attachToParent true with a null parent would fail on this call, so callers pair true with a
    // real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimVcinviteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break leaves id on the view that failed. For example, with joinBtn absent, the message
    // names joinBtn even if titleText is absent too, because titleText is never searched.
    missingId: {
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

      id = R.id.descText;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.inviteLayout;
      LinearLayout inviteLayout = ViewBindings.findChildViewById(rootView, id);
      if (inviteLayout == null) {
        break missingId;
      }

      id = R.id.joinBtn;
      Button joinBtn = ViewBindings.findChildViewById(rootView, id);
      if (joinBtn == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Only reached with all six views found; the root must be a LinearLayout for this cast.
      return new AdapterChatHistoryFromHimVcinviteBinding((LinearLayout) rootView, checkboxArea,
          contentLayout, descText, inviteLayout, joinBtn, titleText);
    }
    // Converts the remembered id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
