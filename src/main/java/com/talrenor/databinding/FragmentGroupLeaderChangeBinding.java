/*
 * Gives typed access to the fragment_group_leader_change layout. The layout carries back and
 * confirm buttons, a member ListView with an empty-state TextView, a SearchEditor filter, a header
 * text and the progress dialog include. Either inflate overload creates the tree and calls bind.
 * bind resolves the eight children in declaration order and either builds this binding or throws
 * with the resource name of the first absent view. Only progressDialog is wrapped in a nested
 * binding; titleLayout is kept as a plain RelativeLayout.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

public final class FragmentGroupLeaderChangeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final Button confirm;

  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final ListView memberListView;

  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  /**
   * The lookup's generic result is cast to SearchEditor at the assignment in bind, so a different
   * view type under this id fails there with ClassCastException.
   */
  @NonNull
  public final SearchEditor searchFilter;

  /**
   * Unlike the title includes on the other screens, this title is a plain RelativeLayout child, so
   * this class does not expose its inner views.
   */
  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvMemberHeader;

  public FragmentGroupLeaderChangeBinding(@NonNull RelativeLayout rootView,
      @NonNull Button back, @NonNull Button confirm, @NonNull TextView emptyTextView,
      @NonNull ListView memberListView, @NonNull DialogProgressbarMessageBinding progressDialog,
      @NonNull SearchEditor searchFilter, @NonNull RelativeLayout titleLayout,
      @NonNull TextView tvMemberHeader) {
    this.rootView = rootView;
    this.back = back;
    this.confirm = confirm;
    this.emptyTextView = emptyTextView;
    this.memberListView = memberListView;
    this.progressDialog = progressDialog;
    this.searchFilter = searchFilter;
    this.titleLayout = titleLayout;
    this.tvMemberHeader = tvMemberHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupLeaderChangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equal to inflate(inflater, null, false); the new root has no parent and no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupLeaderChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the explicit addView below rather than by the inflater, so the
    // binding's root is the inflated view in both cases.
    View root = inflater.inflate(R.layout.fragment_group_leader_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupLeaderChangeBinding bind(@NonNull View rootView) {
    // Tracks the id under test so the message after the labeled block names the failing view.
    int id;
    missingId: {
      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      // The empty-state text is required even when the list has rows; a layout without it makes
      // bind throw.
      id = R.id.emptyTextView;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.memberListView;
      ListView memberListView = ViewBindings.findChildViewById(rootView, id);
      if (memberListView == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.searchFilter;
      SearchEditor searchFilter = ViewBindings.findChildViewById(rootView, id);
      if (searchFilter == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvMemberHeader;
      TextView tvMemberHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberHeader == null) {
        break missingId;
      }

      // All eight lookups passed; the cast assumes the layout's root is a RelativeLayout.
      return new FragmentGroupLeaderChangeBinding((RelativeLayout) rootView, back, confirm,
          emptyTextView, memberListView, binding_progressDialog, searchFilter, titleLayout,
          tvMemberHeader);
    }
    // Example: a layout lacking only searchFilter passes the first five checks and breaks with id
    // set to R.id.searchFilter, so the message ends with :id/searchFilter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
