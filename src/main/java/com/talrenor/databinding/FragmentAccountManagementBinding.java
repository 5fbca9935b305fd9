/*
 * Binds the account-management layout to typed, final references, so callers reach its buttons,
 * containers, progress views and the nested try-again layout without repeated lookups. Both
 * inflate overloads end in bind. bind looks up each required child by ID in a fixed order, wraps
 * the networkDisableLayout child in its own LayoutTryAgainBinding, and then calls the constructor.
 * The instance keeps nothing but these references. If any required child is absent, bind throws
 * rather than returning a partial binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentAccountManagementBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button accountSettingButton;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button changePasswordButton;

  @NonNull
  public final Button forgetPasswordButton;

  @NonNull
  public final LinearLayout functionLayout;

  /**
   * Holds the binding built from the networkDisableLayout child, not the raw view, so that
   * layout's own children are reached through this nested binding.
   */
  @NonNull
  public final LayoutTryAgainBinding networkDisableLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final Button transactionButton;

  @NonNull
  public final Button upgradeButton;

  public FragmentAccountManagementBinding(@NonNull RelativeLayout rootView,
      @NonNull Button accountSettingButton, @NonNull Button backButton,
      @NonNull Button changePasswordButton, @NonNull Button forgetPasswordButton,
      @NonNull LinearLayout functionLayout, @NonNull LayoutTryAgainBinding networkDisableLayout,
      @NonNull ProgressBar progress, @NonNull RelativeLayout progressContainer,
      @NonNull RelativeLayout titleBar, @NonNull Button transactionButton,
      @NonNull Button upgradeButton) {
    this.rootView = rootView;
    this.accountSettingButton = accountSettingButton;
    this.backButton = backButton;
    this.changePasswordButton = changePasswordButton;
    this.forgetPasswordButton = forgetPasswordButton;
    this.functionLayout = functionLayout;
    this.networkDisableLayout = networkDisableLayout;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.titleBar = titleBar;
    this.transactionButton = transactionButton;
    this.upgradeButton = upgradeButton;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, which matches the cast made in bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the inflated root comes back detached for the caller
    // to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout root and not the
    // parent, while a given parent still supplies layout params. Attaching is done by hand below
    // so that bind receives that root.
    View root = inflater.inflate(R.layout.fragment_account_management, parent, false);
    // A true attachToParent with a null parent reaches parent.addView and throws
    // NullPointerException, so a parent is required whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountManagementBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // id is reassigned before every lookup, so after any break it still names the view that was
      // not found.
      id = R.id.accountSettingButton;
      Button accountSettingButton = ViewBindings.findChildViewById(rootView, id);
      if (accountSettingButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.changePasswordButton;
      Button changePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordButton == null) {
        break missingId;
      }

      id = R.id.forgetPasswordButton;
      Button forgetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgetPasswordButton == null) {
        break missingId;
      }

      id = R.id.functionLayout;
      LinearLayout functionLayout = ViewBindings.findChildViewById(rootView, id);
      if (functionLayout == null) {
        break missingId;
      }

      id = R.id.networkDisableLayout;
      // Looked up as a plain View and checked for null before it is handed to the nested binding,
      // so an absent container is reported under this ID.
      View networkDisableLayout = ViewBindings.findChildViewById(rootView, id);
      if (networkDisableLayout == null) {
        break missingId;
      }
      // Delegates to LayoutTryAgainBinding.bind; nothing here catches what that call throws, so a
      // failure there also ends this bind.
      LayoutTryAgainBinding binding_networkDisableLayout = LayoutTryAgainBinding.bind(networkDisableLayout);

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_container;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.transactionButton;
      Button transactionButton = ViewBindings.findChildViewById(rootView, id);
      if (transactionButton == null) {
        break missingId;
      }

      id = R.id.upgradeButton;
      Button upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type fails here
      // with ClassCastException, after all eleven children have been found.
      return new FragmentAccountManagementBinding((RelativeLayout) rootView, accountSettingButton,
          backButton, changePasswordButton, forgetPasswordButton, functionLayout,
          binding_networkDisableLayout, progress, progressContainer, titleBar, transactionButton,
          upgradeButton);
    }
    // Reached only through a break. Example: if accountSettingButton is found but backButton is
    // not, id holds R.id.backButton, and getResourceName returns its full name in
    // package:type/entry form, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
