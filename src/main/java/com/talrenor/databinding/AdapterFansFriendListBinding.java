/*
 * Binds the adapter_fans_friend_list layout to final typed fields. The layout is a RelativeLayout
 * row with a delete button, an image, a mark image, three text views and two inner containers. The
 * inflate overloads create the tree and route it through bind, which resolves each child in a
 * fixed order and stops at the first one that is missing. Every field is final, so a binding stays
 * tied to the one tree it was made from.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterFansFriendListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView downText;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final ImageView markImage;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final LinearLayout topItem;

  @NonNull
  public final TextView topText;

  public AdapterFansFriendListBinding(@NonNull RelativeLayout rootView, @NonNull Button btnDelete,
      @NonNull RelativeLayout content, @NonNull TextView downText,
      @NonNull ShapeableImageView image, @NonNull ImageView markImage,
      @NonNull TextView rightText, @NonNull LinearLayout topItem, @NonNull TextView topText) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.content = content;
    this.downText = downText;
    this.image = image;
    this.markImage = markImage;
    this.rightText = rightText;
    this.topItem = topItem;
    this.topText = topText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFansFriendListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container, so this form suits a tree
    // that other code attaches later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFansFriendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so layout params can be derived. Attachment happens below so the
    // binding is built from the row root, because with attach set to true the inflater would
    // return the parent instead.
    View root = inflater.inflate(R.layout.adapter_fans_friend_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFansFriendListBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Each lookup first stores its id, so when a check breaks out the id names that exact view.
      // If markImage is absent, for example, id still holds R.id.markImage and the message reports
      // it.
      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.downText;
      TextView downText = ViewBindings.findChildViewById(rootView, id);
      if (downText == null) {
        break missingId;
      }

      id = R.id.image;
      ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.markImage;
      ImageView markImage = ViewBindings.findChildViewById(rootView, id);
      if (markImage == null) {
        break missingId;
      }

      id = R.id.rightText;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.topItem;
      LinearLayout topItem = ViewBindings.findChildViewById(rootView, id);
      if (topItem == null) {
        break missingId;
      }

      id = R.id.topText;
      TextView topText = ViewBindings.findChildViewById(rootView, id);
      if (topText == null) {
        break missingId;
      }

      // Reaching this point means all eight children were found. The cast assumes the layout's
      // root is a RelativeLayout and throws ClassCastException otherwise.
      return new AdapterFansFriendListBinding((RelativeLayout) rootView, btnDelete, content,
          downText, image, markImage, rightText, topItem, topText);
    }
    // getResourceName turns the int id into its readable package:type/name form, which is why the
    // id, not the view, is kept.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
