/*
 * Binds the group search layout to typed fields. `inflate` builds the tree from
 * `R.layout.fragment_group_search` and `bind` requires a progress row, a search field, a tab
 * strip, a title bar and a pager. The title bar is an included layout wrapped in
 * `ViewGroupTitleBinding`. Lookups run in a fixed order, and the first missing view is reported in
 * a `NullPointerException`. The tabs and pager are only exposed here; nothing links them together.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.talrenor.R;

/**
 * Views of the group search screen: title bar, keyword field, result tabs and pages, and the
 * progress row.
 */
public final class FragmentGroupSearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A `LinearLayout` holding the progress row. This binding does not set its visibility.
   */
  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final SearchEditor searchEditor;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Built by `ViewGroupTitleBinding.bind` over the view at `R.id.titleLayout`, so the title's own
   * children are reached through it.
   */
  @NonNull
  public final ViewGroupTitleBinding titleLayout;

  /**
   * A `ViewPager2`. No adapter is set here, so the fragment must supply one before pages appear.
   */
  @NonNull
  public final ViewPager2 viewPager;

  public FragmentGroupSearchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout progressLayout, @NonNull SearchEditor searchEditor, @NonNull TabLayout tabLayout, @NonNull ViewGroupTitleBinding titleLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.progressLayout = progressLayout;
    this.searchEditor = searchEditor;
    this.tabLayout = tabLayout;
    this.titleLayout = titleLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the layout params; adding it to the parent is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_group_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The progress row is checked first, so it is reported before any other missing view.
      id = R.id.progressLayout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.searchEditor;
      SearchEditor searchEditor = ViewBindings.findChildViewById(rootView, id);
      if (searchEditor == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The title bar is looked up fourth, after the tabs. A layout missing both the tabs and the
      // title reports the tabs.
      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      ViewGroupTitleBinding binding_titleLayout = ViewGroupTitleBinding.bind(titleLayout);

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all five views are found. The root must be a `LinearLayout` for the
      // cast.
      return new FragmentGroupSearchBinding((LinearLayout) rootView, progressLayout, searchEditor, tabLayout, binding_titleLayout, viewPager);
    }
    // The id kept from the failed step is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
