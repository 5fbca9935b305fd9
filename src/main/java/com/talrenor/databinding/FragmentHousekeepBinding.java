/*
 * Gives typed access to the views of the fragment_housekeep layout: a back button, two
 * RelativeLayout rows, a text view, a stop button and a progress layout. The constructor is
 * private, so instances come only from bind, called directly or through the inflate methods, and
 * only after all six children have been found. bind checks them in a fixed order and reports just
 * the first missing id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

public final class FragmentHousekeepBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * Declared as a RelativeLayout rather than a Button. The view carrying this id must be a
   * RelativeLayout, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout autoHouseKeepButton;

  @NonNull
  public final TextView autoHouseKeepTextView;

  @NonNull
  public final RelativeLayout clearSpecialChatHistoryButton;

  @NonNull
  public final Button stopButton;

  @NonNull
  public final RelativeLayout progress;

  /**
   * Private, so bind is the only place that creates an instance, which keeps every field non-null.
   */
  private FragmentHousekeepBinding(@NonNull LinearLayout rootView, @NonNull Button backButton, @NonNull RelativeLayout autoHouseKeepButton, @NonNull TextView autoHouseKeepTextView, @NonNull RelativeLayout clearSpecialChatHistoryButton, @NonNull Button stopButton, @NonNull RelativeLayout progress) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.autoHouseKeepButton = autoHouseKeepButton;
    this.autoHouseKeepTextView = autoHouseKeepTextView;
    this.clearSpecialChatHistoryButton = clearSpecialChatHistoryButton;
    this.stopButton = stopButton;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHousekeepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHousekeepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. The branch below attaches when asked, and bind runs in either
    // case.
    View root = inflater.inflate(R.layout.fragment_housekeep, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHousekeepBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.autoHouseKeepButton;
      RelativeLayout autoHouseKeepButton = ViewBindings.findChildViewById(rootView, id);
      if (autoHouseKeepButton == null) {
        break missingId;
      }

      id = R.id.autoHouseKeepTextView;
      TextView autoHouseKeepTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoHouseKeepTextView == null) {
        break missingId;
      }

      id = R.id.clearSpecialChatHistoryButton;
      RelativeLayout clearSpecialChatHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (clearSpecialChatHistoryButton == null) {
        break missingId;
      }

      id = R.id.stopButton;
      Button stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.progress;
      RelativeLayout progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, after the six child lookups, so a wrong root type
      // surfaces only once all children were found.
      return new FragmentHousekeepBinding((LinearLayout) rootView, backButton, autoHouseKeepButton, autoHouseKeepTextView, clearSpecialChatHistoryButton, stopButton, progress);
    }
    // For example, with every view present except progress, id is R.id.progress and the message
    // names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
