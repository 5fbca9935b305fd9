/*
 * Wraps the adapter_chat_history_from_me_video layout in an object with typed references to its
 * video containers, icon, action button, upload area, swipe and content layouts, and a quote stub.
 * It also holds two nested bindings, one for the error row and one for the status row. inflate
 * creates the view tree and hands its root to bind. bind resolves each child in a fixed order and
 * either returns a fully populated object or throws.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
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

public final class AdapterChatHistoryFromMeVideoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  /**
   * Nested binding for the error row; the row view itself is msgError.getRoot().
   */
  @NonNull
  public final AdapterChatHistoryErrorBinding msgError;

  @NonNull
  public final AdapterChatHistoryMsgStatusBinding msgStatus;

  /**
   * A ViewStub placeholder. Inflating it swaps in its layout and removes the stub from the
   * hierarchy, but this field still points at the detached stub. The inflated view therefore comes
   * from the return value of inflate, not from this field.
   */
  @NonNull
  public final ViewStub quoteMe;

  @NonNull
  public final ImageView rightView;

  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final LinearLayout uploadArea;

  @NonNull
  public final ImageButton videoActionIcon;

  @NonNull
  public final LinearLayout videoLayout;

  @NonNull
  public final ShapeableImageView videoMeIcon;

  @NonNull
  public final RelativeLayout videoMeLayout;

  public AdapterChatHistoryFromMeVideoBinding(@NonNull LinearLayout rootView,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull AdapterChatHistoryErrorBinding msgError,
      @NonNull AdapterChatHistoryMsgStatusBinding msgStatus, @NonNull ViewStub quoteMe,
      @NonNull ImageView rightView, @NonNull SwipeLayout swipeLayout,
      @NonNull LinearLayout uploadArea, @NonNull ImageButton videoActionIcon,
      @NonNull LinearLayout videoLayout, @NonNull ShapeableImageView videoMeIcon,
      @NonNull RelativeLayout videoMeLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.msgError = msgError;
    this.msgStatus = msgStatus;
    this.quoteMe = quoteMe;
    this.rightView = rightView;
    this.swipeLayout = swipeLayout;
    this.uploadArea = uploadArea;
    this.videoActionIcon = videoActionIcon;
    this.videoLayout = videoLayout;
    this.videoMeIcon = videoMeIcon;
    this.videoMeLayout = videoMeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is neither attached nor given layout params from a
   * container.
   */
  @NonNull
  public static AdapterChatHistoryFromMeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed only so layout params can be built for it. The inflater's attach flag
   * stays false so that it returns the layout root that bind expects, and attachment happens
   * afterwards through addView, which needs a non-null parent.
   */
  @NonNull
  public static AdapterChatHistoryFromMeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeVideoBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // id always holds the id of the latest lookup, so a break reports the view that failed. For
    // example, if msgError and msg_status resolve but quoteMe does not, the exception names
    // R.id.quoteMe.
    missingId: {
      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.msgError;
      View msgError = ViewBindings.findChildViewById(rootView, id);
      if (msgError == null) {
        break missingId;
      }
      AdapterChatHistoryErrorBinding binding_msgError = AdapterChatHistoryErrorBinding.bind(msgError);

      id = R.id.msg_status;
      View msgStatus = ViewBindings.findChildViewById(rootView, id);
      if (msgStatus == null) {
        break missingId;
      }
      // AdapterChatHistoryMsgStatusBinding.bind throws its own NullPointerException when the
      // status row lacks msgStatus or msgTime. That failure names a status child, and the lookups
      // after this line never run.
      AdapterChatHistoryMsgStatusBinding binding_msgStatus = AdapterChatHistoryMsgStatusBinding.bind(msgStatus);

      id = R.id.quoteMe;
      ViewStub quoteMe = ViewBindings.findChildViewById(rootView, id);
      if (quoteMe == null) {
        break missingId;
      }

      id = R.id.right_view;
      ImageView rightView = ViewBindings.findChildViewById(rootView, id);
      if (rightView == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.uploadArea;
      LinearLayout uploadArea = ViewBindings.findChildViewById(rootView, id);
      if (uploadArea == null) {
        break missingId;
      }

      id = R.id.videoActionIcon;
      ImageButton videoActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoActionIcon == null) {
        break missingId;
      }

      id = R.id.videoLayout;
      LinearLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.videoMeIcon;
      ShapeableImageView videoMeIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoMeIcon == null) {
        break missingId;
      }

      id = R.id.videoMeLayout;
      RelativeLayout videoMeLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoMeLayout == null) {
        break missingId;
      }

      // Arguments are passed by position. uploadArea and videoLayout are both LinearLayout, so
      // swapping them would still compile. The cast also needs a LinearLayout root.
      return new AdapterChatHistoryFromMeVideoBinding((LinearLayout) rootView, contentLayout,
          binding_msgError, binding_msgStatus, quoteMe, rightView, swipeLayout, uploadArea,
          videoActionIcon, videoLayout, videoMeIcon, videoMeLayout);
    }
    // Reached only through a break. getResourceName returns the package:type/entry form of the id
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
