/*
 * Wraps the pull_to_refresh layout so callers reach its bear image, code button, drawing frame and
 * two nested areas through typed fields instead of repeated lookups. Both inflate methods build
 * the view tree and pass its root to bind. bind finds each child by ID and wraps the two area
 * views in their own binding classes before building one immutable holder. The first child that
 * cannot be found stops binding with an exception that names its resource ID.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class PullToRefreshBinding implements ViewBinding {
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView decorationBearImage;

  @NonNull
  public final ImageButton enterPingCodeBtn;

  @NonNull
  public final RelativeLayout enterPingCodeDrawingFrame;

  /**
   * This holds a nested binding rather than a bare view, so the enable area's own children are
   * already resolved once this object exists.
   */
  @NonNull
  public final PullToRefreshEnableBinding hiddenEnableArea;

  @NonNull
  public final PullToRefreshLockNowBinding hiddenLockNowArea;

  public PullToRefreshBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView decorationBearImage, @NonNull ImageButton enterPingCodeBtn,
      @NonNull RelativeLayout enterPingCodeDrawingFrame,
      @NonNull PullToRefreshEnableBinding hiddenEnableArea,
      @NonNull PullToRefreshLockNowBinding hiddenLockNowArea) {
    this.rootView = rootView;
    this.decorationBearImage = decorationBearImage;
    this.enterPingCodeBtn = enterPingCodeBtn;
    this.enterPingCodeDrawingFrame = enterPingCodeDrawingFrame;
    this.hiddenEnableArea = hiddenEnableArea;
    this.hiddenLockNowArea = hiddenLockNowArea;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PullToRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PullToRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout parameters from the
    // parent without adding the view. Adding happens below only on request, and then parent must
    // be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.pull_to_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PullToRefreshBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a break leaves the block with the ID of the first child
    // that returned null. For example, if the bear image and button resolve but the drawing frame
    // does not, id is R.id.enterPingCodeDrawingFrame.
    missingId: {
      id = R.id.decorationBearImage;
      ImageView decorationBearImage = ViewBindings.findChildViewById(rootView, id);
      if (decorationBearImage == null) {
        break missingId;
      }

      id = R.id.enterPingCodeBtn;
      ImageButton enterPingCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (enterPingCodeBtn == null) {
        break missingId;
      }

      id = R.id.enterPingCodeDrawingFrame;
      RelativeLayout enterPingCodeDrawingFrame = ViewBindings.findChildViewById(rootView, id);
      if (enterPingCodeDrawingFrame == null) {
        break missingId;
      }

      id = R.id.hidden_enable_area;
      View hiddenEnableArea = ViewBindings.findChildViewById(rootView, id);
      if (hiddenEnableArea == null) {
        break missingId;
      }
      // The nested bind runs before the lock-now lookup. A child missing inside the enable area
      // therefore throws from PullToRefreshEnableBinding with that inner ID, and
      // hidden_lock_now_area is never searched.
      PullToRefreshEnableBinding binding_hiddenEnableArea = PullToRefreshEnableBinding.bind(hiddenEnableArea);

      id = R.id.hidden_lock_now_area;
      View hiddenLockNowArea = ViewBindings.findChildViewById(rootView, id);
      if (hiddenLockNowArea == null) {
        break missingId;
      }
      PullToRefreshLockNowBinding binding_hiddenLockNowArea = PullToRefreshLockNowBinding.bind(hiddenLockNowArea);

      // The layout root must be a RelativeLayout; any other root type fails this cast with
      // ClassCastException even after every lookup succeeded.
      return new PullToRefreshBinding((RelativeLayout) rootView, decorationBearImage,
          enterPingCodeBtn, enterPingCodeDrawingFrame, binding_hiddenEnableArea,
          binding_hiddenLockNowArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
