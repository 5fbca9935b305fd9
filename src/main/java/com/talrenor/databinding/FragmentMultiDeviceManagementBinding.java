/*
 * Gives typed access to the views of R.layout.fragment_multi_device_management: a back button, a
 * title layout and title text, a linear progress indicator and an AdvanceWebView. inflate builds
 * the tree and passes it to bind. bind looks up all five required children by id in a fixed order
 * and only then calls the constructor. A missing child ends bind with a NullPointerException
 * naming that id.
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

// 此檔案是定義多裝置管理的UI設計資源,方便操作此Fragment時,可以透過viewbinding獲取各Component的控制參數
public final class FragmentMultiDeviceManagementBinding implements ViewBinding {
  public final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * This is a custom web view type from the chat room component package. The assignment in bind
   * requires the view under R.id.webView to be of this class, otherwise it throws
   * ClassCastException.
   */
  @NonNull
  public final AdvanceWebView webView;

  public FragmentMultiDeviceManagementBinding(@NonNull RelativeLayout rootView,
      @NonNull Button backButton, @NonNull LinearProgressIndicator progressBar,
      @NonNull RelativeLayout titleLayout, @NonNull TextView titleTextView,
      @NonNull AdvanceWebView webView) {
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
  public static FragmentMultiDeviceManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload delegates with a null parent and no attach, so the root gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiDeviceManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done by the explicit addView below,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_multi_device_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiDeviceManagementBinding bind(@NonNull View rootView) {
    int id;
    // On any null lookup, control breaks out of this block to the error path with id still set to
    // the failing view. So the first missing view in lookup order is the one reported.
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
      AdvanceWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException even
      // though every child was found.
      return new FragmentMultiDeviceManagementBinding((RelativeLayout) rootView, backButton,
          progressBar, titleLayout, titleTextView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
