/*
 * Wraps the adapter_group_leader_audit layout in an object whose final fields point at its root
 * RelativeLayout and five child views. Both inflate overloads parse the layout and pass the root
 * to bind. bind looks up each child by id and either returns a filled binding or throws. After
 * that the fields never change, and getRoot hands the root to whatever displays it.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

/**
 * One member waiting for approval: headshot, name, accept and reject buttons and the joined label.
 */
public final class AdapterGroupLeaderAuditBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnReject;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final TextView tvJoined;

  @NonNull
  public final TextView tvMemberName;

  /**
   * Stores the views exactly as given, with no lookups. bind is the path that checks each view
   * exists before calling this.
   */
  public AdapterGroupLeaderAuditBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAccept, @NonNull Button btnReject, @NonNull ShapeableImageView ivAvatar, @NonNull TextView tvJoined, @NonNull TextView tvMemberName) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnReject = btnReject;
    this.ivAvatar = ivAvatar;
    this.tvJoined = tvJoined;
    this.tvMemberName = tvMemberName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterGroupLeaderAuditBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterGroupLeaderAuditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the inflater build the root's layout params from
    // the parent, and attaching is left to the next step. When attachToParent is true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.adapter_group_leader_audit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterGroupLeaderAuditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnAccept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnReject;
      Button btnReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvJoined;
      TextView tvJoined = ViewBindings.findChildViewById(rootView, id);
      if (tvJoined == null) {
        break missingId;
      }

      id = R.id.tvMemberName;
      TextView tvMemberName = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout. Reaching this line means all
      // five lookups found a view.
      return new AdapterGroupLeaderAuditBinding((RelativeLayout) rootView, btnAccept, btnReject, ivAvatar, tvJoined, tvMemberName);
    }
    // If btnAccept and tvJoined are both absent, id still holds R.id.btnAccept, because checks
    // stop at the first miss. The message then names btnAccept in the "package:id/name" form that
    // getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
