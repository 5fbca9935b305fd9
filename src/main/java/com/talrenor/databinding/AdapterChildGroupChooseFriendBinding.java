/*
 * Gives typed fields for a selectable member row: check box, headshot, top and bottom text, and a
 * right-hand label. inflate creates the row from its layout and hands it to bind, and bind can
 * also wrap a view from the same layout. bind checks checkBox, downText, image, rightText and
 * topText in that order. It stops at the first one not found and throws a NullPointerException
 * naming it, so a returned binding always has all five views.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

/**
 * One member row with a check box: headshot, name, status text and a right-hand label.
 */
public final class AdapterChildGroupChooseFriendBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A real CheckBox, so selection can be read and set through its checked state rather than by
   * swapping images.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView downText;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final TextView topText;

  /**
   * Public and unchecked: a caller building a binding by hand must pass the right children, since
   * only bind verifies them.
   */
  public AdapterChildGroupChooseFriendBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkBox, @NonNull TextView downText, @NonNull ShapeableImageView image, @NonNull TextView rightText, @NonNull TextView topText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.downText = downText;
    this.image = image;
    this.rightText = rightText;
    this.topText = topText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildGroupChooseFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildGroupChooseFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent only for layout parameters; the single addView attaches it when
    // attachToParent is true, which throws if parent is null.
    View root = inflater.inflate(R.layout.adapter_child_group_choose_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildGroupChooseFriendBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.downText;
      TextView downText = ViewBindings.findChildViewById(rootView, id);
      if (downText == null) {
        break missingId;
      }

      id = R.id.image;
      // The generic lookup casts on assignment, so a view with this id must be a
      // ShapeableImageView or a ClassCastException follows.
      ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.rightText;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.topText;
      TextView topText = ViewBindings.findChildViewById(rootView, id);
      if (topText == null) {
        break missingId;
      }

      // Reached only if all five views were found; a root that is not a RelativeLayout fails this
      // cast.
      return new AdapterChildGroupChooseFriendBinding((RelativeLayout) rootView, checkBox, downText, image, rightText, topText);
    }
    // Example: if downText is absent, the message names downText even when image, rightText and
    // topText are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
