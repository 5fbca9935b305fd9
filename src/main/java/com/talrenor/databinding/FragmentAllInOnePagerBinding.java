/*
 * Binds the all-in-one pager layout to typed final references for a ProgressBar, two Material
 * TabLayout views and a ViewPager2 under a RelativeLayout root. Both inflate overloads end in
 * bind, which finds the four children by ID in a fixed order and then calls the constructor. A
 * missing child makes bind throw rather than return a partial binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.talrenor.R;

public final class FragmentAllInOnePagerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * A second TabLayout under its own ID; bind requires both tabLayout and tabLayoutDarker to be
   * present.
   */
  @NonNull
  public final TabLayout tabLayoutDarker;

  @NonNull
  public final ViewPager2 viewPager;

  public FragmentAllInOnePagerBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull TabLayout tabLayout,
      @NonNull TabLayout tabLayoutDarker, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.tabLayout = tabLayout;
    this.tabLayoutDarker = tabLayoutDarker;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllInOnePagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves attaching to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllInOnePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the layout root, not parent, is passed to bind; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_all_in_one_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllInOnePagerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // id tracks the current lookup, so the break leaves it naming the first missing child in the
      // order progressBar, tabLayout, tabLayoutDarker, viewPager.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabLayoutDarker;
      TabLayout tabLayoutDarker = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutDarker == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Needs a RelativeLayout root; any other root class fails this cast with ClassCastException.
      return new FragmentAllInOnePagerBinding((RelativeLayout) rootView, progressBar, tabLayout,
          tabLayoutDarker, viewPager);
    }
    // Example: if only viewPager is missing, the first three lookups succeed and the message
    // carries the resource name of R.id.viewPager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
