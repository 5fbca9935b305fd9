/*
 * Binds the adapter_chat_history_from_me_original_image layout to its LinearLayout root and twelve
 * required children. Compared with the image message binding it adds imageRootLayout, securityIcon
 * and tagTextView. Both inflate overloads end in bind. bind searches each ID in turn, wraps the
 * msgError and msg_status subtrees in nested bindings, and passes everything to the constructor. A
 * child that is not found stops the search at once with a NullPointerException naming that ID, so
 * no partly filled binding is ever returned.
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

public final class AdapterChatHistoryFromMeOriginalImageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final ShapeableImageView imageMeIcon;

  /**
   * A RelativeLayout found by ID among the root's descendants. bind resolves it right after
   * imageMeIcon.
   */
  @NonNull
  public final RelativeLayout imageRootLayout;

  @NonNull
  public final AdapterChatHistoryErrorBinding msgError;

  @NonNull
  public final AdapterChatHistoryMsgStatusBinding msgStatus;

  @NonNull
  public final ViewStub quoteMe;

  @NonNull
  public final ImageView rightView;

  /**
   * Resolved from the ID security_icon. Its absence ends binding with that resource name in the
   * error.
   */
  @NonNull
  public final ImageView securityIcon;

  @NonNull
  public final SwipeLayout swipeLayout;

  /**
   * The only TextView in this binding. bind looks it up after swipeLayout.
   */
  @NonNull
  public final TextView tagTextView;

  @NonNull
  public final LinearLayout uploadArea;

  /**
   * Thirteen parameters: the root followed by the twelve children in lookup order. Nothing is
   * validated here, so code that calls this constructor directly must supply non-null views
   * itself.
   */
  public AdapterChatHistoryFromMeOriginalImageBinding(@NonNull LinearLayout rootView,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull LinearLayout imageLayout,
      @NonNull ShapeableImageView imageMeIcon, @NonNull RelativeLayout imageRootLayout,
      @NonNull AdapterChatHistoryErrorBinding msgError,
      @NonNull AdapterChatHistoryMsgStatusBinding msgStatus, @NonNull ViewStub quoteMe,
      @NonNull ImageView rightView, @NonNull ImageView securityIcon,
      @NonNull SwipeLayout swipeLayout, @NonNull TextView tagTextView,
      @NonNull LinearLayout uploadArea) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.imageLayout = imageLayout;
    this.imageMeIcon = imageMeIcon;
    this.imageRootLayout = imageRootLayout;
    this.msgError = msgError;
    this.msgStatus = msgStatus;
    this.quoteMe = quoteMe;
    this.rightView = rightView;
    this.securityIcon = securityIcon;
    this.swipeLayout = swipeLayout;
    this.tagTextView = tagTextView;
    this.uploadArea = uploadArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromMeOriginalImageBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is neither attached nor given layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromMeOriginalImageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root, which bind searches.
    // Attachment, if wanted, happens in the next step.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_original_image, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeOriginalImageBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID, which is reported below.
    int id;
    missingId: {
      // Each step sets id before searching. A null result breaks out of the block with id naming
      // the child that failed.
      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      LinearLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.imageMeIcon;
      ShapeableImageView imageMeIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageMeIcon == null) {
        break missingId;
      }

      id = R.id.imageRootLayout;
      RelativeLayout imageRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageRootLayout == null) {
        break missingId;
      }

      id = R.id.msgError;
      View msgError = ViewBindings.findChildViewById(rootView, id);
      if (msgError == null) {
        break missingId;
      }
      // Wrapping here means the error subtree's children are checked by its own binding class,
      // which can throw independently of this method.
      AdapterChatHistoryErrorBinding binding_msgError = AdapterChatHistoryErrorBinding.bind(msgError);

      id = R.id.msg_status;
      View msgStatus = ViewBindings.findChildViewById(rootView, id);
      if (msgStatus == null) {
        break missingId;
      }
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

      // Example: if all eight earlier lookups succeeded and this one fails, id stays
      // R.id.security_icon. The thrown message ends with a name like package:id/security_icon.
      id = R.id.security_icon;
      ImageView securityIcon = ViewBindings.findChildViewById(rootView, id);
      if (securityIcon == null) {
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

      id = R.id.uploadArea;
      LinearLayout uploadArea = ViewBindings.findChildViewById(rootView, id);
      if (uploadArea == null) {
        break missingId;
      }

      // Only reached after all twelve lookups returned views. The root must be a LinearLayout, or
      // this cast throws.
      return new AdapterChatHistoryFromMeOriginalImageBinding((LinearLayout) rootView,
          contentLayout, imageLayout, imageMeIcon, imageRootLayout, binding_msgError,
          binding_msgStatus, quoteMe, rightView, securityIcon, swipeLayout, tagTextView, uploadArea);
    }
    // Runs only after a break out of the block, turning the remembered id into its resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
