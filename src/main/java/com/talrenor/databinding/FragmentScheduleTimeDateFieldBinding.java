/*
 * Binds the schedule time and date field layout, which holds two text views and an included member
 * chooser layout. The included layout is wrapped in its own nested binding. The inflate overloads
 * create the layout and hand the root to bind, which resolves the children in order and throws on
 * the first absent ID.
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

public final class FragmentScheduleTimeDateFieldBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts the root to LinearLayout, so the layout's root element must
   * be one.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Nested binding for the included layout, so its children are reached through this object rather
   * than looked up here.
   */
  @NonNull
  public final FragmentBroadcastFriendsChooseFieldBinding memberChooseField;

  @NonNull
  public final TextView scheduleDateText;

  @NonNull
  public final TextView scheduleTimeText;

  public FragmentScheduleTimeDateFieldBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentBroadcastFriendsChooseFieldBinding memberChooseField,
      @NonNull TextView scheduleDateText, @NonNull TextView scheduleTimeText) {
    this.rootView = rootView;
    this.memberChooseField = memberChooseField;
    this.scheduleDateText = scheduleDateText;
    this.scheduleTimeText = scheduleTimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleTimeDateFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static FragmentScheduleTimeDateFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_schedule_time_date_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleTimeDateFieldBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it identifies the missing view for the
    // message below.
    int id;
    missingId: {
      id = R.id.member_choose_field;
      // The included layout is found as a plain View, because its own binding class, not this one,
      // knows the types of its children.
      View memberChooseField = ViewBindings.findChildViewById(rootView, id);
      if (memberChooseField == null) {
        break missingId;
      }
      // Delegates to the nested bind before the date and time texts are checked, so any failure
      // inside the included layout surfaces first.
      FragmentBroadcastFriendsChooseFieldBinding binding_memberChooseField = FragmentBroadcastFriendsChooseFieldBinding.bind(memberChooseField);

      id = R.id.schedule_date_text;
      TextView scheduleDateText = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDateText == null) {
        break missingId;
      }

      id = R.id.schedule_time_text;
      TextView scheduleTimeText = ViewBindings.findChildViewById(rootView, id);
      if (scheduleTimeText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new FragmentScheduleTimeDateFieldBinding((LinearLayout) rootView,
          binding_memberChooseField, scheduleDateText, scheduleTimeText);
    }
    // Reports the resource name of the last ID tried; for example, if only schedule_time_text is
    // absent, that is the name given.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
