/*
 * Wraps the adapter_group_search layout so callers reach its root RelativeLayout and its three
 * child views through final fields. inflate parses the layout and then calls bind. bind finds each
 * child by id in a fixed order and throws on the first one that is absent, so a returned binding
 * never holds a null view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * One group search result: the group's icon, name and leader.
 */
public final class AdapterGroupSearchBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivGroupHeadShot;

  @NonNull
  public final TextView tvGroupLeader;

  @NonNull
  public final TextView tvGroupName;

  /**
   * Only assigns the fields. The null checks live in bind, so code calling this directly must
   * supply real views itself.
   */
  public AdapterGroupSearchBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivGroupHeadShot, @NonNull TextView tvGroupLeader, @NonNull TextView tvGroupName) {
    this.rootView = rootView;
    this.ivGroupHeadShot = ivGroupHeadShot;
    this.tvGroupLeader = tvGroupLeader;
    this.tvGroupName = tvGroupName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterGroupSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterGroupSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params. Adding the root to it happens below, and that
    // step fails if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.adapter_group_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterGroupSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivGroupHeadShot;
      ImageView ivGroupHeadShot = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupHeadShot == null) {
        break missingId;
      }

      id = R.id.tvGroupLeader;
      TextView tvGroupLeader = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupLeader == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      // All three views were found. The root must be a RelativeLayout, or this cast throws
      // ClassCastException.
      return new AdapterGroupSearchBinding((RelativeLayout) rootView, ivGroupHeadShot, tvGroupLeader, tvGroupName);
    }
    // With ivGroupHeadShot present but tvGroupLeader absent, id holds R.id.tvGroupLeader here, and
    // the exception text ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
