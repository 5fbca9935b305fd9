/*
 * Holds typed references to the views of the fragment_group_info layout, so callers reach them
 * without repeated lookups. Callers either inflate the layout through inflate, which passes the
 * new view to bind, or pass an existing tree straight to bind. bind finds each required child by
 * id and wraps the three included sub-layouts in their own binding objects. It then either builds
 * this object or throws, naming the first id it could not find. The fields are final and set only
 * by the constructor, so an instance never changes which views it points to.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class FragmentGroupInfoBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnLeaveGroup;

  /**
   * Wraps the included header sub-layout, so its inner views are reached through this nested
   * binding rather than directly from this class.
   */
  @NonNull
  public final ViewGroupInfoHeaderBinding groupInfoHeader;

  @NonNull
  public final LinearLayout groupInfoPage;

  @NonNull
  public final ShapeableImageView ivLeader;

  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final ViewGroupTitleBinding titleBar;

  @NonNull
  public final TextView tvGroupLeader;

  /**
   * Only stores the arguments; bind is the path that checks each view exists before calling it, so
   * direct callers must supply non-null views themselves.
   */
  public FragmentGroupInfoBinding(@NonNull RelativeLayout rootView, @NonNull Button btnLeaveGroup,
      @NonNull ViewGroupInfoHeaderBinding groupInfoHeader, @NonNull LinearLayout groupInfoPage,
      @NonNull ShapeableImageView ivLeader, @NonNull DialogProgressbarMessageBinding progressDialog,
      @NonNull ViewGroupTitleBinding titleBar, @NonNull TextView tvGroupLeader) {
    this.rootView = rootView;
    this.btnLeaveGroup = btnLeaveGroup;
    this.groupInfoHeader = groupInfoHeader;
    this.groupInfoPage = groupInfoPage;
    this.ivLeader = ivLeader;
    this.progressDialog = progressDialog;
    this.titleBar = titleBar;
    this.tvGroupLeader = tvGroupLeader;
  }

  /**
   * Returns the same RelativeLayout passed to the constructor, narrowed from the View type the
   * interface declares.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Equal to inflate(inflater, null, false): the new root has no parent and gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the parent only supplies layout params here and
    // the returned root is always the inflated view; attaching happens in the next step, which
    // needs a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_group_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupInfoBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // Each lookup sets id first and breaks out on null, so the lookups run in this order, the
    // first missing one is reported, and later views are not searched.
    missingId: {
      id = R.id.btnLeaveGroup;
      Button btnLeaveGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnLeaveGroup == null) {
        break missingId;
      }

      id = R.id.groupInfoHeader;
      View groupInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoHeader == null) {
        break missingId;
      }
      // The included view is found first and then handed to the nested binding's own bind, which
      // checks that sub-layout's children and may throw on its own.
      ViewGroupInfoHeaderBinding binding_groupInfoHeader = ViewGroupInfoHeaderBinding.bind(groupInfoHeader);

      // The resource id is group_info_page while the field is groupInfoPage, so renaming either
      // one means checking the other.
      id = R.id.group_info_page;
      LinearLayout groupInfoPage = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoPage == null) {
        break missingId;
      }

      id = R.id.ivLeader;
      ShapeableImageView ivLeader = ViewBindings.findChildViewById(rootView, id);
      if (ivLeader == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      ViewGroupTitleBinding binding_titleBar = ViewGroupTitleBinding.bind(titleBar);

      id = R.id.tvGroupLeader;
      TextView tvGroupLeader = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupLeader == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a tree whose root is not a
      // RelativeLayout.
      return new FragmentGroupInfoBinding((RelativeLayout) rootView, btnLeaveGroup,
          binding_groupInfoHeader, groupInfoPage, ivLeader, binding_progressDialog, binding_titleBar,
          tvGroupLeader);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry; e.g. if only
    // tvGroupLeader is absent, all six earlier lookups succeed and the message ends with
    // :id/tvGroupLeader.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
