/*
 * Binds the adapter_schedule_member_list layout, whose root is a ConstraintLayout, to its four
 * required child views. inflate creates the view tree detached, optionally adds it to a parent,
 * and calls bind. bind searches each id once in a fixed order and stops at the first absent one
 * with a NullPointerException naming it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterScheduleMemberListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView headShotImageView;

  /**
   * A plain ImageView, so any ImageView subclass carrying this id satisfies the lookup.
   */
  @NonNull
  public final ImageView markImage;

  @NonNull
  public final TextView nickNameTextView;

  @NonNull
  public final TextView statusTextView;

  public AdapterScheduleMemberListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView headShotImageView, @NonNull ImageView markImage,
      @NonNull TextView nickNameTextView, @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.headShotImageView = headShotImageView;
    this.markImage = markImage;
    this.nickNameTextView = nickNameTextView;
    this.statusTextView = statusTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterScheduleMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater builds no layout params for the root and adds it
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterScheduleMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_schedule_member_list, parent, false);
    // attachToParent true requires a non-null parent; otherwise parent.addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterScheduleMemberListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.headShotImageView;
      // The lookup result is cast to the declared type on assignment. A view of another class with
      // this id throws ClassCastException instead of taking the null path.
      ShapeableImageView headShotImageView = ViewBindings.findChildViewById(rootView, id);
      if (headShotImageView == null) {
        break missingId;
      }

      id = R.id.markImage;
      ImageView markImage = ViewBindings.findChildViewById(rootView, id);
      if (markImage == null) {
        break missingId;
      }

      id = R.id.nickNameTextView;
      TextView nickNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nickNameTextView == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all four lookups, so a wrong root type only shows up
      // once every child has been found.
      return new AdapterScheduleMemberListBinding((ConstraintLayout) rootView, headShotImageView,
          markImage, nickNameTextView, statusTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
