/*
 * Holds the views of the fragment_unread_member layout as fields, so callers do not have to look
 * each one up. inflate builds the view tree from the layout, adds it to a parent if asked, and
 * passes the root to bind. bind finds the back button, empty text, list, progress container and
 * title by id. It then either builds the binding or throws, naming the first id it could not find.
 * Because the constructor is private, bind is the only way an instance gets made.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * View binding of fragment_unread_member, the list of members who have not read a message.
 */
public final class FragmentUnreadMemberBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, unlike the child views, which are public.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final TextView title;

  private FragmentUnreadMemberBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton,
      @NonNull TextView emptyTextView, @NonNull ListView listView,
      @NonNull RelativeLayout progressContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyTextView = emptyTextView;
    this.listView = listView;
    this.progressContainer = progressContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnreadMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no parent to turn them into
    // LayoutParams, so the caller sets sizing when adding the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnreadMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so inflate returns the layout's own root rather than
    // parent, while parent still supplies the root's LayoutParams; addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.fragment_unread_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnreadMemberBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup breaks out of this labelled block on null, leaving id set to the missing view's
    // id. The lookup order decides which id is reported when several are missing, for example
    // backButton before title.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyTextView;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new FragmentUnreadMemberBinding((LinearLayout) rootView, backButton, emptyTextView,
          listView, progressContainer, title);
    }
    // getResourceName gives the full "package:id/entry" form, so a missing title is reported with
    // its id entry "title" alongside the package and type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
