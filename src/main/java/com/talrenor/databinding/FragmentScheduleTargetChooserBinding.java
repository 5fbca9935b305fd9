/*
 * Gives typed access to every required view of the schedule target chooser layout. Both inflate
 * overloads inflate the layout and pass its root to bind, and bind can also be called on a root
 * that is already inflated. bind looks up each child by ID in a fixed order and stops at the first
 * one that is absent, throwing with that ID's resource name. The constructor runs only once all
 * ten children are found. The fields are final, so the binding keeps the view references it
 * received at bind time.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.ixvinix.talrenor.ui.sticker.component.CheckableButton;

public final class FragmentScheduleTargetChooserBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts the passed root to LinearLayout, so the layout's root
   * element must be one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final SearchEditor filter;

  @NonNull
  public final CheckableButton friendButton;

  @NonNull
  public final CheckableButton groupButton;

  @NonNull
  public final ExpandableListView listView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final TextView title;

  /**
   * Stores the views as given without checking them; bind is the path that confirms each one
   * exists before calling this.
   */
  public FragmentScheduleTargetChooserBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton backButton, @NonNull Button doneButton,
      @NonNull TextView emptyTextView, @NonNull SearchEditor filter,
      @NonNull CheckableButton friendButton, @NonNull CheckableButton groupButton,
      @NonNull ExpandableListView listView, @NonNull ProgressBar progress,
      @NonNull RelativeLayout progressContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.doneButton = doneButton;
    this.emptyTextView = emptyTextView;
    this.filter = filter;
    this.friendButton = friendButton;
    this.groupButton = groupButton;
    this.listView = listView;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static FragmentScheduleTargetChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the inflated root is handed to
   * parent.addView.
   */
  @NonNull
  public static FragmentScheduleTargetChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params from that
    // parent, while attaching stays a separate, optional step below.
    View root = inflater.inflate(R.layout.fragment_schedule_target_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleTargetChooserBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so after a break it still names the view
    // that was missing.
    int id;
    // The labeled block sends every failed lookup straight to the error path below; the success
    // path returns from inside it, so the code after the block runs only after a break.
    missingId: {
      // Lookups run in this order, and the first miss ends them: if both backButton and title are
      // absent, the error names backButton.
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.filter;
      SearchEditor filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.friendButton;
      CheckableButton friendButton = ViewBindings.findChildViewById(rootView, id);
      if (friendButton == null) {
        break missingId;
      }

      id = R.id.groupButton;
      CheckableButton groupButton = ViewBindings.findChildViewById(rootView, id);
      if (groupButton == null) {
        break missingId;
      }

      id = R.id.listView;
      ExpandableListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_container;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast succeeds only if the layout's root is a LinearLayout; a root of any other type
      // throws ClassCastException here.
      return new FragmentScheduleTargetChooserBinding((LinearLayout) rootView, backButton,
          doneButton, emptyTextView, filter, friendButton, groupButton, listView, progress,
          progressContainer, title);
    }
    // Converts the numeric ID into its full resource name for the message; for example, a missing
    // filter view reports the name of R.id.filter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
