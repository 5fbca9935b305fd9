/*
 * Binds the group choose friend list layout, a RelativeLayout root, to typed fields. These cover
 * back and finish buttons, a title and its container, a SearchEditor, a RecyclerView, an
 * empty-state TextView and an included progress layout. inflate builds the tree from
 * R.layout.fragment_group_choose_friend_list and passes it to bind. bind looks up eight ids in a
 * fixed order, wraps the progressDialog view in its own DialogProgressbarMessageBinding, and
 * throws a NullPointerException naming the first id it cannot find. The root is cast to
 * RelativeLayout only when the holder is built.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

public final class FragmentGroupChooseFriendListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnFinish;

  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final RecyclerView listView;

  /**
   * Holds a nested binding for the included layout rather than a plain View; its own fields come
   * from DialogProgressbarMessageBinding.bind.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final SearchEditor searchFilter;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Private, so holders come only from bind once every lookup and the nested bind have completed.
   */
  private FragmentGroupChooseFriendListBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnFinish, @NonNull TextView emptyTextView,
      @NonNull RecyclerView listView, @NonNull DialogProgressbarMessageBinding progressDialog,
      @NonNull SearchEditor searchFilter, @NonNull TextView title,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFinish = btnFinish;
    this.emptyTextView = emptyTextView;
    this.listView = listView;
    this.progressDialog = progressDialog;
    this.searchFilter = searchFilter;
    this.title = title;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupChooseFriendListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupChooseFriendListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching takes layout params from parent and returns this
    // layout's root, not parent.
    View root = inflater.inflate(R.layout.fragment_group_choose_friend_list, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupChooseFriendListBinding bind(@NonNull View rootView) {
    // Any missing child breaks out so its resource name can be reported.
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

      id = R.id.emptyTextView;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      // Fetched as a plain View, because reading the included layout's own children is left to the
      // nested binding.
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // The nested bind runs only after the null check, so a missing include is reported here
      // under the progressDialog id. It runs before searchFilter is checked, so anything it throws
      // comes ahead of the later lookups.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.searchFilter;
      SearchEditor searchFilter = ViewBindings.findChildViewById(rootView, id);
      if (searchFilter == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root that is not a RelativeLayout throws
      // ClassCastException only when every child was found.
      return new FragmentGroupChooseFriendListBinding((RelativeLayout) rootView, btnBack, btnFinish,
          emptyTextView, listView, binding_progressDialog, searchFilter, title, titleLayout);
    }
    // Example: if both title and titleLayout are absent, the break at title leaves id as
    // R.id.title, so only title is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
