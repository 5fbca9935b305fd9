/*
 * Exposes the LinearLayout root of the adapter_search_friend_result layout and its three required
 * children, a Button, a ShapeableImageView and a TextView, as final fields. inflate creates the
 * view tree, and bind fills the fields by id lookup, stopping at the first missing view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterSearchFriendResultBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button addFriendButton;

  @NonNull
  public final ShapeableImageView headShotImageView;

  @NonNull
  public final TextView nickNameTextView;

  public AdapterSearchFriendResultBinding(@NonNull LinearLayout rootView,
      @NonNull Button addFriendButton, @NonNull ShapeableImageView headShotImageView,
      @NonNull TextView nickNameTextView) {
    this.rootView = rootView;
    this.addFriendButton = addFriendButton;
    this.headShotImageView = headShotImageView;
    this.nickNameTextView = nickNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSearchFriendResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSearchFriendResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so the return value is the new root. The parent, if any,
    // only shapes its layout params before the manual addView below.
    View root = inflater.inflate(R.layout.adapter_search_friend_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSearchFriendResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This view is checked first, so a layout missing this Button fails naming its id even if
      // the other two views are also missing.
      id = R.id.addFriendButton;
      Button addFriendButton = ViewBindings.findChildViewById(rootView, id);
      if (addFriendButton == null) {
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

      // Reached only when all three lookups returned non-null. The root cast here throws
      // ClassCastException if the root is not a LinearLayout.
      return new AdapterSearchFriendResultBinding((LinearLayout) rootView, addFriendButton,
          headShotImageView, nickNameTextView);
    }
    // getResourceName turns the stored id into its package:type/entry name. An id unknown to these
    // resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
