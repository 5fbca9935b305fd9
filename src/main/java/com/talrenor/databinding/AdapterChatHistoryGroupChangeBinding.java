/*
 * Wraps the adapter_chat_history_group_change layout in an object exposing its groupChange text
 * view and its groupChangeArea container. Both inflate overloads end in bind, which finds the two
 * children and either returns the object or throws, naming the first one absent.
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

public final class AdapterChatHistoryGroupChangeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView groupChange;

  @NonNull
  public final LinearLayout groupChangeArea;

  public AdapterChatHistoryGroupChangeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView groupChange, @NonNull LinearLayout groupChangeArea) {
    this.rootView = rootView;
    this.groupChange = groupChange;
    this.groupChangeArea = groupChangeArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root is neither attached nor given parent layout params.
   */
  @NonNull
  public static AdapterChatHistoryGroupChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is applied after inflation with addView, so inflate returns the layout root
   * that bind expects. When the flag is true, parent must not be null.
   */
  @NonNull
  public static AdapterChatHistoryGroupChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_chat_history_group_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryGroupChangeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // groupChange is checked before groupChangeArea, so when both are absent the message names
    // groupChange.
    missingId: {
      id = R.id.groupChange;
      TextView groupChange = ViewBindings.findChildViewById(rootView, id);
      if (groupChange == null) {
        break missingId;
      }

      id = R.id.groupChangeArea;
      LinearLayout groupChangeArea = ViewBindings.findChildViewById(rootView, id);
      if (groupChangeArea == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root throws
      // ClassCastException.
      return new AdapterChatHistoryGroupChangeBinding((LinearLayout) rootView, groupChange,
          groupChangeArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
