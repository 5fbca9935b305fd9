/*
 * Binds the adapter_child_celebrity_list layout to typed, final fields for one list item. The two
 * inflate overloads create the tree from the layout resource and funnel into bind. bind resolves
 * five children by id, reuses the LinearLayout root as celebrityPromotionListItemLayout, and calls
 * the constructor only once every reference is found. A missing child raises a
 * NullPointerException naming the id that failed. A root that is not a LinearLayout fails its cast
 * instead.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterChildCelebrityListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView addFriendButton;

  @NonNull
  public final LinearLayout celebrityPromotionListItemLayout;

  @NonNull
  public final FrameLayout endLayout;

  @NonNull
  public final ShapeableImageView headShotImageView;

  @NonNull
  public final TextView nickNameTextView;

  @NonNull
  public final TextView statusText;

  public AdapterChildCelebrityListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addFriendButton, @NonNull LinearLayout celebrityPromotionListItemLayout,
      @NonNull FrameLayout endLayout, @NonNull ShapeableImageView headShotImageView,
      @NonNull TextView nickNameTextView, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.addFriendButton = addFriendButton;
    this.celebrityPromotionListItemLayout = celebrityPromotionListItemLayout;
    this.endLayout = endLayout;
    this.headShotImageView = headShotImageView;
    this.nickNameTextView = nickNameTextView;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildCelebrityListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildCelebrityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the item root itself; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.adapter_child_celebrity_list, parent, false);
    // When attachToParent is true a null parent causes a NullPointerException in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildCelebrityListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each null check breaks out to the throw below, and id then still holds the id just searched.
    // If headShotImageView is missing, the message names the headShotImageView resource, and
    // nickNameTextView and statusText are never looked up.
    missingId: {
      id = R.id.addFriendButton;
      ImageView addFriendButton = ViewBindings.findChildViewById(rootView, id);
      if (addFriendButton == null) {
        break missingId;
      }

      // Taken from the root instead of a lookup; this cast and the one in the constructor call
      // both require a LinearLayout root.
      LinearLayout celebrityPromotionListItemLayout = (LinearLayout) rootView;

      id = R.id.endLayout;
      FrameLayout endLayout = ViewBindings.findChildViewById(rootView, id);
      if (endLayout == null) {
        break missingId;
      }

      id = R.id.headShotImageView;
      ShapeableImageView headShotImageView = ViewBindings.findChildViewById(rootView, id);
      if (headShotImageView == null) {
        break missingId;
      }

      id = R.id.nickNameTextView;
      TextView nickNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nickNameTextView == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new AdapterChildCelebrityListBinding((LinearLayout) rootView, addFriendButton,
          celebrityPromotionListItemLayout, endLayout, headShotImageView, nickNameTextView,
          statusText);
    }
    // Converts the failing numeric id into its resource name so the exception identifies the exact
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
