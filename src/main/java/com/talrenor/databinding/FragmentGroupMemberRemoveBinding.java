/*
 * Binds the fragment_group_member_remove layout, whose root is a LinearLayout rather than the
 * RelativeLayout used by the sibling bindings. It holds back and finish buttons, a RecyclerView, a
 * SearchEditor filter, a title TextView and the progress dialog include. inflate hands the new
 * tree to bind, which finds the six children in order and binds the include through
 * DialogProgressbarMessageBinding. bind then returns the filled object or throws, naming the first
 * missing id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

public final class FragmentGroupMemberRemoveBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so getRoot returns LinearLayout and bind casts the root to it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnFinish;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final SearchEditor searchFilter;

  @NonNull
  public final TextView tvTitle;

  public FragmentGroupMemberRemoveBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnFinish, @NonNull RecyclerView listView,
      @NonNull DialogProgressbarMessageBinding progressDialog, @NonNull SearchEditor searchFilter,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFinish = btnFinish;
    this.listView = listView;
    this.progressDialog = progressDialog;
    this.searchFilter = searchFilter;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows the interface's View return type to the layout's LinearLayout root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupMemberRemoveBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false); the result is detached and has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupMemberRemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches; attachToParent true needs a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.fragment_group_member_remove, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupMemberRemoveBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress so the code after the block can report it.
    int id;
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFinish;
      Button btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The include is required; if its root is absent, the break fires before
      // DialogProgressbarMessageBinding.bind is reached.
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

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root that is not a LinearLayout, even though all
      // six children were found.
      return new FragmentGroupMemberRemoveBinding((LinearLayout) rootView, btnBack, btnFinish,
          listView, binding_progressDialog, searchFilter, tvTitle);
    }
    // Example: with btnFinish missing, the check after btnBack passes and the next one breaks with
    // id equal to R.id.btnFinish, so the message ends with :id/btnFinish.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
