/*
 * Binds the fans main layout to typed fields. There are two required children: a `FrameLayout`
 * container and a `BottomNavigationView`. `inflate` builds the tree from
 * `R.layout.fragment_fans_main` and `bind` checks the container first, then the bottom bar. A
 * missing one ends in a `NullPointerException` with its resource name.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talrenor.R;

/**
 * Views of the fans screen: the child container and the bottom bar that switches between fans chats and fans friends.
 */
public final class FragmentFansMainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The `FrameLayout` at `R.id.container`. This binding only exposes it and puts nothing into it.
   */
  @NonNull
  public final FrameLayout container;

  /**
   * The `BottomNavigationView` found at `R.id.bottomNavigationView`. Its menu and listeners are
   * not set here.
   */
  @NonNull
  public final BottomNavigationView bottomNavigationView;

  public FragmentFansMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container, @NonNull BottomNavigationView bottomNavigationView) {
    this.rootView = rootView;
    this.container = container;
    this.bottomNavigationView = bottomNavigationView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFansMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFansMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. When `attachToParent` is true, `parent` must be non-null for the
    // `addView` below.
    View root = inflater.inflate(R.layout.fragment_fans_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFansMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // If both children are missing, the container is the one reported, because it is checked
      // first.
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      // The root is cast to `LinearLayout`, so the layout's top view must be of that type.
      return new FragmentFansMainBinding((LinearLayout) rootView, container, bottomNavigationView);
    }
    // Converts the numeric id into its name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
