/*
 * Binds the adapter_conference_member_child_item layout, whose RelativeLayout root holds an image,
 * a name and a button. bind first takes the root itself as friendListItemLayout, then looks up
 * image, name and remindBtn. It returns a binding only when all three are present and otherwise
 * throws a NullPointerException with the first missing id.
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

public final class AdapterConferenceMemberChildItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout friendListItemLayout;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final Button remindBtn;

  public AdapterConferenceMemberChildItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout friendListItemLayout, @NonNull ShapeableImageView image,
      @NonNull TextView name, @NonNull Button remindBtn) {
    this.rootView = rootView;
    this.friendListItemLayout = friendListItemLayout;
    this.image = image;
    this.name = name;
    this.remindBtn = remindBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterConferenceMemberChildItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterConferenceMemberChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_conference_member_child_item, parent, false);
    // addView needs a non-null parent, so attachToParent true with a null parent fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterConferenceMemberChildItemBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // friendListItemLayout is the root view itself, not a child, so it needs no lookup and can
      // never be missing; rootView and friendListItemLayout end up as the same object. The cast
      // throws ClassCastException before any lookup if the root is not a RelativeLayout.
      RelativeLayout friendListItemLayout = (RelativeLayout) rootView;

      // id is set before each lookup, so a break leaves the failing id behind for the error
      // message.
      id = R.id.image;
      ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.remindBtn;
      Button remindBtn = ViewBindings.findChildViewById(rootView, id);
      if (remindBtn == null) {
        break missingId;
      }

      return new AdapterConferenceMemberChildItemBinding((RelativeLayout) rootView,
          friendListItemLayout, image, name, remindBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
