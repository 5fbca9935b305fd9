/*
 * Binds a small LinearLayout-rooted field of three text views. The audio, chat, location and photo
 * bindings each embed this field under member_choose_field. Those outer bind methods call this
 * bind on the included view, so a child missing here aborts the outer bind with this method's
 * exception.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentBroadcastFriendsChooseFieldBinding implements ViewBinding {
  public final LinearLayout rootView;

  @NonNull
  public final TextView targetCount;

  @NonNull
  public final TextView targetMemberList;

  @NonNull
  public final TextView targetTitle;

  public FragmentBroadcastFriendsChooseFieldBinding(@NonNull LinearLayout rootView,
      @NonNull TextView targetCount, @NonNull TextView targetMemberList,
      @NonNull TextView targetTitle) {
    this.rootView = rootView;
    this.targetCount = targetCount;
    this.targetMemberList = targetMemberList;
    this.targetTitle = targetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBroadcastFriendsChooseFieldBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The root is returned detached, with its declared layout parameters unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBroadcastFriendsChooseFieldBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams. The explicit addView appends the root afterwards and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_broadcast_friends_choose_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBroadcastFriendsChooseFieldBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order target_count, target_member_list, target_title. id always holds the
    // current one, so a break reports the first absent child.
    missingId: {
      id = R.id.target_count;
      TextView targetCount = ViewBindings.findChildViewById(rootView, id);
      if (targetCount == null) {
        break missingId;
      }

      id = R.id.target_member_list;
      TextView targetMemberList = ViewBindings.findChildViewById(rootView, id);
      if (targetMemberList == null) {
        break missingId;
      }

      id = R.id.target_title;
      TextView targetTitle = ViewBindings.findChildViewById(rootView, id);
      if (targetTitle == null) {
        break missingId;
      }

      // When this is reached through an outer binding, the included view must be a LinearLayout,
      // or this cast throws ClassCastException.
      return new FragmentBroadcastFriendsChooseFieldBinding((LinearLayout) rootView, targetCount,
          targetMemberList, targetTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
