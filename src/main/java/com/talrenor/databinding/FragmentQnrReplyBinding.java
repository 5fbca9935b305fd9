/*
 * Binds the fragment_qnr_reply layout under a LinearLayout root: a back button, a content text
 * view, a history container, a reply edit field, and send and show-all buttons. inflate loads the
 * layout and hands its root to bind, which looks up the six children in order and throws naming
 * the first one missing, so a returned binding has none null.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentQnrReplyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final LinearLayout historyLayout;

  @NonNull
  public final EditText replyEditText;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final Button showAllButton;

  /**
   * Stores the six views as given without checking them; bind is the path that guarantees they are
   * non-null.
   */
  public FragmentQnrReplyBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
      @NonNull TextView contentTextView, @NonNull LinearLayout historyLayout,
      @NonNull EditText replyEditText, @NonNull Button sendButton, @NonNull Button showAllButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentTextView = contentTextView;
    this.historyLayout = historyLayout;
    this.replyEditText = replyEditText;
    this.sendButton = sendButton;
    this.showAllButton = showAllButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQnrReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQnrReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag stays false so this returns the inflated LinearLayout, which bind needs;
    // attaching is done below instead.
    View root = inflater.inflate(R.layout.fragment_qnr_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQnrReplyBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id set for the error message.
    int id;
    // Order is backButton, contentTextView, historyLayout, replyEditText, sendButton,
    // showAllButton; with sendButton and backButton both missing, backButton is reported.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.contentTextView;
      TextView contentTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.historyLayout;
      LinearLayout historyLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyLayout == null) {
        break missingId;
      }

      id = R.id.replyEditText;
      // If the view under replyEditText is not an EditText, this assignment throws
      // ClassCastException rather than the missing-view error.
      EditText replyEditText = ViewBindings.findChildViewById(rootView, id);
      if (replyEditText == null) {
        break missingId;
      }

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.showAllButton;
      Button showAllButton = ViewBindings.findChildViewById(rootView, id);
      if (showAllButton == null) {
        break missingId;
      }

      // Every child was found by now; the LinearLayout cast on the root is the last check.
      return new FragmentQnrReplyBinding((LinearLayout) rootView, backButton, contentTextView,
          historyLayout, replyEditText, sendButton, showAllButton);
    }
    // Only the break path reaches this line, since the success path returns inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
