/*
 * Binds the fragment_cloudpbx_password layout: a root FrameLayout plus eight child views, three of
 * them TextInputEditText fields. inflate creates the view tree and delegates to bind, which
 * searches for the children in declaration order and builds the binding only when none is missing.
 * A missing child stops the search and raises a NullPointerException carrying that child's
 * resource name.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talrenor.R;

public final class FragmentCloudpbxPasswordBinding implements ViewBinding {
  /**
   * The root of the bound tree, taken from the view given to bind and returned unchanged by
   * getRoot.
   */
  public final FrameLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextInputEditText newEditText;

  @NonNull
  public final TextInputEditText oldEditText;

  @NonNull
  public final TextInputLayout passwordEditTextLayout;

  @NonNull
  public final LinearLayout progressBar;

  @NonNull
  public final TextInputEditText reEnterEditText;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentCloudpbxPasswordBinding(@NonNull FrameLayout rootView,
      @NonNull Button backButton, @NonNull Button confirmButton,
      @NonNull TextInputEditText newEditText, @NonNull TextInputEditText oldEditText,
      @NonNull TextInputLayout passwordEditTextLayout, @NonNull LinearLayout progressBar,
      @NonNull TextInputEditText reEnterEditText, @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.confirmButton = confirmButton;
    this.newEditText = newEditText;
    this.oldEditText = oldEditText;
    this.passwordEditTextLayout = passwordEditTextLayout;
    this.progressBar = progressBar;
    this.reEnterEditText = reEnterEditText;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudpbxPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudpbxPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false even when the caller asked to attach, so inflate returns
    // the layout root itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_cloudpbx_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudpbxPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup below writes id first, so the error path names whichever view was being searched
    // when the break occurred.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.newEditText;
      TextInputEditText newEditText = ViewBindings.findChildViewById(rootView, id);
      if (newEditText == null) {
        break missingId;
      }

      id = R.id.oldEditText;
      TextInputEditText oldEditText = ViewBindings.findChildViewById(rootView, id);
      if (oldEditText == null) {
        break missingId;
      }

      id = R.id.passwordEditTextLayout;
      TextInputLayout passwordEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditTextLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // findChildViewById is generic, so if the view with this id is not a LinearLayout, the
      // implicit cast on assignment throws ClassCastException instead of breaking to the error
      // path.
      LinearLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reEnterEditText;
      TextInputEditText reEnterEditText = ViewBindings.findChildViewById(rootView, id);
      if (reEnterEditText == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here; a root of another type fails only after all lookups
      // have succeeded.
      return new FragmentCloudpbxPasswordBinding((FrameLayout) rootView, backButton, confirmButton,
          newEditText, oldEditText, passwordEditTextLayout, progressBar, reEnterEditText,
          titleLayout);
    }
    // Example: with backButton and confirmButton found but newEditText missing, id is
    // R.id.newEditText, and the message is the fixed prefix followed by that id's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
