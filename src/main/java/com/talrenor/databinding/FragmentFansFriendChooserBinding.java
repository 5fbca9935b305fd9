/*
 * Binds the fans friend chooser layout to typed fields. `inflate` creates the view tree from
 * `R.layout.fragment_fans_chooser` and `bind` fills seven required child fields by id. There are
 * no included layouts, so every field holds a plain view found directly. Lookups go in a fixed
 * order from the back button to the empty text, and the first missing one ends `bind` with a
 * `NullPointerException` naming it. Once built, the binding holds the same view objects for its
 * whole life, because each field is final.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.talrenor.R;

/**
 * Views of the fans friend chooser: back, title and done, select-all, filter field, the list and its empty text.
 */
public final class FragmentFansFriendChooserBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final CheckBox allSelectCheckBox;

  @NonNull
  public final SearchEditor filter;

  /**
   * Despite its name this is a `RecyclerView`, not a `ListView`, so the view at `R.id.listView` in
   * this layout must be a `RecyclerView` or `bind` fails on the cast.
   */
  @NonNull
  public final RecyclerView listView;

  /**
   * A `TextView` separate from the list; `bind` only requires it to exist and sets no visibility
   * here.
   */
  @NonNull
  public final TextView emptyView;

  public FragmentFansFriendChooserBinding(@NonNull LinearLayout rootView, @NonNull Button backButton, @NonNull TextView tvTitle, @NonNull Button doneButton, @NonNull CheckBox allSelectCheckBox, @NonNull SearchEditor filter, @NonNull RecyclerView listView, @NonNull TextView emptyView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.tvTitle = tvTitle;
    this.doneButton = doneButton;
    this.allSelectCheckBox = allSelectCheckBox;
    this.filter = filter;
    this.listView = listView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFansFriendChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and `false`.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFansFriendChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing `parent` while keeping attach `false` lets the inflater compute layout params from
    // the parent without adding the view yet.
    View root = inflater.inflate(R.layout.fragment_fans_friend_chooser, parent, false);
    // With `attachToParent` true and a null `parent`, the `addView` call below would throw, so
    // callers pair `true` only with a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFansFriendChooserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // First of seven checks. If `backButton` and `emptyView` were both missing, only
      // `backButton` would be reported, since the loop of checks stops at the first failure.
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.allSelectCheckBox;
      CheckBox allSelectCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (allSelectCheckBox == null) {
        break missingId;
      }

      id = R.id.filter;
      SearchEditor filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.listView;
      // The generic lookup returns whatever view has this id, cast to `RecyclerView` at this
      // assignment.
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // Reached only when all seven views were found, so every final field is non-null as the
      // annotations state.
      return new FragmentFansFriendChooserBinding((LinearLayout) rootView, backButton, tvTitle, doneButton, allSelectCheckBox, filter, listView, emptyView);
    }
    // The thrown message is the fixed prefix followed by the resource name of the last id assigned
    // before the `break`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
