/*
 * Holds typed references to the views of a smaller RelativeLayout-rooted layout, built from an
 * inflated layout or an existing view. Inflate builds the layout unattached, optionally adds it to
 * a parent, and passes the root to bind. Bind looks up each required child by id and throws a
 * NullPointerException naming the first one missing. FragmentChatRoomBinding.bind calls bind on
 * the view it finds under its bottom_bar id, so a gap in this layout surfaces while that larger
 * binding is built.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.ChatEditText;

public final class FragmentChatRoomBottomBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Same object as rootView: bind takes it from the root by a cast, not by a lookup.
   */
  @NonNull
  public final RelativeLayout bottom;

  @NonNull
  public final ImageButton btnAttach;

  @NonNull
  public final ImageButton btnCall;

  @NonNull
  public final ImageButton btnEmoticon;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final ImageButton btnVoice;

  @NonNull
  public final FrameLayout buttonPanel;

  @NonNull
  public final ChatEditText edit;

  @NonNull
  public final RelativeLayout inputPanel;

  /**
   * Assigns the references unchecked; bind is the path that ensures every one is non-null.
   */
  public FragmentChatRoomBottomBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottom, @NonNull ImageButton btnAttach, @NonNull ImageButton btnCall,
      @NonNull ImageButton btnEmoticon, @NonNull Button btnSend, @NonNull ImageButton btnVoice,
      @NonNull FrameLayout buttonPanel, @NonNull ChatEditText edit,
      @NonNull RelativeLayout inputPanel) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.btnAttach = btnAttach;
    this.btnCall = btnCall;
    this.btnEmoticon = btnEmoticon;
    this.btnSend = btnSend;
    this.btnVoice = btnVoice;
    this.buttonPanel = buttonPanel;
    this.edit = edit;
    this.inputPanel = inputPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatRoomBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatRoomBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the inflated root, not the parent, is returned. It then attaches the
    // root manually when asked.
    View root = inflater.inflate(R.layout.fragment_chat_room_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatRoomBottomBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root must be a RelativeLayout, or this cast throws a ClassCastException before any
      // lookup runs.
      RelativeLayout bottom = (RelativeLayout) rootView;

      id = R.id.btn_attach;
      ImageButton btnAttach = ViewBindings.findChildViewById(rootView, id);
      if (btnAttach == null) {
        break missingId;
      }

      id = R.id.btn_call;
      ImageButton btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btn_emoticon;
      ImageButton btnEmoticon = ViewBindings.findChildViewById(rootView, id);
      if (btnEmoticon == null) {
        break missingId;
      }

      id = R.id.btn_send;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btn_voice;
      ImageButton btnVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnVoice == null) {
        break missingId;
      }

      id = R.id.button_panel;
      FrameLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.edit;
      // The lookup is cast to ChatEditText, so a view of another class under this id fails with a
      // ClassCastException instead of returning.
      ChatEditText edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.input_panel;
      RelativeLayout inputPanel = ViewBindings.findChildViewById(rootView, id);
      if (inputPanel == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The root is passed twice, as rootView and
      // as bottom.
      return new FragmentChatRoomBottomBinding((RelativeLayout) rootView, bottom, btnAttach,
          btnCall, btnEmoticon, btnSend, btnVoice, buttonPanel, edit, inputPanel);
    }
    // Turns the id of the failed lookup into its resource name so the exception message identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
