/*
 * Binds the incoming-call layout, R.layout.fragment_voip_incoming_call, whose ConstraintLayout
 * root holds accept and decline images, an avatar, a guideline and three text views. The inflate
 * methods build the tree and pass its root to bind. bind fetches each child by id in a fixed order
 * and feeds them to the constructor. The first absent child ends bind with a NullPointerException
 * naming its resource.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class FragmentVoipIncomingCallBinding implements ViewBinding {
  /**
   * root and rootView end up as the same ConstraintLayout object, because bind passes the one
   * view, cast twice, for both. getRoot returns root.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView ivAcceptCall;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivDeclineCall;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final TextView tvLeaveMessage;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPhoneNumber;

  public FragmentVoipIncomingCallBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView ivAcceptCall, @NonNull ShapeableImageView ivAvatar,
      @NonNull ImageView ivDeclineCall, @NonNull ConstraintLayout rootView,
      @NonNull Guideline topGuideline, @NonNull TextView tvLeaveMessage, @NonNull TextView tvName,
      @NonNull TextView tvPhoneNumber) {
    this.root = root;
    this.ivAcceptCall = ivAcceptCall;
    this.ivAvatar = ivAvatar;
    this.ivDeclineCall = ivDeclineCall;
    this.rootView = rootView;
    this.topGuideline = topGuideline;
    this.tvLeaveMessage = tvLeaveMessage;
    this.tvName = tvName;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentVoipIncomingCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoipIncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached: parent only supplies layout params, and attachToParent true needs a
    // non-null parent for the addView call.
    View root = inflater.inflate(R.layout.fragment_voip_incoming_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoipIncomingCallBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Any break skips the return and falls through to the throw below, with id still holding the
    // lookup that failed. For example, if the first two images are found and ivDeclineCall is not,
    // the message names ivDeclineCall.
    missingId: {
      id = R.id.ivAcceptCall;
      ImageView ivAcceptCall = ViewBindings.findChildViewById(rootView, id);
      if (ivAcceptCall == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivDeclineCall;
      ImageView ivDeclineCall = ViewBindings.findChildViewById(rootView, id);
      if (ivDeclineCall == null) {
        break missingId;
      }

      // This cast happens before the guideline lookup, so a root that is not a ConstraintLayout
      // throws ClassCastException here even if every later child is present. The result fills the
      // rootView field.
      ConstraintLayout rootView1 = (ConstraintLayout) rootView;

      id = R.id.topGuideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.tvLeaveMessage;
      TextView tvLeaveMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveMessage == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      // Only reached when all seven child lookups returned non-null.
      return new FragmentVoipIncomingCallBinding((ConstraintLayout) rootView, ivAcceptCall, ivAvatar,
          ivDeclineCall, rootView1, topGuideline, tvLeaveMessage, tvName, tvPhoneNumber);
    }
    // The resource name makes the message readable instead of showing a bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
