/*
 * Gives typed access to the views of the fragment_celebrity_list layout, including a SearchEditor,
 * a TabLayout beside a ViewPager2, a RecyclerView, progress views and an included load-more
 * layout. inflate builds the view tree and hands its root to bind, which resolves eleven required
 * children by id in a fixed order, wraps the included layout in its own binding, and passes
 * everything to the constructor. The first absent child stops bind with a NullPointerException
 * naming that id, so bind never returns an object with a missing field.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

public final class FragmentCelebrityListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * The lookup result is assigned to SearchEditor, so a view of another class under id
   * celebrityFilter fails with ClassCastException rather than returning null.
   */
  @NonNull
  public final SearchEditor celebrityFilter;

  @NonNull
  public final TextView celebrityPromotionEmptyTextView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressContainer;

  /**
   * Binding for the included layout found under id refresh; bind wraps that view with
   * AdapterChildLoadMoreBinding.bind before storing it.
   */
  @NonNull
  public final AdapterChildLoadMoreBinding refresh;

  @NonNull
  public final FrameLayout refreshLayout;

  @NonNull
  public final RecyclerView searchListView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ViewPager2 viewPager;

  public FragmentCelebrityListBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
      @NonNull SearchEditor celebrityFilter, @NonNull TextView celebrityPromotionEmptyTextView,
      @NonNull ProgressBar progress, @NonNull RelativeLayout progressContainer,
      @NonNull AdapterChildLoadMoreBinding refresh, @NonNull FrameLayout refreshLayout,
      @NonNull RecyclerView searchListView, @NonNull TabLayout tabLayout,
      @NonNull TextView titleTextView, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.celebrityFilter = celebrityFilter;
    this.celebrityPromotionEmptyTextView = celebrityPromotionEmptyTextView;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.refresh = refresh;
    this.refreshLayout = refreshLayout;
    this.searchListView = searchListView;
    this.tabLayout = tabLayout;
    this.titleTextView = titleTextView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCelebrityListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a container; use the
    // three-argument form when the eventual parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCelebrityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself; attaching happens
    // separately below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_celebrity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCelebrityListBinding bind(@NonNull View rootView) {
    int id;
    // Each missing view breaks out of this block with id holding the id that was being searched,
    // so only the first missing view in this order is reported.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.celebrityFilter;
      SearchEditor celebrityFilter = ViewBindings.findChildViewById(rootView, id);
      if (celebrityFilter == null) {
        break missingId;
      }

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

      // The resource id is progress_container though the field is progressContainer; renaming the
      // view in the layout must match this id, not the field name.
      id = R.id.progress_container;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.refresh;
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

      id = R.id.searchListView;
      RecyclerView searchListView = ViewBindings.findChildViewById(rootView, id);
      if (searchListView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast with
      // ClassCastException.
      return new FragmentCelebrityListBinding((LinearLayout) rootView, backButton, celebrityFilter,
          celebrityPromotionEmptyTextView, progress, progressContainer, binding_refresh,
          refreshLayout, searchListView, tabLayout, titleTextView, viewPager);
    }
    // getResourceName gives the full package:type/entry name, so a missing tabLayout view yields a
    // message ending in :id/tabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
