/*
 * Supplies final references to the web view, progress bar and agree button of the service
 * agreement change layout. Callers inflate through either overload or call bind on an existing
 * root. bind resolves the three children in order and builds no binding unless all of them are
 * present.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentDialogServiceAgreementChangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button agreeButton;

  /**
   * Stores the views without checks; bind is the path that verifies them.
   */
  public FragmentDialogServiceAgreementChangeBinding(@NonNull LinearLayout rootView, @NonNull WebView webView, @NonNull ProgressBar progress, @NonNull Button agreeButton) {
    this.rootView = rootView;
    this.webView = webView;
    this.progress = progress;
    this.agreeButton = agreeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogServiceAgreementChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogServiceAgreementChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the layout root as the result. Attachment,
    // if asked for, is done next and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_dialog_service_agreement_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogServiceAgreementChangeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id left at that view, so the code after the block knows
    // which one was missing.
    missingId: {
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.agreeButton;
      Button agreeButton = ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      return new FragmentDialogServiceAgreementChangeBinding((LinearLayout) rootView, webView, progress, agreeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, for example naming the progress id when webView exists but
    // progress does not.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
