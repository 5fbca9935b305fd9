/*
 * Gives typed access to the views of the fragment_media_collection layout. The inflate methods
 * inflate the layout and hand the root to bind. bind finds the five children in order and builds
 * the binding, or throws naming the first absent id. The public constructor also lets a caller
 * assemble a binding from views it already has.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;
import com.talrenor.R;

/**
 * Views of the shared media screen: the title bar with back and select buttons, the tabs and the tab's fragment.
 */
public final class FragmentMediaCollectionBinding implements ViewBinding {
  /**
   * Public, so callers can use it directly as well as through getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as TextView, so bind fails at assignment if the view at this id is not a TextView.
   */
  @NonNull
  public final TextView btnSelect;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * bind requires this view, so a layout that drops this id cannot be bound.
   */
  @NonNull
  public final FrameLayout fragmentContainerView;

  public FragmentMediaCollectionBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull TextView tvTitle, @NonNull TextView btnSelect, @NonNull TabLayout tabLayout, @NonNull FrameLayout fragmentContainerView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvTitle = tvTitle;
    this.btnSelect = btnSelect;
    this.tabLayout = tabLayout;
    this.fragmentContainerView = fragmentContainerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView gives the same tree as attaching during inflation. It
    // also keeps root as the inflated layout's own root rather than the parent that an attaching
    // inflate would return.
    View root = inflater.inflate(R.layout.fragment_media_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaCollectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.btnSelect;
      TextView btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.fragmentContainerView;
      FrameLayout fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      // The root is cast only after all five children were found.
      return new FragmentMediaCollectionBinding((LinearLayout) rootView, btnBack, tvTitle, btnSelect, tabLayout, fragmentContainerView);
    }
    // If the tab layout alone is missing, the first three lookups succeed and id is R.id.tabLayout
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
