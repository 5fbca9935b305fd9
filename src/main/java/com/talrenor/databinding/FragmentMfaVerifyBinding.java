/*
 * Wraps the fragment_mfa_verify layout, binding a LinearProgressIndicator and an AdvanceWebView
 * under a RelativeLayout root. The inflate overloads create the tree and pass its root to bind,
 * which requires both ids and throws a NullPointerException naming the first one missing.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.AdvanceWebView;

public final class FragmentMfaVerifyBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final AdvanceWebView webView;

  /**
   * Stores both views unchecked; bind is the path that has already verified they are non-null.
   */
  public FragmentMfaVerifyBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearProgressIndicator progressBar, @NonNull AdvanceWebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMfaVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMfaVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned root is the layout's own view and not parent;
    // attaching happens afterward and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mfa_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMfaVerifyBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // The progressBar lookup runs first, so if both views are missing the error reports
    // progressBar.
    missingId: {
      id = R.id.progressBar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webView;
      AdvanceWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast to RelativeLayout requires that type as the layout's root; any other root throws
      // ClassCastException here.
      return new FragmentMfaVerifyBinding((RelativeLayout) rootView, progressBar, webView);
    }
    // Turns the numeric id left by the failed lookup into a readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
