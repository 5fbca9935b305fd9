/*
 * Binds the blocked fans layout, combining one included toolbar with four plain views. inflate
 * creates the tree and passes its root to bind. bind wraps the titleLayout include with
 * LayoutCelebrityToolbarBinding.bind, then finds the filter, list, empty text and progress bar in
 * turn. The binding is built only when all are present, so none of its fields is null.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.talrenor.R;

/**
 * Views of the blocked fans screen: title bar, filter field, the list, its empty text and progress.
 */
public final class FragmentFansBlockMemberBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LayoutCelebrityToolbarBinding titleLayout;

  @NonNull
  public final SearchEditor filter;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Expects the toolbar include already wrapped in its binding rather than as the raw view.
   */
  public FragmentFansBlockMemberBinding(@NonNull LinearLayout rootView, @NonNull LayoutCelebrityToolbarBinding titleLayout, @NonNull SearchEditor filter, @NonNull RecyclerView recyclerView, @NonNull TextView emptyText, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.filter = filter;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFansBlockMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFansBlockMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return the layout root for bind. Attachment follows
    // only when asked for and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_fans_block_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFansBlockMemberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // Done before the other lookups, so the toolbar binding exists even if a later view is
      // missing and bind throws.
      LayoutCelebrityToolbarBinding binding_titleLayout = LayoutCelebrityToolbarBinding.bind(titleLayout);

      id = R.id.filter;
      // The lookup returns whatever type is assigned, so a view with this id that is not a
      // SearchEditor fails here with ClassCastException.
      SearchEditor filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Cast to LinearLayout; a root of another type throws ClassCastException.
      return new FragmentFansBlockMemberBinding((LinearLayout) rootView, binding_titleLayout, filter, recyclerView, emptyText, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With emptyText and progressBar both absent, the message names emptyText, the earlier check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
