/*
 * Binds the conference-change chat row layout so callers can reach its text view and text area
 * without repeated lookups. Each inflate overload creates the layout and passes its root to bind.
 * bind resolves each required child once and fails at once if one is absent.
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

public final class AdapterChatHistoryConferenceChangeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView changeText;

  @NonNull
  public final LinearLayout changeTextArea;

  public AdapterChatHistoryConferenceChangeBinding(@NonNull LinearLayout rootView,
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
  public static AdapterChatHistoryConferenceChangeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryConferenceChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params and attachToParent alone
    // decides whether the row is added to it; a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_chat_history_conference_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryConferenceChangeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Every lookup shares the one error path after this block, so adding a required view means one
    // more id assignment and null check inside it.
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

      // The cast expects a LinearLayout root, matching getRoot's return type.
      return new AdapterChatHistoryConferenceChangeBinding((LinearLayout) rootView, changeText,
          changeTextArea);
    }
    // For a missing changeText, getResourceName gives a name of the form package:id/changeText,
    // which ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
