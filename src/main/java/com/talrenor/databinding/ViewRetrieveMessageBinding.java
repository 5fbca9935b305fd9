/*
 * Binds the message retrieval progress layout: a RelativeLayout root holding a linear progress
 * indicator, a hint text, a message text and a stop button. inflate creates the view detached,
 * optionally adds it to a parent and then passes it to bind, which finds the four children by id.
 * The progressLayout field is not looked up; it is the root cast to RelativeLayout, so it and
 * rootView refer to the same object.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.talrenor.R;

public final class ViewRetrieveMessageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final TextView progressHint;

  /**
   * Same object as rootView; bind sets it from the root rather than from an id lookup, so it can
   * never be the missing view.
   */
  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final TextView progressMsg;

  @NonNull
  public final Button stopButton;

  public ViewRetrieveMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearProgressIndicator progressBar, @NonNull TextView progressHint,
      @NonNull RelativeLayout progressLayout, @NonNull TextView progressMsg,
      @NonNull Button stopButton) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressHint = progressHint;
    this.progressLayout = progressLayout;
    this.progressMsg = progressMsg;
    this.stopButton = stopButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRetrieveMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRetrieveMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout parameters from parent without adding
    // it; the addView below attaches only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_retrieve_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRetrieveMessageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A failed lookup breaks out with id still set; e.g. if only stopButton is missing,
    // progressBar, progressHint and progressMsg are found, progressLayout is taken from the root,
    // and id is R.id.stopButton at the break.
    missingId: {
      id = R.id.progressBar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressHint;
      TextView progressHint = ViewBindings.findChildViewById(rootView, id);
      if (progressHint == null) {
        break missingId;
      }

      // The progress layout is the root view itself.
      RelativeLayout progressLayout = (RelativeLayout) rootView;

      id = R.id.progressMsg;
      TextView progressMsg = ViewBindings.findChildViewById(rootView, id);
      if (progressMsg == null) {
        break missingId;
      }

      id = R.id.stopButton;
      Button stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      return new ViewRetrieveMessageBinding((RelativeLayout) rootView, progressBar, progressHint,
          progressLayout, progressMsg, stopButton);
    }
    // Reached only after a break; it turns the stored numeric id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
