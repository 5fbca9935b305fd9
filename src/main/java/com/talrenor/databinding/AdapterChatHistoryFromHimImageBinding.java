/*
 * Holds final, typed references to the views of the adapter_chat_history_from_him_image layout, so
 * callers don't repeat findViewById lookups. A caller either inflates the layout, which then hands
 * the new root to bind, or calls bind on a root it already has. bind resolves every required child
 * by ID and passes them to the constructor. If any child is absent it throws, naming the first ID
 * it could not find.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout;

public final class AdapterChatHistoryFromHimImageBinding implements ViewBinding {
  /**
   * This is the layout's root and is what getRoot returns. bind casts the view it receives to
   * LinearLayout, so a root of any other type fails there with a ClassCastException.
   */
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
   * This is the ViewStub itself. Once the stub is inflated, the platform replaces it in the
   * hierarchy, so the field keeps pointing at the detached stub. The inflated view has to be taken
   * from what inflate() returns.
   */
  @NonNull
  public final ViewStub quoteHim;

  @NonNull
  public final SwipeLayout swipeLayout;

  /**
   * Parameters are grouped by view type, not in field order. Several share a type, so passing them
   * in the wrong order still compiles but binds the wrong views. The call in bind must follow this
   * order exactly.
   */
  public AdapterChatHistoryFromHimImageBinding(@NonNull ViewStub quoteHim,
      @NonNull ImageView imageHimArror, @NonNull ImageView leftView,
      @NonNull LinearLayout rootView, @NonNull LinearLayout downloadArea,
      @NonNull LinearLayout imageLayout, @NonNull RelativeLayout checkboxArea,
      @NonNull RelativeLayout content, @NonNull RelativeLayout imageRootLayout,
      @NonNull ShapeableImageView imageHimIcon, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull SwipeLayout swipeLayout) {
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
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromHimImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params that suit that parent. Attach is always false
    // here and attaching is done by hand below, so bind receives the root view rather than the
    // parent.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_image, parent, false);
    if (attachToParent) {
      // When attachToParent is true, a null parent fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimImageBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by resource name.
    int id;
    // Lookups search below the root and run in this order. When several views are missing, the
    // earliest one listed is the one reported.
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

      // The resource ID here is left_view, although the field is leftView. This ID, not the field
      // name, is what must match the layout.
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

      return new AdapterChatHistoryFromHimImageBinding(quoteHim, imageHimArror, leftView,
          (LinearLayout) rootView, downloadArea, imageLayout, checkboxArea, content,
          imageRootLayout, imageHimIcon, contentLayout, swipeLayout);
    }
    // getResourceName turns the integer into its full package:type/entry name, so the message
    // identifies the view without a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
