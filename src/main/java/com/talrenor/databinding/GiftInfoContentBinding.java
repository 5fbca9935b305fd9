/*
 * Binds the gift info content layout: a LinearLayout root with six required children, namely a
 * LinearLayout, three text views, a button and an image view. inflate creates the layout and
 * forwards the new root to bind. bind looks up each child by ID in declaration order before
 * building the binding, whose fields are final. When a lookup fails, bind stops at that child and
 * throws a NullPointerException naming it, so the fields of a returned binding are never null.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class GiftInfoContentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A LinearLayout found under the root by ID; it is a separate view from rootView, even though
   * both have the same type.
   */
  @NonNull
  public final LinearLayout giftInfoContDetailLinearLayout;

  @NonNull
  public final TextView giftInfoContDetailTextView;

  @NonNull
  public final TextView giftInfoContNameDescriptTextView;

  @NonNull
  public final TextView giftInfoContNameTextView;

  @NonNull
  public final Button giftInfoContentButton;

  @NonNull
  public final ImageView giftInfoContentIndicatorImageView;

  /**
   * Plain assignment of every reference with nothing validated here, so direct callers must pass
   * real views.
   */
  public GiftInfoContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout giftInfoContDetailLinearLayout,
      @NonNull TextView giftInfoContDetailTextView,
      @NonNull TextView giftInfoContNameDescriptTextView,
      @NonNull TextView giftInfoContNameTextView, @NonNull Button giftInfoContentButton,
      @NonNull ImageView giftInfoContentIndicatorImageView) {
    this.rootView = rootView;
    this.giftInfoContDetailLinearLayout = giftInfoContDetailLinearLayout;
    this.giftInfoContDetailTextView = giftInfoContDetailTextView;
    this.giftInfoContNameDescriptTextView = giftInfoContNameDescriptTextView;
    this.giftInfoContNameTextView = giftInfoContNameTextView;
    this.giftInfoContentButton = giftInfoContentButton;
    this.giftInfoContentIndicatorImageView = giftInfoContentIndicatorImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftInfoContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftInfoContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the returned view is the inflated root itself; the
    // optional attach follows just after.
    View root = inflater.inflate(R.layout.gift_info_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftInfoContentBinding bind(@NonNull View rootView) {
    // On a missing child view, 'id' holds the ID that was not found.
    int id;
    // id is overwritten before every lookup, so after a break it names the child that could not be
    // found.
    missingId: {
      id = R.id.giftInfoContDetailLinearLayout;
      LinearLayout giftInfoContDetailLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftInfoContDetailLinearLayout == null) {
        break missingId;
      }

      id = R.id.giftInfoContDetailTextView;
      TextView giftInfoContDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (giftInfoContDetailTextView == null) {
        break missingId;
      }

      id = R.id.giftInfoContNameDescriptTextView;
      TextView giftInfoContNameDescriptTextView = ViewBindings.findChildViewById(rootView, id);
      if (giftInfoContNameDescriptTextView == null) {
        break missingId;
      }

      id = R.id.giftInfoContNameTextView;
      TextView giftInfoContNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (giftInfoContNameTextView == null) {
        break missingId;
      }

      id = R.id.giftInfoContentButton;
      Button giftInfoContentButton = ViewBindings.findChildViewById(rootView, id);
      if (giftInfoContentButton == null) {
        break missingId;
      }

      id = R.id.giftInfoContentIndicatorImageView;
      ImageView giftInfoContentIndicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (giftInfoContentIndicatorImageView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast assumes the bound view is a
      // LinearLayout.
      return new GiftInfoContentBinding((LinearLayout) rootView, giftInfoContDetailLinearLayout,
          giftInfoContDetailTextView, giftInfoContNameDescriptTextView, giftInfoContNameTextView,
          giftInfoContentButton, giftInfoContentIndicatorImageView);
    }
    // getResourceName gives the package-qualified name, which makes the exception more useful than
    // the raw integer would.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
