/*
 * Binds the fragment_applicable_email_list layout, a LinearLayout root holding a
 * LinearProgressIndicator and an AdvanceWebView. inflate builds the tree and hands its root to
 * bind, which resolves the two views by id and throws naming the first id not found.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.AdvanceWebView;

public final class FragmentApplicableEmailListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A LinearProgressIndicator, not a plain ProgressBar, even though its id is progressBar.
   */
  @NonNull
  public final LinearProgressIndicator progressBar;

  /**
   * Typed as AdvanceWebView, a class from the com.ixvinix.talrenor.ui.chatroom.component package;
   * the view under this id must be of that type.
   */
  @NonNull
  public final AdvanceWebView webView;

  /**
   * Assigns the three views unchecked; only bind guarantees they are non-null.
   */
  public FragmentApplicableEmailListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearProgressIndicator progressBar, @NonNull AdvanceWebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentApplicableEmailListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentApplicableEmailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the layout root as the returned view; the parent only supplies layout parameters
    // here.
    View root = inflater.inflate(R.layout.fragment_applicable_email_list, parent, false);
    // Attaching is manual, so attachToParent true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The two lookups run in order. A layout with progressBar but no webView breaks with id equal to
   * R.id.webView.
   */
  @NonNull
  public static FragmentApplicableEmailListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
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

      // Requires a LinearLayout root; another root type throws ClassCastException.
      return new FragmentApplicableEmailListBinding((LinearLayout) rootView, progressBar, webView);
    }
    // Names the missing view by its resource name instead of the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
