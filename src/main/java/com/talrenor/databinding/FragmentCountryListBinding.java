/*
 * Gives typed, final references to the views of the country list layout. Either inflate overload
 * builds the layout and passes its root to bind, which looks up each required child by id and
 * builds the binding only when all five are found.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.talrenor.R;

public final class FragmentCountryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final Button backButton;

  @NonNull
  public final SearchEditor searchFilter;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final ExpandableListView listView;

  /**
   * Public, so callers can also build a binding from views they already hold; no check is made
   * that those views share one tree.
   */
  public FragmentCountryListBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout titleLayout, @NonNull Button backButton, @NonNull SearchEditor searchFilter, @NonNull FrameLayout progressContainer, @NonNull ExpandableListView listView) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.backButton = backButton;
    this.searchFilter = searchFilter;
    this.progressContainer = progressContainer;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCountryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCountryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because inflate with true returns the parent, not the
    // layout root that bind needs; passing parent still gives the root layout parameters that suit
    // it. A true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_country_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCountryListBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in a fixed order, so when several are absent only the first is reported,
    // such as titleLayout before listView.
    missingId: {
      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.searchFilter;
      SearchEditor searchFilter = ViewBindings.findChildViewById(rootView, id);
      if (searchFilter == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.listView;
      ExpandableListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, as happens when bind is given
      // a view from another layout.
      return new FragmentCountryListBinding((LinearLayout) rootView, titleLayout, backButton, searchFilter, progressContainer, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With backButton absent, id still holds R.id.backButton and the message ends with its name,
    // of the form package:id/backButton.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
