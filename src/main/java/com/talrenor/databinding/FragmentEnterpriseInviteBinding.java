/*
 * Maps the enterprise invite layout to final, typed fields. Either inflate overload builds the
 * tree and calls bind, which looks up six children by id in a fixed order and creates the binding
 * only when every one is present. A missing child stops the lookups at once and ends in an
 * exception that names it.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Views of the enterprise invite: the invite text, the agreement and isolation boxes, agree and
 * reject buttons and the progress overlay. The layout also holds the all-in-one top branding,
 * which the fragment binds from the same root.
 */
public final class FragmentEnterpriseInviteBinding implements ViewBinding {
  /**
   * Public, and identical to what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnAgree;

  @NonNull
  public final Button btnReject;

  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final CheckBox cbIsolationAgree;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final TextView tvDesc;

  /**
   * No checks are made here; bind is the path that guarantees every argument was found.
   */
  public FragmentEnterpriseInviteBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAgree, @NonNull Button btnReject, @NonNull CheckBox cbAgreement, @NonNull CheckBox cbIsolationAgree, @NonNull RelativeLayout progressLayout, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnReject = btnReject;
    this.cbAgreement = cbAgreement;
    this.cbIsolationAgree = cbIsolationAgree;
    this.progressLayout = progressLayout;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterpriseInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterpriseInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate with attachToRoot false returns the layout root rather than parent, which bind
    // needs. A true attachToParent then attaches it by hand and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_enterprise_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterpriseInviteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Because lookups stop at the first miss, a layout lacking both cbIsolationAgree and tvDesc is
    // reported as lacking cbIsolationAgree only.
    missingId: {
      id = R.id.btnAgree;
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btnReject;
      Button btnReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.cbAgreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      // cbIsolationAgree is required just like cbAgreement, so a layout without it cannot be
      // bound.
      id = R.id.cbIsolationAgree;
      CheckBox cbIsolationAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbIsolationAgree == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // Succeeds only for a ConstraintLayout root; bind on a view of another type throws
      // ClassCastException here.
      return new FragmentEnterpriseInviteBinding((ConstraintLayout) rootView, btnAgree, btnReject, cbAgreement, cbIsolationAgree, progressLayout, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the last id tried, of the form package:id/tvDesc
    // when tvDesc was the one missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
