/*
 * Exposes the LinearLayout root of view_group_info_header, with its ImageView and three TextViews,
 * as final fields. Both inflate overloads lead into bind. bind searches the root for each child by
 * ID in declaration order. It either builds the binding from all four or throws an exception
 * naming the first ID it did not find.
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

public final class ViewGroupInfoHeaderBinding implements ViewBinding {
  /**
   * Also what getRoot returns; bind casts the view it is given to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivGroupHeadShot;

  @NonNull
  public final TextView tvGroupJoinType;

  @NonNull
  public final TextView tvGroupMemberCount;

  @NonNull
  public final TextView tvGroupName;

  public ViewGroupInfoHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivGroupHeadShot, @NonNull TextView tvGroupJoinType,
      @NonNull TextView tvGroupMemberCount, @NonNull TextView tvGroupName) {
    this.rootView = rootView;
    this.ivGroupHeadShot = ivGroupHeadShot;
    this.tvGroupJoinType = tvGroupJoinType;
    this.tvGroupMemberCount = tvGroupMemberCount;
    this.tvGroupName = tvGroupName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupInfoHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated root detached and without layout parameters taken from a parent; the
    // caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupInfoHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_group_info_header, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupInfoHeaderBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. If tvGroupMemberCount were missing, the break would skip
    // tvGroupName and the message would name tvGroupMemberCount.
    int id;
    missingId: {
      id = R.id.ivGroupHeadShot;
      ImageView ivGroupHeadShot = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupHeadShot == null) {
        break missingId;
      }

      id = R.id.tvGroupJoinType;
      TextView tvGroupJoinType = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupJoinType == null) {
        break missingId;
      }

      id = R.id.tvGroupMemberCount;
      TextView tvGroupMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupMemberCount == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      return new ViewGroupInfoHeaderBinding((LinearLayout) rootView, ivGroupHeadShot, tvGroupJoinType,
          tvGroupMemberCount, tvGroupName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
