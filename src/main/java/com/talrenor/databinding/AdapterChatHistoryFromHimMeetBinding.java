/*
 * Binds the adapter_chat_history_from_him_meet layout's root and seven required children,
 * including two buttons, to final fields. Inflating creates the tree and hands its root to bind.
 * bind looks each child up below the root in a fixed order and throws, naming the ID, at the first
 * one missing. An instance therefore always has every field set.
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

public final class AdapterChatHistoryFromHimMeetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnMeetSettings;

  @NonNull
  public final Button btnStartMeet;

  @NonNull
  public final RelativeLayout checkboxArea;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  /**
   * This is a plain View, so the lookup accepts any view class carrying this ID.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout meetLayout;

  @NonNull
  public final TextView tvMessage;

  public AdapterChatHistoryFromHimMeetBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnMeetSettings, @NonNull Button btnStartMeet,
      @NonNull RelativeLayout checkboxArea, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull View divider, @NonNull LinearLayout meetLayout, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnMeetSettings = btnMeetSettings;
    this.btnStartMeet = btnStartMeet;
    this.checkboxArea = checkboxArea;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.meetLayout = meetLayout;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromHimMeetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimMeetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent supplies layout params for that container. Attach stays false so that the
    // returned view is the layout root that bind needs.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_meet, parent, false);
    if (attachToParent) {
      // This requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimMeetBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by resource name.
    int id;
    // Each lookup sets id before searching, so when a lookup returns null the break leaves id
    // naming the missing view. For example, a layout lacking only tvMessage passes six lookups and
    // reports tvMessage.
    missingId: {
      id = R.id.btnMeetSettings;
      Button btnMeetSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnMeetSettings == null) {
        break missingId;
      }

      id = R.id.btnStartMeet;
      Button btnStartMeet = ViewBindings.findChildViewById(rootView, id);
      if (btnStartMeet == null) {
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

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.meetLayout;
      LinearLayout meetLayout = ViewBindings.findChildViewById(rootView, id);
      if (meetLayout == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. The two Button arguments share a
      // type, so swapping them would compile but bind each button to the other field.
      return new AdapterChatHistoryFromHimMeetBinding((LinearLayout) rootView, btnMeetSettings,
          btnStartMeet, checkboxArea, contentLayout, divider, meetLayout, tvMessage);
    }
    // The qualified resource name is resolved only on this failure path, and it makes the
    // exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
