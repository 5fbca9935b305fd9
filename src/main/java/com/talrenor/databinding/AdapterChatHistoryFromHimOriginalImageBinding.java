/*
 * Holds typed references to the views of the adapter_chat_history_from_him_original_image layout,
 * whose root is a LinearLayout. Both inflate overloads create the view tree and pass its root to
 * bind. bind can also be called on a view inflated elsewhere. It finds twelve child views by id
 * and hands them with the root to the constructor. Every reference is final, so a binding stays
 * tied to one view tree, and a missing id makes bind throw rather than return a partial binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout;

public final class AdapterChatHistoryFromHimOriginalImageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout checkboxArea;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final LinearLayout downloadArea;

  @NonNull
  public final ImageView imageHimArror;

  @NonNull
  public final ShapeableImageView imageHimIcon;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final RelativeLayout imageRootLayout;

  @NonNull
  public final ImageView leftView;

  /**
   * Refers to the ViewStub itself. Once the stub is inflated it removes itself from the hierarchy,
   * so the inflated content must be taken from the view that ViewStub.inflate returns, not from
   * this field.
   */
  @NonNull
  public final ViewStub quoteHim;

  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final TextView tagTextView;

  /**
   * Stores the references as given without checking them, because the NonNull annotations are not
   * enforced at run time.
   */
  public AdapterChatHistoryFromHimOriginalImageBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout checkboxArea, @NonNull RelativeLayout content,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull LinearLayout downloadArea,
      @NonNull ImageView imageHimArror, @NonNull ShapeableImageView imageHimIcon,
      @NonNull LinearLayout imageLayout, @NonNull RelativeLayout imageRootLayout,
      @NonNull ImageView leftView, @NonNull ViewStub quoteHim, @NonNull SwipeLayout swipeLayout,
      @NonNull TextView tagTextView) {
    this.rootView = rootView;
    this.checkboxArea = checkboxArea;
    this.content = content;
    this.contentLayout = contentLayout;
    this.downloadArea = downloadArea;
    this.imageHimArror = imageHimArror;
    this.imageHimIcon = imageHimIcon;
    this.imageLayout = imageLayout;
    this.imageRootLayout = imageRootLayout;
    this.leftView = leftView;
    this.quoteHim = quoteHim;
    this.swipeLayout = swipeLayout;
    this.tagTextView = tagTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromHimOriginalImageBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes from XML yield no LayoutParams until the
    // caller adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimOriginalImageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can build matching LayoutParams, and always with attach
    // false, because attaching during inflation would return the parent instead of the layout root
    // that bind needs. The addView below does the attaching, so a true attachToParent with a null
    // parent fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_original_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimOriginalImageBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block straight to the error path, with id still
    // holding the id that was being looked up, so the message names the first missing view in
    // lookup order. For example, if checkboxArea is found but content is not, id is R.id.content
    // when the block is left.
    missingId: {
      id = R.id.checkboxArea;
      RelativeLayout checkboxArea = ViewBindings.findChildViewById(rootView, id);
      if (checkboxArea == null) {
        break missingId;
      }

      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.downloadArea;
      LinearLayout downloadArea = ViewBindings.findChildViewById(rootView, id);
      if (downloadArea == null) {
        break missingId;
      }

      id = R.id.imageHimArror;
      ImageView imageHimArror = ViewBindings.findChildViewById(rootView, id);
      if (imageHimArror == null) {
        break missingId;
      }

      id = R.id.imageHimIcon;
      ShapeableImageView imageHimIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageHimIcon == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      LinearLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.imageRootLayout;
      RelativeLayout imageRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageRootLayout == null) {
        break missingId;
      }

      // The field leftView is looked up under the resource id left_view.
      id = R.id.left_view;
      ImageView leftView = ViewBindings.findChildViewById(rootView, id);
      if (leftView == null) {
        break missingId;
      }

      id = R.id.quoteHim;
      ViewStub quoteHim = ViewBindings.findChildViewById(rootView, id);
      if (quoteHim == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tagTextView;
      TextView tagTextView = ViewBindings.findChildViewById(rootView, id);
      if (tagTextView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new AdapterChatHistoryFromHimOriginalImageBinding((LinearLayout) rootView,
          checkboxArea, content, contentLayout, downloadArea, imageHimArror, imageHimIcon,
          imageLayout, imageRootLayout, leftView, quoteHim, swipeLayout, tagTextView);
    }
    // Converts the numeric id back to its resource name, in the form package:id/name, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
