/*
 * Gives typed, final references to the root FrameLayout and eleven children of the
 * fragment_cloudpbx_password_expired layout. Control runs from either inflate overload, through
 * LayoutInflater, into bind, which can also be called directly on a root inflated elsewhere. bind
 * resolves the children one by one in a fixed order and passes them to the constructor only after
 * the last one is found; otherwise it throws a NullPointerException whose message names the first
 * id not found. The references are fixed when bind runs, so views later added to or replaced in
 * the tree are not reflected.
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

public final class FragmentCloudpbxPasswordExpiredBinding implements ViewBinding {
  /**
   * The same object as the view passed to bind, cast to FrameLayout.
   */
  public final FrameLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView header2;

  @NonNull
  public final TextView header3;

  @NonNull
  public final TextView header4;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordEditTextLayout;

  @NonNull
  public final FrameLayout progressBar;

  @NonNull
  public final TextInputEditText rePasswordEditText;

  @NonNull
  public final TextInputLayout rePasswordEditTextLayout;

  /**
   * Performs no checks, so a direct call with null arguments bypasses the non-null guarantee that
   * bind establishes.
   */
  public FragmentCloudpbxPasswordExpiredBinding(@NonNull FrameLayout rootView,
      @NonNull Button cancelButton, @NonNull Button confirmButton, @NonNull TextView header2,
      @NonNull TextView header3, @NonNull TextView header4, @NonNull ImageView imageView4,
      @NonNull TextInputEditText passwordEditText, @NonNull TextInputLayout passwordEditTextLayout,
      @NonNull FrameLayout progressBar, @NonNull TextInputEditText rePasswordEditText,
      @NonNull TextInputLayout rePasswordEditTextLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.header2 = header2;
    this.header3 = header3;
    this.header4 = header4;
    this.imageView4 = imageView4;
    this.passwordEditText = passwordEditText;
    this.passwordEditTextLayout = passwordEditTextLayout;
    this.progressBar = progressBar;
    this.rePasswordEditText = rePasswordEditText;
    this.rePasswordEditTextLayout = rePasswordEditTextLayout;
  }

  /**
   * Narrows the ViewBinding return type so callers get a FrameLayout without casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudpbxPasswordExpiredBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent; layout params on the root element are then ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudpbxPasswordExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_cloudpbx_password_expired, parent, false);
    // Attaching after inflation, rather than through the inflater, keeps the value passed to bind
    // equal to the layout's own root view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudpbxPasswordExpiredBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is a single exit for all eleven lookups: any null breaks out with id
    // still set to the id that failed.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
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

      id = R.id.header4;
      TextView header4 = ViewBindings.findChildViewById(rootView, id);
      if (header4 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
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

      // A view with this id that is not a FrameLayout fails the implicit generic cast with
      // ClassCastException, which does not go through the break path.
      id = R.id.progressBar;
      FrameLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rePasswordEditText;
      TextInputEditText rePasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (rePasswordEditText == null) {
        break missingId;
      }

      id = R.id.rePasswordEditTextLayout;
      TextInputLayout rePasswordEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (rePasswordEditTextLayout == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null. The argument order must match the
      // constructor's parameters because several share a type, such as the two TextInputEditText
      // views, and a swap would still compile.
      return new FragmentCloudpbxPasswordExpiredBinding((FrameLayout) rootView, cancelButton,
          confirmButton, header2, header3, header4, imageView4, passwordEditText,
          passwordEditTextLayout, progressBar, rePasswordEditText, rePasswordEditTextLayout);
    }
    // Converts the failed id into its resource name for the message; an id without a name makes
    // this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
