/*
 * Holds typed references to the broadcast photo layout: an image preview and three included
 * sub-layouts wrapped in their own bindings. inflate produces the layout and hands its root to
 * bind. bind resolves image_preview, then the member field, the loading panel and the title bar in
 * order. It stops with an exception at the first id that is not found, so a returned instance has
 * every field set.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentBroadcastPhotoBinding implements ViewBinding {
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final FragmentBroadcastFriendsChooseFieldBinding memberChooseField;

  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  @NonNull
  public final FragmentBroadcastTitleBarBinding titleBar;

  public FragmentBroadcastPhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imagePreview,
      @NonNull FragmentBroadcastFriendsChooseFieldBinding memberChooseField,
      @NonNull DialogProgressbarMessageBinding pbLoading,
      @NonNull FragmentBroadcastTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.imagePreview = imagePreview;
    this.memberChooseField = memberChooseField;
    this.pbLoading = pbLoading;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBroadcastPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root's declared layout parameters are not resolved, and the caller
    // attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBroadcastPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root. When attachToParent is true, addView appends it as the
    // parent's last child, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_broadcast_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBroadcastPhotoBinding bind(@NonNull View rootView) {
    int id;
    // Each search first writes its id into id, so a break exits with the first absent view's id
    // ready for the exception message.
    missingId: {
      id = R.id.image_preview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.member_choose_field;
      View memberChooseField = ViewBindings.findChildViewById(rootView, id);
      if (memberChooseField == null) {
        break missingId;
      }
      FragmentBroadcastFriendsChooseFieldBinding binding_memberChooseField = FragmentBroadcastFriendsChooseFieldBinding.bind(memberChooseField);

      id = R.id.pbLoading;
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      // A loading layout lacking one of its own children makes this nested bind throw before
      // title_bar is looked up.
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      FragmentBroadcastTitleBarBinding binding_titleBar = FragmentBroadcastTitleBarBinding.bind(titleBar);

      // The root cast runs last. A root that is not a RelativeLayout throws ClassCastException
      // even when every child was found.
      return new FragmentBroadcastPhotoBinding((RelativeLayout) rootView, imagePreview,
          binding_memberChooseField, binding_pbLoading, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
