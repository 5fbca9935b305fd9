/*
 * Binds the adapter_chat_history_from_him_sub_infopush layout, whose root LinearLayout is also
 * exposed as subInfoPush. inflate produces the root and calls bind. bind looks up three child
 * views by id and reuses the root for subInfoPush without a lookup. It throws, naming the first id
 * not found, if any lookup fails.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterChatHistoryFromHimSubInfopushBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Declared as a plain View, so any view type under subDivider is accepted.
   */
  @NonNull
  public final View subDivider;

  @NonNull
  public final ImageView subInfoIcon;

  /**
   * The same object as rootView, so getRoot and this field return one view.
   */
  @NonNull
  public final LinearLayout subInfoPush;

  @NonNull
  public final TextView subInfoTitle;

  public AdapterChatHistoryFromHimSubInfopushBinding(@NonNull LinearLayout rootView,
      @NonNull View subDivider, @NonNull ImageView subInfoIcon, @NonNull LinearLayout subInfoPush,
      @NonNull TextView subInfoTitle) {
    this.rootView = rootView;
    this.subDivider = subDivider;
    this.subInfoIcon = subInfoIcon;
    this.subInfoPush = subInfoPush;
    this.subInfoTitle = subInfoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatHistoryFromHimSubInfopushBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatHistoryFromHimSubInfopushBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_chat_history_from_him_sub_infopush, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatHistoryFromHimSubInfopushBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.subDivider;
      View subDivider = ViewBindings.findChildViewById(rootView, id);
      if (subDivider == null) {
        break missingId;
      }

      id = R.id.sub_info_icon;
      ImageView subInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (subInfoIcon == null) {
        break missingId;
      }

      // Needs no lookup or null check, since the root is this view; the cast fails with
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout subInfoPush = (LinearLayout) rootView;

      id = R.id.sub_info_title;
      TextView subInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (subInfoTitle == null) {
        break missingId;
      }

      // rootView is passed twice in effect, once as the root and once as subInfoPush.
      return new AdapterChatHistoryFromHimSubInfopushBinding((LinearLayout) rootView, subDivider,
          subInfoIcon, subInfoPush, subInfoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the three looked-up ids can reach this point, because subInfoPush never triggers a
    // break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
