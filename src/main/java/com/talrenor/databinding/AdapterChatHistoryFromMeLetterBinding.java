/*
 * Binds the adapter_chat_history_from_me_letter layout to its LinearLayout root and five named
 * children. inflate builds the tree, and bind resolves each child by ID in a fixed order, turning
 * the msgError and msg_status subtrees into their own binding objects. The first child not found
 * stops binding with a NullPointerException that names its ID.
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

public final class AdapterChatHistoryFromMeLetterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SnatchRelativeLayout contentLayout;

  @NonNull
  public final ImageView imageMeIconLetterLocation;

  @NonNull
  public final AdapterChatHistoryErrorBinding msgError;

  @NonNull
  public final AdapterChatHistoryMsgStatusBinding msgStatus;

  @NonNull
  public final LinearLayout uploadArea;

  /**
   * Stores each reference as given without checking it. Only the path through bind ensures that
   * every reference was actually found in the tree.
   */
  public AdapterChatHistoryFromMeLetterBinding(@NonNull LinearLayout rootView,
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
  public static AdapterChatHistoryFromMeLetterBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attachment means the root receives no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromMeLetterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the returned View is this layout's root. Attaching
    // afterwards with addView keeps that root as the one bind receives.
    View root = inflater.inflate(R.layout.adapter_chat_history_from_me_letter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromMeLetterBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID, which is reported below.
    int id;
    missingId: {
      // Lookups run in the order contentLayout, imageMeIconLetterLocation, msgError, msg_status,
      // uploadArea. A break leaves id at the first one that is missing.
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
      // This binding is built only after its view was found, so a missing msg_status view is
      // reported here rather than inside the nested binding.
      AdapterChatHistoryMsgStatusBinding binding_msgStatus = AdapterChatHistoryMsgStatusBinding.bind(msgStatus);

      id = R.id.uploadArea;
      LinearLayout uploadArea = ViewBindings.findChildViewById(rootView, id);
      if (uploadArea == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast requires the view passed to bind to
      // be a LinearLayout.
      return new AdapterChatHistoryFromMeLetterBinding((LinearLayout) rootView, contentLayout,
          imageMeIconLetterLocation, binding_msgError, binding_msgStatus, uploadArea);
    }
    // getResourceName turns the numeric ID into its resource name. For example, if only the last
    // lookup fails, the message ends with id/uploadArea.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
