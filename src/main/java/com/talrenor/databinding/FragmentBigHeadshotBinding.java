/*
 * Binds the big headshot screen's views into one object of final fields: two constraint barriers,
 * an image, a progress indicator with its container and several text views. inflate builds the
 * layout and passes its root to bind. bind looks up each id below the root, throws naming the
 * first one not found, and otherwise constructs the instance. The headShotArea field is the root
 * view itself rather than a separate child.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.talrenor.R;

public final class FragmentBigHeadshotBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierDown;

  @NonNull
  public final Barrier barrierTop;

  /**
   * Same object as rootView: bind assigns both from the one root, so changes through either field
   * affect the same view.
   */
  @NonNull
  public final ConstraintLayout headShotArea;

  @NonNull
  public final ImageView headShotImage;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final LinearLayout progressBarArea;

  @NonNull
  public final TextView progressTextView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final TextView titleView;

  public FragmentBigHeadshotBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierDown, @NonNull Barrier barrierTop,
      @NonNull ConstraintLayout headShotArea, @NonNull ImageView headShotImage,
      @NonNull LinearProgressIndicator progressBar, @NonNull LinearLayout progressBarArea,
      @NonNull TextView progressTextView, @NonNull TextView statusTextView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.barrierDown = barrierDown;
    this.barrierTop = barrierTop;
    this.headShotArea = headShotArea;
    this.headShotImage = headShotImage;
    this.progressBar = progressBar;
    this.progressBarArea = progressBarArea;
    this.progressTextView = progressTextView;
    this.statusTextView = statusTextView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBigHeadshotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBigHeadshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned root as the ConstraintLayout itself. When attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_big_headshot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBigHeadshotBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.barrierDown;
      Barrier barrierDown = ViewBindings.findChildViewById(rootView, id);
      if (barrierDown == null) {
        break missingId;
      }

      id = R.id.barrierTop;
      Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      // Taken from the root by cast rather than looked up, since findChildViewById only searches
      // below the root. id is left unchanged because no check follows this step. A root that is
      // not a ConstraintLayout fails here with ClassCastException.
      ConstraintLayout headShotArea = (ConstraintLayout) rootView;

      id = R.id.headShotImage;
      ImageView headShotImage = ViewBindings.findChildViewById(rootView, id);
      if (headShotImage == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // findChildViewById is generic, so a view of another type under this id surfaces as a
      // ClassCastException on this assignment, not as the missing-view message.
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBarArea;
      LinearLayout progressBarArea = ViewBindings.findChildViewById(rootView, id);
      if (progressBarArea == null) {
        break missingId;
      }

      id = R.id.progressTextView;
      TextView progressTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressTextView == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Passes the same root twice, once as rootView and once as headShotArea. Its type was
      // already checked by the earlier cast, so this cast cannot fail differently.
      return new FragmentBigHeadshotBinding((ConstraintLayout) rootView, barrierDown, barrierTop,
          headShotArea, headShotImage, progressBar, progressBarArea, progressTextView,
          statusTextView, titleView);
    }
    // Example: if both barriers are found but headShotImage is not, id holds R.id.headShotImage
    // and the thrown message ends with id/headShotImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
