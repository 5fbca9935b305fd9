/*
 * Maps the friend chooser layout onto seven typed fields: two buttons, two text views, an
 * expandable list, a title bar container, and the app's SearchEditor. None of these are nested
 * bindings. inflate creates the layout and passes the root to bind. bind searches each id in field
 * order and throws on the first that is absent, so a returned instance holds every view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

public final class FragmentBroadcastFriendChooserBinding implements ViewBinding {
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final TextView friendListEmptyView;

  @NonNull
  public final ExpandableListView friendListListView;

  @NonNull
  public final SearchEditor listFilter;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleBar;

  public FragmentBroadcastFriendChooserBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button btnDone, @NonNull TextView friendListEmptyView,
      @NonNull ExpandableListView friendListListView, @NonNull SearchEditor listFilter,
      @NonNull TextView title, @NonNull RelativeLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.friendListEmptyView = friendListEmptyView;
    this.friendListListView = friendListListView;
    this.listFilter = listFilter;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBroadcastFriendChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root's declared layout parameters go unresolved, and
    // getRoot() must be added to a hierarchy by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBroadcastFriendChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps a single attach path. It needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_broadcast_friend_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBroadcastFriendChooserBinding bind(@NonNull View rootView) {
    int id;
    // Before each search, id is set to the id being searched. The first failed lookup breaks out
    // with id still naming that view, and the lines after the block build the exception from it.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.friendListEmptyView;
      TextView friendListEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (friendListEmptyView == null) {
        break missingId;
      }

      id = R.id.friendListListView;
      ExpandableListView friendListListView = ViewBindings.findChildViewById(rootView, id);
      if (friendListListView == null) {
        break missingId;
      }

      id = R.id.list_filter;
      // The lookup result is cast to SearchEditor on assignment, so a different view class under
      // list_filter throws ClassCastException rather than the missing-view exception.
      SearchEditor listFilter = ViewBindings.findChildViewById(rootView, id);
      if (listFilter == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Here title_bar is bound as a plain RelativeLayout, whereas the audio, chat, location and
      // photo bindings bind the same id as an included FragmentBroadcastTitleBarBinding.
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups pass, so a root that is not a RelativeLayout
      // fails at this point with ClassCastException.
      return new FragmentBroadcastFriendChooserBinding((RelativeLayout) rootView, btnBack, btnDone,
          friendListEmptyView, friendListListView, listFilter, title, titleBar);
    }
    // The message carries the full resource name from getResourceName, for example one ending in
    // ":id/btn_done".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
