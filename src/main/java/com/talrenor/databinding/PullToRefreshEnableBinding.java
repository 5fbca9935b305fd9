/*
 * Binds pull_to_refresh_enable and gives typed access to two text views, two buttons and an image
 * under a RelativeLayout root. Besides its own inflate path, this bind is called by
 * PullToRefreshBinding.bind on the hidden_enable_area view, so the class also serves as a nested
 * binding inside that larger layout. Lookups run in field order and stop at the first missing
 * child.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class PullToRefreshEnableBinding implements ViewBinding {
  public final RelativeLayout rootView;

  @NonNull
  public final TextView enableHiddenChatTxt;

  @NonNull
  public final TextView hiddenChatDescTxt;

  @NonNull
  public final Button hiddenChatEnable;

  @NonNull
  public final Button hiddenChatNotNow;

  @NonNull
  public final ImageView hiddenEnableBox;

  public PullToRefreshEnableBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView enableHiddenChatTxt, @NonNull TextView hiddenChatDescTxt,
      @NonNull Button hiddenChatEnable, @NonNull Button hiddenChatNotNow,
      @NonNull ImageView hiddenEnableBox) {
    this.rootView = rootView;
    this.enableHiddenChatTxt = enableHiddenChatTxt;
    this.hiddenChatDescTxt = hiddenChatDescTxt;
    this.hiddenChatEnable = hiddenChatEnable;
    this.hiddenChatNotNow = hiddenChatNotNow;
    this.hiddenEnableBox = hiddenEnableBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PullToRefreshEnableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PullToRefreshEnableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with parent only as a source of layout parameters. It is added to
    // parent afterwards only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.pull_to_refresh_enable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PullToRefreshEnableBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id first, so the exit path knows which one failed. If
    // hiddenChatNotNow is absent, the two text views and hiddenChatEnable have already resolved,
    // id holds R.id.hiddenChatNotNow, and hidden_enable_box is skipped.
    missingId: {
      id = R.id.enableHiddenChatTxt;
      TextView enableHiddenChatTxt = ViewBindings.findChildViewById(rootView, id);
      if (enableHiddenChatTxt == null) {
        break missingId;
      }

      id = R.id.hiddenChatDescTxt;
      TextView hiddenChatDescTxt = ViewBindings.findChildViewById(rootView, id);
      if (hiddenChatDescTxt == null) {
        break missingId;
      }

      id = R.id.hiddenChatEnable;
      Button hiddenChatEnable = ViewBindings.findChildViewById(rootView, id);
      if (hiddenChatEnable == null) {
        break missingId;
      }

      id = R.id.hiddenChatNotNow;
      Button hiddenChatNotNow = ViewBindings.findChildViewById(rootView, id);
      if (hiddenChatNotNow == null) {
        break missingId;
      }

      id = R.id.hidden_enable_box;
      ImageView hiddenEnableBox = ViewBindings.findChildViewById(rootView, id);
      if (hiddenEnableBox == null) {
        break missingId;
      }

      // When reached from PullToRefreshBinding, the area view passed in must be a RelativeLayout;
      // otherwise this cast throws and the outer bind fails with it.
      return new PullToRefreshEnableBinding((RelativeLayout) rootView, enableHiddenChatTxt,
          hiddenChatDescTxt, hiddenChatEnable, hiddenChatNotNow, hiddenEnableBox);
    }
    // The exception escapes to whoever called bind, including an outer PullToRefreshBinding.bind,
    // which does not catch it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
