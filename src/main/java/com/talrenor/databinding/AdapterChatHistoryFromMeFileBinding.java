/*
 * Binds the outgoing file message row layout: the file card with its icon, name and size, plus the
 * upload area, quote stub, swipe wrapper and the nested error and status bindings. The two inflate
 * overloads build the layout and call bind. bind checks fourteen child ids in the same order as
 * the constructor parameters and reports the first missing one by resource name in a
 * NullPointerException. Any instance that is returned has every view present.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout;

public final class AdapterChatHistoryFromMeFileBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final LinearLayout fileInfoLayout;

  @NonNull
  public final LinearLayout fileLayout;

  @NonNull
  public final ImageView fileMeIcon;

  /**
   * Typed as the androidx ConstraintLayout, so the layout must use that class for this id, not
   * another ConstraintLayout implementation.
   */
  @NonNull
  public final ConstraintLayout fileMeLayout;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final FrameLayout iconLayout;

  @NonNull
  public final AdapterChatHistoryErrorBinding msgError;

  /**
   * Wraps the include found under R.id.msg_status, bound through the include's own bind.
   */
  @NonNull
  public final AdapterChatHistoryMsgStatusBinding msgStatus;

  /**
   * Held as the stub only; views inflated from it later are not referenced here.
   */
  @NonNull
  public final ViewStub quoteMe;

  @NonNull
  public final ImageView rightView;

  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final LinearLayout uploadArea;

  /**
   * Several parameters share a type (three LinearLayouts, two ImageViews, two TextViews), so
   * swapping arguments of the same type still compiles and silently crosses fields; keep the order
   * exact.
   */
  public AdapterChatHistoryFromMeFileBinding(@NonNull LinearLayout rootView,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull LinearLayout fileInfoLayout,
      @NonNull LinearLayout fileLayout, @NonNull ImageView fileMeIcon,
      @NonNull ConstraintLayout fileMeLayout, @NonNull TextView fileName, @NonNull TextView fileSize,
      @NonNull FrameLayout iconLayout, @NonNull AdapterChatHistoryErrorBinding msgError,
      @NonNull AdapterChatHistoryMsgStatusBinding msgStatus, @NonNull ViewStub quoteMe,
      @NonNull ImageView rightView, @NonNull SwipeLayout swipeLayout,
      @NonNull LinearLayout uploadArea) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.fileInfoLayout = fileInfoLayout;
    this.fileLayout = fileLayout;
    this.fileMeIcon = fileMeIcon;
    this.fileMeLayout = fileMeLayout;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.iconLayout = iconLayout;
    this.msgError = msgError;
    this.msgStatus = msgStatus;
    this.quoteMe = quoteMe;
    this.rightView = rightView;
    this.swipeLayout = swipeLayout;
    this.uploadArea = uploadArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromMeFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's layout_ attributes have no effect until it
    // is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromMeFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root and not parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_file, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since attachToParent true with a null parent fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeFileBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; after a break it still names the first missing view.
    int id;
    // Lookups run top to bottom, so if both fileName and fileSize were missing, only fileName
    // would be reported, because its check comes first.
    missingId: {
      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.fileInfoLayout;
      LinearLayout fileInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileInfoLayout == null) {
        break missingId;
      }

      id = R.id.fileLayout;
      LinearLayout fileLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileLayout == null) {
        break missingId;
      }

      id = R.id.fileMeIcon;
      ImageView fileMeIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileMeIcon == null) {
        break missingId;
      }

      id = R.id.fileMeLayout;
      ConstraintLayout fileMeLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileMeLayout == null) {
        break missingId;
      }

      id = R.id.fileName;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.fileSize;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.iconLayout;
      FrameLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.msgError;
      // Found as a plain View only to serve as the root of the nested error binding.
      View msgError = ViewBindings.findChildViewById(rootView, id);
      if (msgError == null) {
        break missingId;
      }
      // Builds the error include's own binding before the next lookup, so the include's children
      // are resolved here as well.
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

      // Requires the layout root to be a LinearLayout for the cast; the fourteen children follow
      // in constructor order.
      return new AdapterChatHistoryFromMeFileBinding((LinearLayout) rootView, contentLayout,
          fileInfoLayout, fileLayout, fileMeIcon, fileMeLayout, fileName, fileSize, iconLayout,
          binding_msgError, binding_msgStatus, quoteMe, rightView, swipeLayout, uploadArea);
    }
    // Error path, reached only after a break: converts the failing id to its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
