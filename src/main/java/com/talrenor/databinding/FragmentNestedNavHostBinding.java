/*
 * Binds R.layout.fragment_nested_nav_host, whose ConstraintLayout root holds a
 * FragmentContainerView, a MaterialToolbar and two FrameLayouts. inflate builds the tree and bind
 * finds the four children by id in a fixed order. The constructor only stores them. A missing
 * child stops bind with a NullPointerException naming its resource.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.talrenor.R;

// 定義UI設計資源,可以利用viewbinding所取得的IDs獲取此layout下每個Component
public final class FragmentNestedNavHostBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * The field keeps the capitalised name of its layout id, R.id.NavigationTargetView, as it
   * stands.
   */
  @NonNull
  public final FrameLayout NavigationTargetView;

  /**
   * This field is filled from R.id.nav_host_fragment, an id written in underscore form, so
   * searching for the field name alone will not find the id in the layout.
   */
  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final FrameLayout toolbarLayout;

  public FragmentNestedNavHostBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout NavigationTargetView, @NonNull FragmentContainerView navHostFragment,
      @NonNull MaterialToolbar toolbar, @NonNull FrameLayout toolbarLayout) {
    this.rootView = rootView;
    this.NavigationTargetView = NavigationTargetView;
    this.navHostFragment = navHostFragment;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNestedNavHostBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload delegates with a null parent and no attach, so the root gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNestedNavHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. With attachToParent true, the addView below needs
    // it to be non-null.
    View root = inflater.inflate(R.layout.fragment_nested_nav_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNestedNavHostBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup in progress. A break from this labelled block therefore reports
    // the first missing child, while success returns from inside the block.
    missingId: {
      id = R.id.NavigationTargetView;
      FrameLayout NavigationTargetView = ViewBindings.findChildViewById(rootView, id);
      if (NavigationTargetView == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      FrameLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException after
      // all four children were found.
      return new FragmentNestedNavHostBinding((ConstraintLayout) rootView, NavigationTargetView,
          navHostFragment, toolbar, toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
