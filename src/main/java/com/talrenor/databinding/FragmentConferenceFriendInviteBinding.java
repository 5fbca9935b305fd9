/*
 * Binds the fragment_conference_friend_invite layout, whose root is a RelativeLayout, to eight
 * typed fields, one of them a SearchEditor. inflate produces the view tree and hands its root to
 * bind. bind finds each child by id, stops at the first one absent with a NullPointerException
 * naming it, and constructs the binding only when all are present.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

public final class FragmentConferenceFriendInviteBinding implements ViewBinding {
  /**
   * The RelativeLayout that bind received; getRoot returns this field.
   */
  public final RelativeLayout rootView;

  @NonNull
  public final CheckBox allSelectCheckBox;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView emptyTextView;

  /**
   * Typed as SearchEditor, so the view with id filterEditor must be of that class or a subclass,
   * or bind fails with ClassCastException.
   */
  @NonNull
  public final SearchEditor filterEditor;

  @NonNull
  public final ListView invitefriendListView;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Only stores the arguments; bind is the caller that has checked each of them for null.
   */
  public FragmentConferenceFriendInviteBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox allSelectCheckBox, @NonNull Button backButton,
      @NonNull Button doneButton, @NonNull TextView emptyTextView,
      @NonNull SearchEditor filterEditor, @NonNull ListView invitefriendListView,
      @NonNull TextView title, @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.allSelectCheckBox = allSelectCheckBox;
    this.backButton = backButton;
    this.doneButton = doneButton;
    this.emptyTextView = emptyTextView;
    this.filterEditor = filterEditor;
    this.invitefriendListView = invitefriendListView;
    this.title = title;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConferenceFriendInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConferenceFriendInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is forced to false so inflate returns the layout root; the branch below does
    // the attaching.
    View root = inflater.inflate(R.layout.fragment_conference_friend_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the eight children in the order the fields are declared; that order decides which id
   * is reported when more than one is missing.
   */
  @NonNull
  public static FragmentConferenceFriendInviteBinding bind(@NonNull View rootView) {
    int id;
    // Example: if allSelectCheckBox, backButton and doneButton are found but emptyTextView is not,
    // the break leaves id at R.id.emptyTextView, and the lookups from filterEditor onward never
    // run.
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

      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.emptyTextView;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.filterEditor;
      SearchEditor filterEditor = ViewBindings.findChildViewById(rootView, id);
      if (filterEditor == null) {
        break missingId;
      }

      id = R.id.invitefriendListView;
      ListView invitefriendListView = ViewBindings.findChildViewById(rootView, id);
      if (invitefriendListView == null) {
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

      // The root is cast to RelativeLayout only here, after every child has been found.
      return new FragmentConferenceFriendInviteBinding((RelativeLayout) rootView, allSelectCheckBox,
          backButton, doneButton, emptyTextView, filterEditor, invitefriendListView, title,
          titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException even though no null is dereferenced; its message is
    // the fixed prefix followed by the missing id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
