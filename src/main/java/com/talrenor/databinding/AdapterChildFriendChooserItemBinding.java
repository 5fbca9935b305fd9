/*
 * Gives typed access to one selectable account row, so an adapter can set its headshot, mark, two
 * text lines and check mark without repeated lookups. inflate creates the row from its layout and
 * passes it to bind, and bind can also wrap any view built from the same layout. bind requires all
 * five children and checks them in the order checkBox, downText, image, markImage, topText. The
 * first child it does not find ends the search, and that child is named in a NullPointerException.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

/**
 * One selectable account row: headshot, mark, two lines of text and a check mark.
 */
public final class AdapterChildFriendChooserItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * checkBox is an ImageView, not a CheckBox, so it has no checked state of its own; whatever
   * shows selection has to be set on its image by the caller.
   */
  @NonNull
  public final ImageView checkBox;

  @NonNull
  public final TextView downText;

  /**
   * The view with this id must be a ShapeableImageView; the generic lookup in bind casts on
   * assignment, so a plain ImageView there throws ClassCastException.
   */
  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final ImageView markImage;

  @NonNull
  public final TextView topText;

  public AdapterChildFriendChooserItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView checkBox, @NonNull TextView downText, @NonNull ShapeableImageView image, @NonNull ImageView markImage, @NonNull TextView topText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.downText = downText;
    this.image = image;
    this.markImage = markImage;
    this.topText = topText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildFriendChooserItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildFriendChooserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent's layout parameters apply; with attachToParent true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.adapter_child_friend_chooser_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildFriendChooserItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.checkBox;
      ImageView checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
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

      id = R.id.topText;
      TextView topText = ViewBindings.findChildViewById(rootView, id);
      if (topText == null) {
        break missingId;
      }

      // Runs only after every lookup has succeeded, so each field of the new binding is non-null;
      // a root that is not a RelativeLayout fails the cast.
      return new AdapterChildFriendChooserItemBinding((RelativeLayout) rootView, checkBox, downText, image, markImage, topText);
    }
    // id holds whichever of the five ids failed last, which is the first one checked that was
    // missing, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
