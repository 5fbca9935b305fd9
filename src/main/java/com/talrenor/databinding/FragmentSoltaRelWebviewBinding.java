/*
 * Holds typed references to a layout with a LinearLayout root, a title bar, back and close buttons
 * and an AdvanceWebView. Both inflate overloads end in bind, which checks the five child ids in
 * order and throws a NullPointerException naming the first one missing. It has no nested bindings.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.AdvanceWebView;

public final class FragmentSoltaRelWebviewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button closeButton;

  /**
   * A FrameLayout here, while the list and detail bindings hold a RelativeLayout under the same
   * titleLayout id. The expected class depends on which layout is bound.
   */
  @NonNull
  public final FrameLayout titleLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final AdvanceWebView webView;

  public FragmentSoltaRelWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull Button backButton, @NonNull Button closeButton, @NonNull FrameLayout titleLayout,
      @NonNull TextView titleTextView, @NonNull AdvanceWebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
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
  public static FragmentSoltaRelWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoltaRelWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that bind receives the layout root itself, which it casts to
    // LinearLayout. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mplus_pay_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order decides the reported id. For example, if closeButton and webView are both absent,
   * only closeButton is named, because it is checked first.
   */
  @NonNull
  public static FragmentSoltaRelWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      FrameLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.webView;
      // AdvanceWebView is an app class. Any other view class under the webView id fails with
      // ClassCastException at this assignment.
      AdvanceWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The root must be a LinearLayout, otherwise
      // the cast throws ClassCastException.
      return new FragmentSoltaRelWebviewBinding((LinearLayout) rootView, backButton, closeButton,
          titleLayout, titleTextView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
