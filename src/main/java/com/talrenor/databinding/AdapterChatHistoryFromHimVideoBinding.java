/*
 * Binds the adapter_chat_history_from_him_video layout's root and its eleven required children to
 * typed final fields. These include a ViewStub and two custom layout classes. inflate creates the
 * view tree and passes its root to bind. bind searches the ids one by one and either builds the
 * binding or throws a NullPointerException for the first id it misses. The constructor lists its
 * parameters grouped by type rather than in field order, and bind's call matches that order.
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

public final class AdapterChatHistoryFromHimVideoBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns this.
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
  public final ImageView leftView;

  /**
   * Refers to the stub itself, not to whatever view it inflates later, so it stays the stub even
   * after the stub is inflated.
   */
  @NonNull
  public final ViewStub quoteHim;

  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final ShapeableImageView videoHimIcon;

  @NonNull
  public final RelativeLayout videoHimLayout;

  @NonNull
  public final LinearLayout videoLayout;

  @NonNull
  public final ImageView videoPlayIcon;

  /**
   * Parameters are grouped by type (the ImageViews, then the LinearLayouts, the RelativeLayouts
   * and so on), unlike the field order. Several share a type, such as rootView, downloadArea and
   * videoLayout, so swapping two of them still compiles but stores views in the wrong fields.
   */
  public AdapterChatHistoryFromHimVideoBinding(@NonNull ViewStub quoteHim,
      @NonNull ImageView leftView, @NonNull ImageView videoPlayIcon,
      @NonNull LinearLayout rootView, @NonNull LinearLayout downloadArea,
      @NonNull LinearLayout videoLayout, @NonNull RelativeLayout checkboxArea,
      @NonNull RelativeLayout content, @NonNull RelativeLayout videoHimLayout,
      @NonNull ShapeableImageView videoHimIcon, @NonNull SnatchRelativeLayout contentLayout,
      @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.checkboxArea = checkboxArea;
    this.content = content;
    this.contentLayout = contentLayout;
    this.downloadArea = downloadArea;
    this.leftView = leftView;
    this.quoteHim = quoteHim;
    this.swipeLayout = swipeLayout;
    this.videoHimIcon = videoHimIcon;
    this.videoHimLayout = videoHimLayout;
    this.videoLayout = videoLayout;
    this.videoPlayIcon = videoPlayIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root gets no layout params from a parent and stays detached.
   */
  @NonNull
  public static AdapterChatHistoryFromHimVideoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimVideoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the attach is done by hand below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Called after any attach, so a missing child throws while the root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimVideoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The first null result stops the search. For example, if both downloadArea and videoPlayIcon
    // are absent, the break occurs at downloadArea, and the seven later lookups never run.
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

      // The id resource is left_view while the field is leftView, so renaming one does not rename
      // the other.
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

      id = R.id.videoHimIcon;
      ShapeableImageView videoHimIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoHimIcon == null) {
        break missingId;
      }

      id = R.id.videoHimLayout;
      RelativeLayout videoHimLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoHimLayout == null) {
        break missingId;
      }

      id = R.id.videoLayout;
      LinearLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.videoPlayIcon;
      ImageView videoPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayIcon == null) {
        break missingId;
      }

      // Arguments follow the constructor's type-grouped order, not the order of the lookups above;
      // this is reached only when all eleven were found and the root is a LinearLayout.
      return new AdapterChatHistoryFromHimVideoBinding(quoteHim, leftView, videoPlayIcon,
          (LinearLayout) rootView, downloadArea, videoLayout, checkboxArea, content,
          videoHimLayout, videoHimIcon, contentLayout, swipeLayout);
    }
    // id is the one that failed; its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
