/*
 * Gives typed access to the views of the fragment_broadcast_sticker layout. inflate builds the
 * view tree from that layout and passes its root to bind. bind finds each required child by id and
 * wraps three of them (the member choose field, the loading panel and the title bar) in their own
 * binding classes. It keeps the sticker preview as the view itself and stores everything in final
 * fields. Any absent child makes bind throw, so a binding it returns never holds a null field.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView;

public final class FragmentBroadcastStickerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Binding of an included layout, not a view; its root is the child found by
   * R.id.member_choose_field.
   */
  @NonNull
  public final FragmentBroadcastFriendsChooseFieldBinding memberChooseField;

  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  @NonNull
  public final StickerImageView stickerPreview;

  @NonNull
  public final FragmentBroadcastTitleBarBinding titleBar;

  public FragmentBroadcastStickerBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentBroadcastFriendsChooseFieldBinding memberChooseField,
      @NonNull DialogProgressbarMessageBinding pbLoading,
      @NonNull StickerImageView stickerPreview, @NonNull FragmentBroadcastTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.memberChooseField = memberChooseField;
    this.pbLoading = pbLoading;
    this.stickerPreview = stickerPreview;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBroadcastStickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays unattached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBroadcastStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, and attaching happens in the next step; attachToParent true
    // needs a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_broadcast_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBroadcastStickerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the view that failed.
    // For example, if member_choose_field is found but pbLoading is not, the message names the
    // pbLoading resource.
    missingId: {
      id = R.id.member_choose_field;
      View memberChooseField = ViewBindings.findChildViewById(rootView, id);
      if (memberChooseField == null) {
        break missingId;
      }
      // The nested bind runs at once, so a view missing inside the included layout throws from
      // there before sticker_preview or title_bar is checked.
      FragmentBroadcastFriendsChooseFieldBinding binding_memberChooseField = FragmentBroadcastFriendsChooseFieldBinding.bind(memberChooseField);

      id = R.id.pbLoading;
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

      id = R.id.sticker_preview;
      StickerImageView stickerPreview = ViewBindings.findChildViewById(rootView, id);
      if (stickerPreview == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      FragmentBroadcastTitleBarBinding binding_titleBar = FragmentBroadcastTitleBarBinding.bind(titleBar);

      // Reached only when all four lookups succeed; casting the root throws ClassCastException if
      // it is not a RelativeLayout.
      return new FragmentBroadcastStickerBinding((RelativeLayout) rootView,
          binding_memberChooseField, binding_pbLoading, stickerPreview, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
