/*
 * Gathers typed references to the views of the fragment_gift_webview layout, whose root, unlike
 * the other layouts here, is a RelativeLayout. inflate creates the tree and hands it to bind. bind
 * finds the two buttons, the included progress area, the title views and an AdvanceWebView by ID,
 * and passes them to the constructor once all are found. A missing view stops bind with an
 * exception that names its ID.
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

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.AdvanceWebView;

/**
 * A view-binding class for the layout {@code fragment_gift_webview.xml}.
 * You can use {@link #inflate} to inflate an instance of this view-binding class and its
 * associated layout.
 * You can use {@link #bind} to bind an instance of this view-binding class
 * to an already inflated view hierarchy.
 */
public final class FragmentGiftWebviewBinding implements ViewBinding {
  /**
   * The root is a RelativeLayout here, so getRoot and the cast in bind both use that type; a
   * FrameLayout root would fail the cast.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * Required like every other field: bind throws if the layout lacks the hidenFakeButton ID.
   */
  @NonNull
  public final Button hidenFakeButton;

  /**
   * Nested binding of the included layout whose root has ID progressBar; reach its views through
   * this object.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final AdvanceWebView webView;

  public FragmentGiftWebviewBinding(@NonNull RelativeLayout rootView, @NonNull Button backButton,
      @NonNull Button hidenFakeButton, @NonNull DialogProgressbarMessageBinding progressBar,
      @NonNull RelativeLayout titleLayout, @NonNull TextView titleTextView,
      @NonNull AdvanceWebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.hidenFakeButton = hidenFakeButton;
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
  public static FragmentGiftWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view the layout root. It is attached
    // by hand below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_gift_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftWebviewBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup breaks here on a miss and leaves id set to the ID that failed, so the message
    // below names the first absent view in lookup order.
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

      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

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
      // Typed directly as AdvanceWebView, so the view with this ID must be of that class or a
      // subclass, or the assignment throws ClassCastException.
      AdvanceWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentGiftWebviewBinding((RelativeLayout) rootView, backButton, hidenFakeButton,
          binding_progressBar, titleLayout, titleTextView, webView);
    }
    // Resolves the numeric ID to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
