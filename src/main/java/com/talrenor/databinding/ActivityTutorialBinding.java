/*
 * View binding for the tutorial activity layout. bind looks up the bottom area, skip button,
 * indicator group and ViewPager2 by id, and throws if any is absent. The root FrameLayout is also
 * exposed under the name root.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.talrenor.R;

public final class ActivityTutorialBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout bottomLayout;

  /**
   * Holds the same FrameLayout as rootView, not a separate child.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final Button skip;

  @NonNull
  public final LinearLayout viewGroup;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * Stores the six views directly; bind is the route that ensures they are non-null.
   */
  public ActivityTutorialBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bottomLayout, @NonNull FrameLayout root, @NonNull Button skip,
      @NonNull LinearLayout viewGroup, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.root = root;
    this.skip = skip;
    this.viewGroup = viewGroup;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added to parent only on request; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorialBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run in order and id names the view being searched, so the first missing one
    // is reported.
    missingId: {
      id = R.id.bottomLayout;
      FrameLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      // root is the root view itself, cast rather than looked up, so id is not updated here and
      // this step can never break out.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.skip;
      Button skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.viewGroup;
      LinearLayout viewGroup = ViewBindings.findChildViewById(rootView, id);
      if (viewGroup == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Passes the same FrameLayout twice, once as rootView and once as root.
      return new ActivityTutorialBinding((FrameLayout) rootView, bottomLayout, root, skip,
          viewGroup, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
