/*
 * Binds the fragment_conference_member layout: a LinearLayout root, a Button, an
 * ExpandableListView and an included sub-layout exposed as its own ViewGroupTitleBinding. bind
 * finds the three children by id in order, wraps the third through ViewGroupTitleBinding.bind, and
 * throws a NullPointerException naming the first missing id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentConferenceMemberBinding implements ViewBinding {
  public final LinearLayout rootView;

  @NonNull
  public final Button conferenceInviteBtn;

  @NonNull
  public final ExpandableListView conferenceMemberList;

  /**
   * Holds a nested binding rather than a raw view; the included layout's contents are reached
   * through ViewGroupTitleBinding's fields.
   */
  @NonNull
  public final ViewGroupTitleBinding navigation;

  public FragmentConferenceMemberBinding(@NonNull LinearLayout rootView,
      @NonNull Button conferenceInviteBtn, @NonNull ExpandableListView conferenceMemberList,
      @NonNull ViewGroupTitleBinding navigation) {
    this.rootView = rootView;
    this.conferenceInviteBtn = conferenceInviteBtn;
    this.conferenceMemberList = conferenceMemberList;
    this.navigation = navigation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConferenceMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConferenceMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_conference_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConferenceMemberBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups use the layout's snake_case ids, while the fields hold the same views under
      // camelCase names.
      id = R.id.conference_invite_btn;
      Button conferenceInviteBtn = ViewBindings.findChildViewById(rootView, id);
      if (conferenceInviteBtn == null) {
        break missingId;
      }

      id = R.id.conference_member_list;
      ExpandableListView conferenceMemberList = ViewBindings.findChildViewById(rootView, id);
      if (conferenceMemberList == null) {
        break missingId;
      }

      id = R.id.navigation;
      // Found as a plain View because only its presence is checked here; the typed wrapping
      // happens in the next step.
      View navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }
      // Wrapping happens after the null check, so ViewGroupTitleBinding.bind receives only a view
      // that exists, and anything it throws propagates out of this bind unchanged.
      ViewGroupTitleBinding binding_navigation = ViewGroupTitleBinding.bind(navigation);

      // Casts the root to LinearLayout; a root of another type throws ClassCastException here.
      return new FragmentConferenceMemberBinding((LinearLayout) rootView, conferenceInviteBtn,
          conferenceMemberList, binding_navigation);
    }
    // Reports only the first of the three ids that is missing, in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
