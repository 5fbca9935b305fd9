/*
 * Wraps the adapter_bulletin_list layout: a LinearLayout root with seven required children, one
 * ImageView, one ShapeableImageView and five text views. inflate turns the layout into views and
 * calls bind, which resolves each child by id in field order and stops at the first that is not
 * found. On success all seven views plus the root go into the binding's final fields. On failure
 * the missing id's resource name is put into a NullPointerException, and a child of an unexpected
 * type throws ClassCastException.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterBulletinListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView attachmentImageView;

  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final ShapeableImageView headshotImageView;

  @NonNull
  public final TextView nickNameTextView;

  @NonNull
  public final TextView postTimeTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView updateTimeTextView;

  public AdapterBulletinListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView attachmentImageView, @NonNull TextView contentTextView,
      @NonNull ShapeableImageView headshotImageView, @NonNull TextView nickNameTextView,
      @NonNull TextView postTimeTextView, @NonNull TextView titleTextView,
      @NonNull TextView updateTimeTextView) {
    this.rootView = rootView;
    this.attachmentImageView = attachmentImageView;
    this.contentTextView = contentTextView;
    this.headshotImageView = headshotImageView;
    this.nickNameTextView = nickNameTextView;
    this.postTimeTextView = postTimeTextView;
    this.titleTextView = titleTextView;
    this.updateTimeTextView = updateTimeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBulletinListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBulletinListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using parent only for layout params keeps attachment under the caller's flag; a true flag
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.adapter_bulletin_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBulletinListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Breaking out lands on the throw after this block, with id still holding the lookup that
    // failed.
    missingId: {
      id = R.id.attachmentImageView;
      // This is the first lookup; if it fails, nothing else is searched.
      ImageView attachmentImageView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentImageView == null) {
        break missingId;
      }

      id = R.id.contentTextView;
      TextView contentTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.headshotImageView;
      // ShapeableImageView is from the Material components library, so the view under this id must
      // be that class or a subclass.
      ShapeableImageView headshotImageView = ViewBindings.findChildViewById(rootView, id);
      if (headshotImageView == null) {
        break missingId;
      }

      id = R.id.nickNameTextView;
      TextView nickNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nickNameTextView == null) {
        break missingId;
      }

      // For example, if postTimeTextView is absent, the four earlier lookups succeed and id is set
      // to R.id.postTimeTextView. titleTextView and updateTimeTextView are never searched.
      id = R.id.postTimeTextView;
      TextView postTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (postTimeTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.updateTimeTextView;
      TextView updateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (updateTimeTextView == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the root cast requires a
      // LinearLayout.
      return new AdapterBulletinListBinding((LinearLayout) rootView, attachmentImageView,
          contentTextView, headshotImageView, nickNameTextView, postTimeTextView, titleTextView,
          updateTimeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
