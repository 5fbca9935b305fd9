/*
 * Binds the fragment_qanda layout, whose root is a RelativeLayout, to its back button, progress
 * indicator, title bar, title text and web view. inflate loads the layout and passes the root to
 * bind, which finds the five children in order and throws for the first one missing.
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
import com.ixvinix.talrenor.ui.chatroom.component.AdvanceWebView;

public final class FragmentQandaBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final AdvanceWebView webView;

  public FragmentQandaBinding(@NonNull RelativeLayout rootView, @NonNull Button backButton,
      @NonNull LinearProgressIndicator progressBar, @NonNull RelativeLayout titleLayout,
      @NonNull TextView titleTextView, @NonNull AdvanceWebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.progressBar = progressBar;
    this.titleLayout = titleLayout;
    this.titleTextView = titleTextView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQandaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQandaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag passed to the inflater is always false so the inflated root, not the parent, comes
    // back for bind; the parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_qanda, parent, false);
    // Attachment is done by hand here, so a true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQandaBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id set for the error message.
    int id;
    // Lookup order is backButton, progressBar, titleLayout, titleTextView, webView; if progressBar
    // and webView are both missing, only progressBar is named.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.webView;
      // The generic lookup casts to AdvanceWebView at this assignment, so a view of another class
      // under this id fails with ClassCastException, not the missing-view error.
      AdvanceWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root cast requires the outer view of fragment_qanda to be a RelativeLayout.
      return new FragmentQandaBinding((RelativeLayout) rootView, backButton, progressBar,
          titleLayout, titleTextView, webView);
    }
    // Converts the last id tried into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
