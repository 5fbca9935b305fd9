/*
 * Binds the block-member screen's views into one object of final fields: a back button, a TextView
 * and a RecyclerView for the member list, a progress bar with its container, and a title area.
 * inflate builds the layout and passes its root to bind. bind looks up the six ids below the root
 * in order and throws naming the first one not found. Otherwise it builds the instance.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentBlockMemberBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * Bound separately from the RecyclerView. Nothing in this binding shows or hides either one, so
   * their visibility is set by whoever uses the fields.
   */
  @NonNull
  public final TextView blockMemberListEmptyView;

  @NonNull
  public final RecyclerView blockMemberListView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentBlockMemberBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
      @NonNull TextView blockMemberListEmptyView, @NonNull RecyclerView blockMemberListView,
      @NonNull ProgressBar progress, @NonNull RelativeLayout progressContainer,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.blockMemberListEmptyView = blockMemberListEmptyView;
    this.blockMemberListView = blockMemberListView;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlockMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlockMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the LinearLayout as the returned root. When attachToParent is true, parent must
    // be non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_block_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlockMemberBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookup order matches the constructor order, so the error names the earliest absent view in
    // that order.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.blockMemberListEmptyView;
      TextView blockMemberListEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (blockMemberListEmptyView == null) {
        break missingId;
      }

      id = R.id.blockMemberListView;
      // findChildViewById is generic, so a view of another type under this id is only caught on
      // this assignment, as a ClassCastException rather than the missing-view message.
      RecyclerView blockMemberListView = ViewBindings.findChildViewById(rootView, id);
      if (blockMemberListView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_container;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type fails here with ClassCastException
      // after all lookups have passed.
      return new FragmentBlockMemberBinding((LinearLayout) rootView, backButton,
          blockMemberListEmptyView, blockMemberListView, progress, progressContainer, titleLayout);
    }
    // For example, if backButton exists but blockMemberListEmptyView does not, id holds that
    // second id and the message ends with id/blockMemberListEmptyView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
