/*
 * Binds a ConstraintLayout-rooted layout that holds a CircularProgressIndicator and a message
 * TextView. inflate reads the layout resource and passes the root to bind. bind looks up both
 * children by ID, progressIndicator first. It throws an exception naming the first ID it cannot
 * find, and otherwise returns a binding over the root and both children.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.talrenor.R;

public final class LayoutDefaultLoadStateBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final TextView tvMessage;

  public LayoutDefaultLoadStateBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.progressIndicator = progressIndicator;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDefaultLoadStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDefaultLoadStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false borrows its layout parameters. Attachment
    // follows only on request, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_default_load_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDefaultLoadStateBinding bind(@NonNull View rootView) {
    // Tracks the last ID looked up so the error below names the missing child. If both children
    // are absent, progressIndicator is the one reported.
    int id;
    missingId: {
      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root is cast without checking. A root other than a ConstraintLayout fails here with
      // ClassCastException.
      return new LayoutDefaultLoadStateBinding((ConstraintLayout) rootView, progressIndicator,
          tvMessage);
    }
    // getResourceName returns the full package:type/entry form of the ID, which is appended to the
    // fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
