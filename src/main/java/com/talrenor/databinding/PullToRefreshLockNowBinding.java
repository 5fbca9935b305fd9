/*
 * Binds pull_to_refresh_lock_now, whose one required child is a button on a RelativeLayout root.
 * PullToRefreshBinding also calls bind here on its hidden_lock_now_area view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class PullToRefreshLockNowBinding implements ViewBinding {
  public final RelativeLayout rootView;

  @NonNull
  public final Button hiddenChatLockNow;

  public PullToRefreshLockNowBinding(@NonNull RelativeLayout rootView,
      @NonNull Button hiddenChatLockNow) {
    this.rootView = rootView;
    this.hiddenChatLockNow = hiddenChatLockNow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PullToRefreshLockNowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PullToRefreshLockNowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent reaches parent.addView and throws, so callers that
    // attach must supply the container.
    View root = inflater.inflate(R.layout.pull_to_refresh_lock_now, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PullToRefreshLockNowBinding bind(@NonNull View rootView) {
    // With only one child there is no labeled block; a single null check throws at once with that
    // ID's resource name.
    int id = R.id.hiddenChatLockNow;
    Button hiddenChatLockNow = ViewBindings.findChildViewById(rootView, id);
    if (hiddenChatLockNow == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a RelativeLayout, including when it is the nested area view handed over by
    // PullToRefreshBinding.
    return new PullToRefreshLockNowBinding((RelativeLayout) rootView, hiddenChatLockNow);
  }
}
