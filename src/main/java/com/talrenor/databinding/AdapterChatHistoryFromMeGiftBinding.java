/*
 * Binds the outgoing gift row layout, exposing its container, an image view, the upload area, and
 * the error and status includes as nested bindings. inflate builds the layout and calls bind,
 * which finds the five required children in order. The first missing id ends binding with a
 * NullPointerException naming that id. This row has no quote stub and no swipe wrapper.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;

public final class AdapterChatHistoryFromMeGiftBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final ImageView imageMeIconLetterLocation;

  /**
   * Nested binding created from the view found under R.id.msgError by the include's own bind.
   */
  @NonNull
  public final AdapterChatHistoryErrorBinding msgError;

  @NonNull
  public final AdapterChatHistoryMsgStatusBinding msgStatus;

  @NonNull
  public final LinearLayout uploadArea;

  public AdapterChatHistoryFromMeGiftBinding(@NonNull LinearLayout rootView,
      @NonNull SnatchRelativeLayout contentLayout, @NonNull ImageView imageMeIconLetterLocation,
      @NonNull AdapterChatHistoryErrorBinding msgError,
      @NonNull AdapterChatHistoryMsgStatusBinding msgStatus, @NonNull LinearLayout uploadArea) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.imageMeIconLetterLocation = imageMeIconLetterLocation;
    this.msgError = msgError;
    this.msgStatus = msgStatus;
    this.uploadArea = uploadArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromMeGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the caller must add the returned root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromMeGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout root rather than parent; parent, if given,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_gift, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeGiftBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so the exception below can name whichever id failed.
    int id;
    // A failed null check breaks to the error path; on success the block returns the finished
    // binding and never reaches the throw.
    missingId: {
      id = R.id.contentLayout;
      SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.imageMeIconLetterLocation;
      ImageView imageMeIconLetterLocation = ViewBindings.findChildViewById(rootView, id);
      if (imageMeIconLetterLocation == null) {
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
      // The status include is looked up by msg_status and then wrapped, mirroring the error
      // include above.
      AdapterChatHistoryMsgStatusBinding binding_msgStatus = AdapterChatHistoryMsgStatusBinding.bind(msgStatus);

      id = R.id.uploadArea;
      LinearLayout uploadArea = ViewBindings.findChildViewById(rootView, id);
      if (uploadArea == null) {
        break missingId;
      }

      // The cast makes a LinearLayout root a requirement; any other root type throws
      // ClassCastException.
      return new AdapterChatHistoryFromMeGiftBinding((LinearLayout) rootView, contentLayout,
          imageMeIconLetterLocation, binding_msgError, binding_msgStatus, uploadArea);
    }
    // For example, if uploadArea is the only view missing, the four earlier lookups succeed and
    // the message ends with uploadArea's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
