/*
 * Gives typed access to the views of the fragment_broadcast_sticker_promote layout: back and done
 * buttons, a message field, an image preview, a target member list with its headings, and a title
 * bar. inflate only creates the tree and delegates to bind. bind looks up eight children by id in
 * declaration order and throws, naming the first absent one. Unlike the sticker screen binding,
 * every child here is a plain view, so no nested binding runs.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentBroadcastStickerPromoteBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final TextView targetMemberList;

  /**
   * Held as a plain RelativeLayout, not a nested binding; btnBack and btnDone are looked up
   * separately from the root.
   */
  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final TextView titleMessageContent;

  @NonNull
  public final TextView titleTargetMember;

  public FragmentBroadcastStickerPromoteBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnDone, @NonNull EditText etMessage,
      @NonNull ImageView ivPreview, @NonNull TextView targetMemberList,
      @NonNull RelativeLayout titleBar, @NonNull TextView titleMessageContent,
      @NonNull TextView titleTargetMember) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.etMessage = etMessage;
    this.ivPreview = ivPreview;
    this.targetMemberList = targetMemberList;
    this.titleBar = titleBar;
    this.titleMessageContent = titleMessageContent;
    this.titleTargetMember = titleTargetMember;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBroadcastStickerPromoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBroadcastStickerPromoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_broadcast_sticker_promote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBroadcastStickerPromoteBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.btn_back;
      // btn_back must be a Button in this layout. The title bar binding reads the same id as an
      // ImageButton, and ImageButton does not extend Button, so each layout needs its own class
      // there.
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.etMessage;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.target_member_list;
      TextView targetMemberList = ViewBindings.findChildViewById(rootView, id);
      if (targetMemberList == null) {
        break missingId;
      }

      // Same id as the title bar include in the sticker screen, but here it is read directly as a
      // RelativeLayout.
      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_message_content;
      TextView titleMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (titleMessageContent == null) {
        break missingId;
      }

      id = R.id.title_target_member;
      TextView titleTargetMember = ViewBindings.findChildViewById(rootView, id);
      if (titleTargetMember == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root cast throws ClassCastException if
      // the inflated root is not a RelativeLayout.
      return new FragmentBroadcastStickerPromoteBinding((RelativeLayout) rootView, btnBack, btnDone,
          etMessage, ivPreview, targetMemberList, titleBar, titleMessageContent, titleTargetMember);
    }
    // getResourceName turns the numeric id into its full resource name for the message; for
    // example, a missing etMessage yields a name ending in id/etMessage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
