/*
 * Turns the login layout into one object holding typed references to its root and thirteen child
 * views, so callers reach them through fields instead of repeated lookups. A caller either uses
 * one of the two inflate overloads, which both end in bind, or hands an already inflated root to
 * bind directly. bind looks up every child by id in a fixed order and calls the constructor only
 * once all of them are found. The first missing id aborts the search with a NullPointerException
 * naming that id, and every field of the result is final.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talrenor.R;

public final class FragmentCloudpbxLoginBinding implements ViewBinding {
  /**
   * The view that bind received, cast to FrameLayout; getRoot returns this same object.
   */
  public final FrameLayout rootView;

  @NonNull
  public final TextInputEditText accountEditText;

  @NonNull
  public final TextInputLayout accountEditTextLayout;

  @NonNull
  public final TextView accountText;

  @NonNull
  public final Button btnForgetPwd;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView header2;

  @NonNull
  public final TextView header3;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordEditTextLayout;

  @NonNull
  public final FrameLayout progressBar;

  @NonNull
  public final Button serviceTermBtn;

  @NonNull
  public final Button skipButton;

  /**
   * Stores references only and does no lookup or null check, so bind is where the presence of each
   * view is enforced.
   */
  public FragmentCloudpbxLoginBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputEditText accountEditText, @NonNull TextInputLayout accountEditTextLayout,
      @NonNull TextView accountText, @NonNull Button btnForgetPwd, @NonNull Button confirmButton,
      @NonNull TextView header2, @NonNull TextView header3, @NonNull ImageView imageView3,
      @NonNull TextInputEditText passwordEditText, @NonNull TextInputLayout passwordEditTextLayout,
      @NonNull FrameLayout progressBar, @NonNull Button serviceTermBtn,
      @NonNull Button skipButton) {
    this.rootView = rootView;
    this.accountEditText = accountEditText;
    this.accountEditTextLayout = accountEditTextLayout;
    this.accountText = accountText;
    this.btnForgetPwd = btnForgetPwd;
    this.confirmButton = confirmButton;
    this.header2 = header2;
    this.header3 = header3;
    this.imageView3 = imageView3;
    this.passwordEditText = passwordEditText;
    this.passwordEditTextLayout = passwordEditTextLayout;
    this.progressBar = progressBar;
    this.serviceTermBtn = serviceTermBtn;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so layout params declared on the layout's root element
   * are not applied; use the three-argument form when the parent's params matter.
   */
  @NonNull
  public static FragmentCloudpbxLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudpbxLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attach is
    // false, so the inflater returns the layout's own root rather than the parent, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.fragment_cloudpbx_login, parent, false);
    // Attaching is done here, after inflation; the one-argument overload passes false, so it never
    // touches a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required child under rootView by id and fails fast on the first one that is
   * absent.
   */
  @NonNull
  public static FragmentCloudpbxLoginBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id being
    // looked up when the search failed.
    int id;
    // A break skips the constructor and falls through to the error path, so only a complete set of
    // views reaches the return. Example: if accountEditText is found but accountEditTextLayout is
    // not, the break happens at the second lookup with id equal to R.id.accountEditTextLayout, and
    // the remaining eleven lookups never run.
    missingId: {
      id = R.id.accountEditText;
      TextInputEditText accountEditText = ViewBindings.findChildViewById(rootView, id);
      if (accountEditText == null) {
        break missingId;
      }

      id = R.id.accountEditTextLayout;
      TextInputLayout accountEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountEditTextLayout == null) {
        break missingId;
      }

      id = R.id.accountText;
      TextView accountText = ViewBindings.findChildViewById(rootView, id);
      if (accountText == null) {
        break missingId;
      }

      id = R.id.btnForgetPwd;
      Button btnForgetPwd = ViewBindings.findChildViewById(rootView, id);
      if (btnForgetPwd == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.header2;
      TextView header2 = ViewBindings.findChildViewById(rootView, id);
      if (header2 == null) {
        break missingId;
      }

      id = R.id.header3;
      TextView header3 = ViewBindings.findChildViewById(rootView, id);
      if (header3 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordEditTextLayout;
      TextInputLayout passwordEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditTextLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      FrameLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.serviceTermBtn;
      Button serviceTermBtn = ViewBindings.findChildViewById(rootView, id);
      if (serviceTermBtn == null) {
        break missingId;
      }

      id = R.id.skipButton;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a FrameLayout, even
      // when every child was found.
      return new FragmentCloudpbxLoginBinding((FrameLayout) rootView, accountEditText,
          accountEditTextLayout, accountText, btnForgetPwd, confirmButton, header2, header3,
          imageView3, passwordEditText, passwordEditTextLayout, progressBar, serviceTermBtn,
          skipButton);
    }
    // getResourceName turns the integer id into its full resource name so the message is readable;
    // an id with no name makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported, even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
