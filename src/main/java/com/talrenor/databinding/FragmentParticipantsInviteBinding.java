/*
 * Gives a fragment typed, non-null handles to the participant invite layout under a RelativeLayout
 * root: a select-all check box, back and invite buttons, a SearchEditor filter, a RecyclerView, a
 * title and an included progress block. Both inflate methods build the view tree and pass it to
 * bind. Bind finds each required child in a fixed order and throws, naming the first missing id,
 * before any instance exists. The included progress view is wrapped in a
 * DialogProgressbarMessageBinding, so callers reach its children through pbLoading.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.talrenor.R;


public final class FragmentParticipantsInviteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox allSelectCheckBox;

  @NonNull
  public final Button backButton;

  @NonNull
  public final SearchEditor filterEditor;

  @NonNull
  public final Button inviteButton;

  @NonNull
  public final RecyclerView listView;

  /**
   * A nested binding rather than a plain view: bind finds the included layout by id and then wraps
   * it with DialogProgressbarMessageBinding.bind.
   */
  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private FragmentParticipantsInviteBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox allSelectCheckBox, @NonNull Button backButton, @NonNull SearchEditor filterEditor, @NonNull Button inviteButton, @NonNull RecyclerView listView, @NonNull DialogProgressbarMessageBinding pbLoading, @NonNull TextView title) {
    this.rootView = rootView;
    this.allSelectCheckBox = allSelectCheckBox;
    this.backButton = backButton;
    this.filterEditor = filterEditor;
    this.inviteButton = inviteButton;
    this.listView = listView;
    this.pbLoading = pbLoading;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParticipantsInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParticipantsInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params from it, but
    // attaching is left to the step below. With attachToParent true, a null parent makes addView
    // throw a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_participants_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParticipantsInviteBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, after a break, it still holds the id that was not
    // found. Views are checked in field order, so if both backButton and title are missing, only
    // backButton is reported.
    missingId: {
      id = R.id.allSelectCheckBox;
      CheckBox allSelectCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (allSelectCheckBox == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.filterEditor;
      SearchEditor filterEditor = ViewBindings.findChildViewById(rootView, id);
      if (filterEditor == null) {
        break missingId;
      }

      id = R.id.inviteButton;
      Button inviteButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is handed a root that is not a
      // RelativeLayout.
      return new FragmentParticipantsInviteBinding((RelativeLayout) rootView, allSelectCheckBox, backButton, filterEditor, inviteButton, listView, binding_pbLoading, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
