/*
 * Resolves the enterprise group member filter layout into one binding with final fields. inflate
 * builds the tree and passes the root to bind. bind finds the two buttons and the list directly
 * and wraps the progress and title includes in their own bindings. The binding is created only
 * when all five are found; otherwise bind throws and names the first one missing.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Views of the enterprise group member filter: title bar, the list, invite and cancel buttons and
 * the progress overlay.
 */
public final class FragmentEnterpriseGroupFilterBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnInvite;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final ViewGroupTitleBinding titleLayout;

  /**
   * The two include fields arrive already wrapped, so callers reach their inner views through
   * progressDialog and titleLayout.
   */
  public FragmentEnterpriseGroupFilterBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCancel, @NonNull Button btnInvite, @NonNull RecyclerView listView, @NonNull DialogProgressbarMessageBinding progressDialog, @NonNull ViewGroupTitleBinding titleLayout) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnInvite = btnInvite;
    this.listView = listView;
    this.progressDialog = progressDialog;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterpriseGroupFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterpriseGroupFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root, not parent, because attachToRoot is false. Attaching happens next
    // and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_enterprise_group_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterpriseGroupFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run btnCancel, btnInvite, listView, progressDialog, titleLayout; with both listView
    // and titleLayout absent, the message names listView.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnInvite;
      Button btnInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // Wrapped before the title is looked up, so this binding is made even if titleLayout is then
      // found missing and bind throws.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      ViewGroupTitleBinding binding_titleLayout = ViewGroupTitleBinding.bind(titleLayout);

      // The RelativeLayout cast throws ClassCastException when bind is handed a root of another
      // type.
      return new FragmentEnterpriseGroupFilterBinding((RelativeLayout) rootView, btnCancel, btnInvite, listView, binding_progressDialog, binding_titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException, even though the cause is a missing layout child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
