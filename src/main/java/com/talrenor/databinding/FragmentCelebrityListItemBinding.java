/*
 * Holds typed references to the views of the fragment_celebrity_list_item layout, whose root is a
 * RelativeLayout with a RecyclerView, a text view, progress views and an included load-more
 * layout. inflate builds the tree and passes its root to bind, which finds six required children
 * by id in a fixed order, wraps the included layout in its own binding and constructs the object.
 * The first missing id aborts with a NullPointerException.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentCelebrityListItemBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the layout root to it; getRoot returns this same
   * view.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView celebrityPromotionEmptyTextView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AdapterChildLoadMoreBinding refresh;

  @NonNull
  public final FrameLayout refreshLayout;

  public FragmentCelebrityListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView celebrityPromotionEmptyTextView, @NonNull ProgressBar progress,
      @NonNull RelativeLayout progressContainer, @NonNull RecyclerView recyclerView,
      @NonNull AdapterChildLoadMoreBinding refresh, @NonNull FrameLayout refreshLayout) {
    this.rootView = rootView;
    this.celebrityPromotionEmptyTextView = celebrityPromotionEmptyTextView;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.recyclerView = recyclerView;
    this.refresh = refresh;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCelebrityListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCelebrityListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not parent, comes back; addView below then needs
    // parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_celebrity_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCelebrityListItemBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block leaves id set to the view that was not found and skips
    // the constructor call.
    missingId: {
      id = R.id.celebrityPromotionEmptyTextView;
      TextView celebrityPromotionEmptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (celebrityPromotionEmptyTextView == null) {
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

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh;
      // Fetched as a plain View because it is the root of an included layout, which
      // AdapterChildLoadMoreBinding.bind then wraps.
      View refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }
      AdapterChildLoadMoreBinding binding_refresh = AdapterChildLoadMoreBinding.bind(refresh);

      id = R.id.refreshLayout;
      FrameLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new FragmentCelebrityListItemBinding((RelativeLayout) rootView,
          celebrityPromotionEmptyTextView, progress, progressContainer, recyclerView, binding_refresh,
          refreshLayout);
    }
    // Example: with every view present except recyclerView, the block exits at that check and the
    // thrown message names id/recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
