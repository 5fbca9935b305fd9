/*
 * Wraps the adapter_chat_history_red_envelope_change layout: a LinearLayout root holding the
 * changeText view and the changeTextArea layout. The inflate methods build the view tree and hand
 * its root to bind. bind looks up each required child by id and, if either is absent, fails with
 * the missing id's resource name.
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

public final class AdapterChatHistoryRedEnvelopeChangeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView changeText;

  @NonNull
  public final LinearLayout changeTextArea;

  public AdapterChatHistoryRedEnvelopeChangeBinding(@NonNull LinearLayout rootView,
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

  @NonNull
  public static AdapterChatHistoryRedEnvelopeChangeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryRedEnvelopeChangeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; the root is added to it afterwards when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_chat_history_red_envelope_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryRedEnvelopeChangeBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after a break it names the view that was not
    // found.
    int id;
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

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new AdapterChatHistoryRedEnvelopeChangeBinding((LinearLayout) rootView, changeText,
          changeTextArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
