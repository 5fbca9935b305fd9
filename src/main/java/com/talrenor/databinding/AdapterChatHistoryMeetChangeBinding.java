/*
 * Wraps the adapter_chat_history_meet_change layout in an object exposing its changeText view and
 * the changeTextArea container around it. inflate builds the tree and passes its root to bind.
 * bind resolves both children and either returns a complete object or throws, naming the missing
 * id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterChatHistoryMeetChangeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView changeText;

  @NonNull
  public final LinearLayout changeTextArea;

  public AdapterChatHistoryMeetChangeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView changeText, @NonNull LinearLayout changeTextArea) {
    this.rootView = rootView;
    this.changeText = changeText;
    this.changeTextArea = changeTextArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is returned detached and without layout params from a container.
   */
  @NonNull
  public static AdapterChatHistoryMeetChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with the attach flag false keeps the returned view as this layout's root, which bind
   * requires. A true attachToParent then adds it through parent, which must be non-null.
   */
  @NonNull
  public static AdapterChatHistoryMeetChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_chat_history_meet_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryMeetChangeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // changeText is looked up first. If it is present but changeTextArea is missing, id is
    // R.id.changeTextArea at the break and that name appears in the message.
    missingId: {
      id = R.id.changeText;
      TextView changeText = ViewBindings.findChildViewById(rootView, id);
      if (changeText == null) {
        break missingId;
      }

      id = R.id.changeTextArea;
      LinearLayout changeTextArea = ViewBindings.findChildViewById(rootView, id);
      if (changeTextArea == null) {
        break missingId;
      }

      // The cast holds only when the layout root is a LinearLayout.
      return new AdapterChatHistoryMeetChangeBinding((LinearLayout) rootView, changeText,
          changeTextArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
