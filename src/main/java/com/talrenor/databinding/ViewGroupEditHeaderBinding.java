/*
 * Holds the RelativeLayout root of view_group_edit_header and five child views: a
 * ClearableEditText, a FrameLayout, an ImageView and two TextViews. inflate builds the layout and
 * attaches it to parent only on request. bind resolves the five children by ID in a fixed order
 * and throws at the first one that is absent, so every field of a returned binding is set. The
 * fields are final, so a binding refers to one view tree for its whole life, and a newly inflated
 * tree needs a new binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.custom.ClearableEditText;

public final class ViewGroupEditHeaderBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Typed as ClearableEditText, so the view with the ID etGroupName must be that class or a
   * subclass; otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ClearableEditText etGroupName;

  @NonNull
  public final FrameLayout headImageLayout;

  @NonNull
  public final ImageView headShotImage;

  @NonNull
  public final TextView tvGroupNameCount;

  @NonNull
  public final TextView tvGroupNameHint;

  public ViewGroupEditHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ClearableEditText etGroupName, @NonNull FrameLayout headImageLayout,
      @NonNull ImageView headShotImage, @NonNull TextView tvGroupNameCount,
      @NonNull TextView tvGroupNameHint) {
    this.rootView = rootView;
    this.etGroupName = etGroupName;
    this.headImageLayout = headImageLayout;
    this.headShotImage = headShotImage;
    this.tvGroupNameCount = tvGroupNameCount;
    this.tvGroupNameHint = tvGroupNameHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupEditHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupEditHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout parameters only. Attaching happens below, so the view is added to
    // parent at most once.
    View root = inflater.inflate(R.layout.view_group_edit_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupEditHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the missing view.
    // For example, if etGroupName and headImageLayout are present but headShotImage is absent, the
    // exception names headShotImage.
    missingId: {
      id = R.id.etGroupName;
      ClearableEditText etGroupName = ViewBindings.findChildViewById(rootView, id);
      if (etGroupName == null) {
        break missingId;
      }

      id = R.id.headImageLayout;
      FrameLayout headImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (headImageLayout == null) {
        break missingId;
      }

      id = R.id.headShotImage;
      ImageView headShotImage = ViewBindings.findChildViewById(rootView, id);
      if (headShotImage == null) {
        break missingId;
      }

      id = R.id.tvGroupNameCount;
      TextView tvGroupNameCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNameCount == null) {
        break missingId;
      }

      id = R.id.tvGroupNameHint;
      TextView tvGroupNameHint = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNameHint == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded.
      return new ViewGroupEditHeaderBinding((RelativeLayout) rootView, etGroupName, headImageLayout,
          headShotImage, tvGroupNameCount, tvGroupNameHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
