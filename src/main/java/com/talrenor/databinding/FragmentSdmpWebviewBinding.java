/*
 * Binds the layout of a screen with a title row, a close button and an AdvanceWebView. Either
 * inflate path ends in bind, which resolves the four children in order. The binding is built only
 * when all four are present; otherwise bind throws with the missing ID's resource name.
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
import com.ixvinix.talrenor.ui.chatroom.component.AdvanceWebView;

public final class FragmentSdmpWebviewBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts the root to LinearLayout, so the layout's root element must
   * be one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Typed as AdvanceWebView, so the layout must declare that class for webView; the binding holds
   * the view but does not configure it.
   */
  @NonNull
  public final AdvanceWebView webView;

  public FragmentSdmpWebviewBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton,
      @NonNull RelativeLayout titleLayout, @NonNull TextView titleTextView,
      @NonNull AdvanceWebView webView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.titleLayout = titleLayout;
    this.titleTextView = titleTextView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSdmpWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; the parent is also passed to the
   * inflater so the root's layout params come from it.
   */
  @NonNull
  public static FragmentSdmpWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sdmp_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSdmpWebviewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set, which jumps to the exception
    // below.
    missingId: {
      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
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

      // Last lookup; reaching the return means all four IDs were found.
      id = R.id.webView;
      AdvanceWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new FragmentSdmpWebviewBinding((LinearLayout) rootView, closeButton, titleLayout,
          titleTextView, webView);
    }
    // Turns the ID of the failed lookup into its resource name; for example, a missing titleLayout
    // reports R.id.titleLayout's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
