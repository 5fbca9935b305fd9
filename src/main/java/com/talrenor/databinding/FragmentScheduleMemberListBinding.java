/*
 * Binds the fragment_schedule_member_list layout to typed references. inflate builds the tree,
 * optionally adds it to a parent, and hands it to bind, which checks six required children in
 * order and creates the instance only if all of them exist. The progress include is exposed as its
 * own nested binding rather than as a View.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Fields are final and non-null when produced by bind; the constructor itself checks nothing.
 */
public final class FragmentScheduleMemberListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final ListView memberListView;

  /**
   * Binding for the included progress layout, not a View; use its fields to reach the views inside
   * it.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  /**
   * A child RelativeLayout found by ID, separate from rootView.
   */
  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleText;

  public FragmentScheduleMemberListBinding(@NonNull RelativeLayout rootView,
      @NonNull Button backButton, @NonNull TextView emptyTextView, @NonNull ListView memberListView,
      @NonNull DialogProgressbarMessageBinding progressBar, @NonNull RelativeLayout titleLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyTextView = emptyTextView;
    this.memberListView = memberListView;
    this.progressBar = progressBar;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view by hand; parent must be non-null when attachToParent is
    // true, as addView is called on it, and otherwise parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_schedule_member_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleMemberListBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so the error path after the labelled block names the first
    // missing view, for example R.id.memberListView when backButton and emptyTextView were found
    // but the list was not.
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyTextView;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.memberListView;
      ListView memberListView = ViewBindings.findChildViewById(rootView, id);
      if (memberListView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Wraps the include only after its null check; if the nested bind throws, titleLayout and
      // titleText are never checked.
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new FragmentScheduleMemberListBinding((RelativeLayout) rootView, backButton,
          emptyTextView, memberListView, binding_progressBar, titleLayout, titleText);
    }
    // Resolves the numeric ID to its resource name for a readable message; the exception thrown is
    // a NullPointerException carrying that text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
