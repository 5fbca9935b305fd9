/*
 * Binds the fragment_group_leader_audit layout, which holds a RecyclerView list, a count TextView
 * and two included sub-layouts, the progress dialog and the title bar. inflate creates the tree
 * and passes it to bind. bind looks each view up in a fixed order and binds the included ones
 * through their own binding classes. It then either returns a filled instance or throws, naming
 * the first missing id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentGroupLeaderAuditBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  /**
   * Here the title include uses the id titleLayout, not titleBar as on the group info screen, so
   * each layout's own id must match its binding.
   */
  @NonNull
  public final ViewGroupTitleBinding titleLayout;

  @NonNull
  public final TextView tvAudioMemberCount;

  public FragmentGroupLeaderAuditBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView listView, @NonNull DialogProgressbarMessageBinding progressDialog,
      @NonNull ViewGroupTitleBinding titleLayout, @NonNull TextView tvAudioMemberCount) {
    this.rootView = rootView;
    this.listView = listView;
    this.progressDialog = progressDialog;
    this.titleLayout = titleLayout;
    this.tvAudioMemberCount = tvAudioMemberCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupLeaderAuditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupLeaderAuditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches; when attachToParent is true the parent must be non-null,
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_group_leader_audit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupLeaderAuditBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the error path after the block can name it.
    int id;
    missingId: {
      // Lookup order is listView, progressDialog, titleLayout, tvAudioMemberCount; if both
      // listView and titleLayout are absent, only listView is reported, because the first break
      // skips the rest.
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
      // Bound only after the null check, so the nested bind always receives an existing view.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      ViewGroupTitleBinding binding_titleLayout = ViewGroupTitleBinding.bind(titleLayout);

      id = R.id.tvAudioMemberCount;
      TextView tvAudioMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioMemberCount == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root is cast to RelativeLayout to match
      // the field type.
      return new FragmentGroupLeaderAuditBinding((RelativeLayout) rootView, listView,
          binding_progressDialog, binding_titleLayout, tvAudioMemberCount);
    }
    // Runs only after a break and converts the failed id to its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
