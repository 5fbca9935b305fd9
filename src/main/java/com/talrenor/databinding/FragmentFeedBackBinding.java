/*
 * Binds the feedback screen layout to typed fields. `inflate` builds the tree from
 * `R.layout.fragment_feed_back` and `bind` resolves five required children in order. The progress
 * dialog is an included layout wrapped in `DialogProgressbarMessageBinding`. Only `inflate` and
 * `bind` can create an instance, because the constructor is private. The first missing view ends
 * `bind` with a `NullPointerException` naming its id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

/**
 * Unlike the neighbouring bindings, the root field and constructor are private, so callers reach
 * the root only through `getRoot()`.
 */
public final class FragmentFeedBackBinding implements ViewBinding {
  /**
   * Private, so it can only be read through `getRoot()`, which returns it as a `LinearLayout`.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * The report, send and network test actions are `RelativeLayout` rows, not `Button`s, so click
   * handling is attached to the whole row.
   */
  @NonNull
  public final RelativeLayout reportButton;

  @NonNull
  public final RelativeLayout sendButton;

  @NonNull
  public final RelativeLayout networkTestButton;

  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  private FragmentFeedBackBinding(@NonNull LinearLayout rootView, @NonNull Button backButton, @NonNull RelativeLayout reportButton, @NonNull RelativeLayout sendButton, @NonNull RelativeLayout networkTestButton, @NonNull DialogProgressbarMessageBinding progressDialog) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.reportButton = reportButton;
    this.sendButton = sendButton;
    this.networkTestButton = networkTestButton;
    this.progressDialog = progressDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_feed_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedBackBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a `break` it names the view that was not found.
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.reportButton;
      RelativeLayout reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.sendButton;
      RelativeLayout sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.networkTestButton;
      RelativeLayout networkTestButton = ViewBindings.findChildViewById(rootView, id);
      if (networkTestButton == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // Built only after the included view is known to exist, then stored in place of the raw
      // view.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      // This is the only call site of the private constructor besides none, so every instance goes
      // through these checks.
      return new FragmentFeedBackBinding((LinearLayout) rootView, backButton, reportButton, sendButton, networkTestButton, binding_progressDialog);
    }
    // The message joins a fixed prefix with the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
