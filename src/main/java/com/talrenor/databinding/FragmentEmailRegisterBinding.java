/*
 * Binds the fragment_email_register layout: an email field, password and confirm-password inputs
 * with their TextInputLayout wrappers, a terms checkbox with its own layout, a register button and
 * four descriptive labels. inflate builds the tree, optionally attaches it, and passes the root to
 * bind. bind looks up twelve children in a fixed sequence and constructs the binding only if every
 * one is present; the first absent one is named in the thrown exception. No nested binding is
 * involved, so every field holds a plain view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.custom.ClearableEditText;

public final class FragmentEmailRegisterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final CheckBox cbTermsOfService;

  @NonNull
  public final ClearableEditText etEmail;

  /**
   * The text field and its TextInputLayout wrapper are separate fields. Text is read from
   * etPassword, while hint and error display belong to passwordEditTextLayout.
   */
  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etVerifyPassword;

  @NonNull
  public final TextInputLayout passwordEditTextLayout;

  @NonNull
  public final RelativeLayout termsOfServiceLayout;

  @NonNull
  public final TextView tvApplicableEmailList;

  @NonNull
  public final TextView tvPasswordDesc;

  @NonNull
  public final TextView tvPrivacyDesc;

  @NonNull
  public final TextView tvTermsOfService;

  @NonNull
  public final TextInputLayout verifyPasswordEditTextLayout;

  /**
   * The thirteen parameters must be given in this order; bind passes them this way, with rootView
   * first.
   */
  public FragmentEmailRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRegister, @NonNull CheckBox cbTermsOfService,
      @NonNull ClearableEditText etEmail, @NonNull TextInputEditText etPassword,
      @NonNull TextInputEditText etVerifyPassword,
      @NonNull TextInputLayout passwordEditTextLayout,
      @NonNull RelativeLayout termsOfServiceLayout, @NonNull TextView tvApplicableEmailList,
      @NonNull TextView tvPasswordDesc, @NonNull TextView tvPrivacyDesc,
      @NonNull TextView tvTermsOfService, @NonNull TextInputLayout verifyPasswordEditTextLayout) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.cbTermsOfService = cbTermsOfService;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.etVerifyPassword = etVerifyPassword;
    this.passwordEditTextLayout = passwordEditTextLayout;
    this.termsOfServiceLayout = termsOfServiceLayout;
    this.tvApplicableEmailList = tvApplicableEmailList;
    this.tvPasswordDesc = tvPasswordDesc;
    this.tvPrivacyDesc = tvPrivacyDesc;
    this.tvTermsOfService = tvTermsOfService;
    this.verifyPasswordEditTextLayout = verifyPasswordEditTextLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view while parent still shapes its
    // layout params. Attaching on the next lines requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_email_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailRegisterBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it still holds the ID that failed.
    // For example, a layout lacking etVerifyPassword stops after five lookups and reports that
    // name, leaving the later seven unchecked.
    missingId: {
      id = R.id.btnRegister;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.cbTermsOfService;
      CheckBox cbTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (cbTermsOfService == null) {
        break missingId;
      }

      id = R.id.etEmail;
      ClearableEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etPassword;
      // Typed locals cast the found view, so a view with this ID that is not a TextInputEditText
      // raises ClassCastException instead of the missing-view error.
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etVerifyPassword;
      TextInputEditText etVerifyPassword = ViewBindings.findChildViewById(rootView, id);
      if (etVerifyPassword == null) {
        break missingId;
      }

      id = R.id.passwordEditTextLayout;
      TextInputLayout passwordEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditTextLayout == null) {
        break missingId;
      }

      id = R.id.termsOfServiceLayout;
      RelativeLayout termsOfServiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceLayout == null) {
        break missingId;
      }

      id = R.id.tvApplicableEmailList;
      TextView tvApplicableEmailList = ViewBindings.findChildViewById(rootView, id);
      if (tvApplicableEmailList == null) {
        break missingId;
      }

      id = R.id.tvPasswordDesc;
      TextView tvPasswordDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordDesc == null) {
        break missingId;
      }

      id = R.id.tvPrivacyDesc;
      TextView tvPrivacyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyDesc == null) {
        break missingId;
      }

      id = R.id.tvTermsOfService;
      TextView tvTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsOfService == null) {
        break missingId;
      }

      id = R.id.verifyPasswordEditTextLayout;
      TextInputLayout verifyPasswordEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (verifyPasswordEditTextLayout == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; any other root type throws ClassCastException.
      return new FragmentEmailRegisterBinding((ConstraintLayout) rootView, btnRegister,
          cbTermsOfService, etEmail, etPassword, etVerifyPassword, passwordEditTextLayout,
          termsOfServiceLayout, tvApplicableEmailList, tvPasswordDesc, tvPrivacyDesc,
          tvTermsOfService, verifyPasswordEditTextLayout);
    }
    // getResourceName turns the numeric ID into its full resource name. That name is added to the
    // message, which is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
