/*
 * Builds a binding for the enterprise group creation layout. bind finds the navigation include and
 * wraps it with ViewGroupTitleBinding.bind, then finds the list. Both must exist, and the first
 * one missing is reported through an exception instead of a binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Views of the enterprise group creation screen: the title bar and the enterprise account list.
 */
public final class FragmentEnterpriseGroupAddBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ViewGroupTitleBinding navigation;

  @NonNull
  public final RecyclerView rvList;

  /**
   * Takes the title include already wrapped in its binding, not the raw view.
   */
  public FragmentEnterpriseGroupAddBinding(@NonNull LinearLayout rootView, @NonNull ViewGroupTitleBinding navigation, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.navigation = navigation;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterpriseGroupAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterpriseGroupAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root for bind. A true attachToParent
    // then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_enterprise_group_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterpriseGroupAddBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.navigation;
      View navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }
      // Wrapped right after the lookup and before rvList is checked, so the title's binding is
      // made even when rvList turns out to be missing.
      ViewGroupTitleBinding binding_navigation = ViewGroupTitleBinding.bind(navigation);

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new FragmentEnterpriseGroupAddBinding((LinearLayout) rootView, binding_navigation, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
