/*
 * Binds the R.layout.fragment_webview screen, whose RelativeLayout root holds a title bar with
 * back button and title text, a linear progress indicator, a WatermarkView and an AdvanceWebView.
 * inflate produces the view tree, and bind collects the seven required children by id, in a fixed
 * order, into final fields. If any is absent, bind throws a NullPointerException naming the first
 * missing resource, so a partly built binding is never returned.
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
import com.ixvinix.talrenor.global.ui.component.WatermarkView;
import com.ixvinix.talrenor.ui.chatroom.component.AdvanceWebView;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button hidenFakeButton;

  /**
   * Typed as WatermarkView. If the view under R.id.maskView is of another class, the assignment in
   * bind fails with ClassCastException.
   */
  @NonNull
  public final WatermarkView maskView;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * The app's own AdvanceWebView type. bind returns it already cast, so callers need no further
   * cast.
   */
  @NonNull
  public final AdvanceWebView webView;

  public FragmentWebviewBinding(@NonNull RelativeLayout rootView, @NonNull Button backButton,
      @NonNull Button hidenFakeButton, @NonNull WatermarkView maskView,
      @NonNull LinearProgressIndicator progressBar, @NonNull RelativeLayout titleLayout,
      @NonNull TextView titleTextView, @NonNull AdvanceWebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.hidenFakeButton = hidenFakeButton;
    this.maskView = maskView;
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
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false, so the parent is used only for layout params. Attaching is
    // done by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // A break from any lookup below skips the return and lands on the throw after the block.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.hidenFakeButton;
      Button hidenFakeButton = ViewBindings.findChildViewById(rootView, id);
      if (hidenFakeButton == null) {
        break missingId;
      }

      // Each lookup sets id before searching, so the throw reports exactly this id if the mask
      // view is the first one absent.
      id = R.id.maskView;
      WatermarkView maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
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
      // Last lookup, so a missing web view is reported only when every earlier child was found.
      AdvanceWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout here, so a different root type raises
      // ClassCastException after all lookups pass.
      return new FragmentWebviewBinding((RelativeLayout) rootView, backButton, hidenFakeButton,
          maskView, progressBar, titleLayout, titleTextView, webView);
    }
    // Converts the id of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
