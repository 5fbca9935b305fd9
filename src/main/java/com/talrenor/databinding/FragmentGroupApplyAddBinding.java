/*
 * Holds typed references to the views of the fragment_group_apply_add layout. Three of them, the
 * header, progress and title areas, are exposed as nested bindings rather than raw views. bind
 * looks up twelve ids in a fixed order. Each included sub-layout is found as a plain View and
 * wrapped by its own binding's bind before the next id is checked. The two inflate overloads build
 * the tree and then defer to bind. All fields are final and set once per call.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentGroupApplyAddBinding implements ViewBinding {
  /**
   * bind casts the root it receives to RelativeLayout, so a tree with another root type throws
   * ClassCastException after every lookup passes.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final CheckBox applyCheckBox;

  @NonNull
  public final LinearLayout applyLayout;

  @NonNull
  public final ScrollView contentLayout;

  @NonNull
  public final EditText etGroupPwd;

  @NonNull
  public final ImageView groupLeaderImageView;

  @NonNull
  public final TextView groupLeaderTextView;

  /**
   * A binding over an included sub-layout, not a view; its child views are reached through this
   * object.
   */
  @NonNull
  public final ViewGroupInfoHeaderBinding headerLayout;

  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final Button rejectButton;

  @NonNull
  public final ViewGroupTitleBinding titleLayout;

  @NonNull
  public final TextView tvGroupJoinDesc;

  /**
   * Assigns the arguments without checks; bind is the route that guarantees each one came from the
   * matching id.
   */
  public FragmentGroupApplyAddBinding(@NonNull RelativeLayout rootView, @NonNull Button addButton,
      @NonNull CheckBox applyCheckBox, @NonNull LinearLayout applyLayout,
      @NonNull ScrollView contentLayout, @NonNull EditText etGroupPwd,
      @NonNull ImageView groupLeaderImageView, @NonNull TextView groupLeaderTextView,
      @NonNull ViewGroupInfoHeaderBinding headerLayout,
      @NonNull DialogProgressbarMessageBinding progressDialog, @NonNull Button rejectButton,
      @NonNull ViewGroupTitleBinding titleLayout, @NonNull TextView tvGroupJoinDesc) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.applyCheckBox = applyCheckBox;
    this.applyLayout = applyLayout;
    this.contentLayout = contentLayout;
    this.etGroupPwd = etGroupPwd;
    this.groupLeaderImageView = groupLeaderImageView;
    this.groupLeaderTextView = groupLeaderTextView;
    this.headerLayout = headerLayout;
    this.progressDialog = progressDialog;
    this.rejectButton = rejectButton;
    this.titleLayout = titleLayout;
    this.tvGroupJoinDesc = tvGroupJoinDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupApplyAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupApplyAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params, while false keeps the
    // returned view the layout root. Attaching, if asked for, happens below and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_group_apply_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first missing id in declaration order, so that id alone is reported. If
   * etGroupPwd and rejectButton are both absent, the message names etGroupPwd.
   */
  @NonNull
  public static FragmentGroupApplyAddBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.addButton;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.applyCheckBox;
      CheckBox applyCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (applyCheckBox == null) {
        break missingId;
      }

      id = R.id.applyLayout;
      LinearLayout applyLayout = ViewBindings.findChildViewById(rootView, id);
      if (applyLayout == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ScrollView contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.etGroupPwd;
      EditText etGroupPwd = ViewBindings.findChildViewById(rootView, id);
      if (etGroupPwd == null) {
        break missingId;
      }

      id = R.id.groupLeaderImageView;
      ImageView groupLeaderImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupLeaderImageView == null) {
        break missingId;
      }

      id = R.id.groupLeaderTextView;
      TextView groupLeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (groupLeaderTextView == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      // The include's root is only null-checked here. It is wrapped on the next line, and anything
      // that wrapping throws leaves this method before the later ids are looked up.
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      ViewGroupInfoHeaderBinding binding_headerLayout = ViewGroupInfoHeaderBinding.bind(headerLayout);

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // Same pattern as the header: the included progress view becomes a
      // DialogProgressbarMessageBinding before lookups continue.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.rejectButton;
      Button rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // The title area is wrapped the same way, so titleLayout exposes the include's views rather
      // than its root.
      ViewGroupTitleBinding binding_titleLayout = ViewGroupTitleBinding.bind(titleLayout);

      id = R.id.tvGroupJoinDesc;
      TextView tvGroupJoinDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupJoinDesc == null) {
        break missingId;
      }

      // Reached only after all twelve lookups and the three nested binds succeeded.
      return new FragmentGroupApplyAddBinding((RelativeLayout) rootView, addButton, applyCheckBox,
          applyLayout, contentLayout, etGroupPwd, groupLeaderImageView, groupLeaderTextView,
          binding_headerLayout, binding_progressDialog, rejectButton, binding_titleLayout,
          tvGroupJoinDesc);
    }
    // Converts the numeric id to its package:type/entry resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
