/*
 * Holds direct references to the views of the adapter_chat_history_from_him_ginvite layout,
 * including a Material ShapeableImageView for ivAvatar. Either inflate overload creates the tree
 * and passes it to bind. bind resolves seven children by id in a fixed order and builds the
 * instance only when all of them are present. Otherwise it throws a NullPointerException that
 * names the first absent id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;

public final class AdapterChatHistoryFromHimGinviteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout checkboxArea;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final LinearLayout inviteLayout;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final TextView tvGroupNum;

  @NonNull
  public final TextView tvInviteName;

  @NonNull
  public final TextView tvTitle;

  public AdapterChatHistoryFromHimGinviteBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout checkboxArea, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull LinearLayout inviteLayout, @NonNull ShapeableImageView ivAvatar,
      @NonNull TextView tvGroupNum, @NonNull TextView tvInviteName, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.checkboxArea = checkboxArea;
    this.contentLayout = contentLayout;
    this.inviteLayout = inviteLayout;
    this.ivAvatar = ivAvatar;
    this.tvGroupNum = tvGroupNum;
    this.tvInviteName = tvInviteName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The narrower LinearLayout return type saves callers a cast when they add the row to a
    // container.
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromHimGinviteBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes are not resolved against any container, so
    // the caller applies them when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimGinviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so that `root` is the inflated view; LayoutInflater returns the
    // parent when it attaches. The view is added by hand only on request, and a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_ginvite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimGinviteBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to one throw. `id` is written before each search
    // so the throw reports the right child: if tvGroupNum and tvTitle are both missing, tvGroupNum
    // is named because it is checked first.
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

      id = R.id.inviteLayout;
      LinearLayout inviteLayout = ViewBindings.findChildViewById(rootView, id);
      if (inviteLayout == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvGroupNum;
      TextView tvGroupNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNum == null) {
        break missingId;
      }

      id = R.id.tvInviteName;
      TextView tvInviteName = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteName == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new AdapterChatHistoryFromHimGinviteBinding((LinearLayout) rootView, checkboxArea,
          contentLayout, inviteLayout, ivAvatar, tvGroupNum, tvInviteName, tvTitle);
    }
    // The full "package:id/name" resource name is used so the exception identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
