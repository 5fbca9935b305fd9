/*
 * Wraps the adapter_block_member layout, a RelativeLayout holding a Material ShapeableImageView, a
 * text view and a button. Both inflate overloads feed the inflated root into bind, which finds the
 * three children by id in that order and returns a binding holding them. Otherwise it stops at the
 * first missing one and throws a NullPointerException naming its resource.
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

public final class AdapterBlockMemberBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ShapeableImageView headShotImageView;

  @NonNull
  public final TextView nickNameTextView;

  @NonNull
  public final Button unBlockButton;

  public AdapterBlockMemberBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeableImageView headShotImageView, @NonNull TextView nickNameTextView,
      @NonNull Button unBlockButton) {
    this.rootView = rootView;
    this.headShotImageView = headShotImageView;
    this.nickNameTextView = nickNameTextView;
    this.unBlockButton = unBlockButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching while still using parent for layout params. The
    // addView call then attaches, and fails if parent is null.
    View root = inflater.inflate(R.layout.adapter_block_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockMemberBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // For example, with headShotImageView and nickNameTextView present but unBlockButton absent,
    // id ends as R.id.unBlockButton and the message carries that resource name.
    missingId: {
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

      id = R.id.unBlockButton;
      // The view under this id must be a Button or a subclass; another type throws
      // ClassCastException on assignment.
      Button unBlockButton = ViewBindings.findChildViewById(rootView, id);
      if (unBlockButton == null) {
        break missingId;
      }

      // The cast of the root matches getRoot's RelativeLayout return type.
      return new AdapterBlockMemberBinding((RelativeLayout) rootView, headShotImageView,
          nickNameTextView, unBlockButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
