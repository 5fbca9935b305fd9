/*
 * Binds the fans friend list layout to typed fields. `inflate` builds the view tree from
 * `R.layout.fragment_fans_friend_list`, then `bind` resolves five required children in order:
 * title bar, filter, list, empty text and progress bar. The title bar is an included layout
 * wrapped in `LayoutCelebrityFansToolbarBinding`, and the others are stored as found. If any is
 * missing, no binding is made and a `NullPointerException` reports the first absent id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.talrenor.R;

/**
 * Views of the fans friend list: title bar, filter field, the list, its empty text and progress.
 */
public final class FragmentFansFriendListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Built by `LayoutCelebrityFansToolbarBinding.bind` over the view found at `R.id.titleLayout`.
   */
  @NonNull
  public final LayoutCelebrityFansToolbarBinding titleLayout;

  /**
   * The search field here is found under `R.id.listFilter`, not `R.id.filter` as in the chat room
   * list, so the two layouts use different ids for their `SearchEditor`.
   */
  @NonNull
  public final SearchEditor listFilter;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView emptyText;

  /**
   * A plain `ProgressBar` reached directly, unlike screens that bind a whole progress dialog
   * layout.
   */
  @NonNull
  public final ProgressBar progressBar;

  public FragmentFansFriendListBinding(@NonNull LinearLayout rootView, @NonNull LayoutCelebrityFansToolbarBinding titleLayout, @NonNull SearchEditor listFilter, @NonNull ListView listView, @NonNull TextView emptyText, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.listFilter = listFilter;
    this.listView = listView;
    this.emptyText = emptyText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFansFriendListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFansFriendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only for layout params; the view is attached separately
    // when asked.
    View root = inflater.inflate(R.layout.fragment_fans_friend_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFansFriendListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of checks decides which id is named on failure, for example a missing title bar
      // is reported before a missing list.
      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so if a later view is missing,
      // this object is dropped along with the failed call.
      LayoutCelebrityFansToolbarBinding binding_titleLayout = LayoutCelebrityFansToolbarBinding.bind(titleLayout);

      id = R.id.listFilter;
      SearchEditor listFilter = ViewBindings.findChildViewById(rootView, id);
      if (listFilter == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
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

      // The cast of `rootView` assumes a `LinearLayout` top view, matching the type `getRoot`
      // returns.
      return new FragmentFansFriendListBinding((LinearLayout) rootView, binding_titleLayout, listFilter, listView, emptyText, progressBar);
    }
    // `id` holds the value set just before the failing lookup, so the resource name matches the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
