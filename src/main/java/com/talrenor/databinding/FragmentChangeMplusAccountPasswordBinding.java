/*
 * Binds the fragment_change_mplus_account_password layout, whose ConstraintLayout root holds
 * seventeen required children. These are three Buttons, a nested ConstraintLayout, two Guidelines,
 * three TextInputLayouts, three TextInputEditTexts, three TextViews, a plain RelativeLayout and an
 * included progress dialog layout. inflate hands the new root to bind, which looks each child up
 * by id in alphabetical order of id name, wraps the progress dialog subtree in its own binding and
 * passes everything to the constructor. The first lookup that returns null stops the search and
 * throws a NullPointerException naming that id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talrenor.R;

public final class FragmentChangeMplusAccountPasswordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button btnForgetPwd;

  /**
   * clForm is a second ConstraintLayout inside the root. Its children are still found from the
   * root because each lookup searches the whole subtree below it.
   */
  @NonNull
  public final ConstraintLayout clForm;

  @NonNull
  public final Button confirmButton;

  /**
   * Guidelines are ConstraintLayout helpers that position other views, yet bind still requires
   * both to be present.
   */
  @NonNull
  public final Guideline guideEnd;

  @NonNull
  public final Guideline guideStart;

  @NonNull
  public final TextInputEditText newPasswordEditText;

  @NonNull
  public final TextInputEditText passwordEditText;

  /**
   * The included progress dialog layout is wrapped in its own binding, so its inner views are
   * reached through that binding's fields.
   */
  @NonNull
  public final DialogProgressbarMessageDescriptionBinding progressDialog;

  @NonNull
  public final TextInputEditText repeatPasswordEditText;

  @NonNull
  public final TextInputLayout tilNewPassword;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final TextInputLayout tilRepeatPassword;

  /**
   * Unlike in the celebrity screens, titleLayout here is a plain RelativeLayout with no binding of
   * its own, so this class does not expose its children.
   */
  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvNewPasswd;

  @NonNull
  public final TextView tvOriPasswd;

  @NonNull
  public final TextView tvPasswordRestriction;

  public FragmentChangeMplusAccountPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backButton, @NonNull Button btnForgetPwd, @NonNull ConstraintLayout clForm,
      @NonNull Button confirmButton, @NonNull Guideline guideEnd, @NonNull Guideline guideStart,
      @NonNull TextInputEditText newPasswordEditText, @NonNull TextInputEditText passwordEditText,
      @NonNull DialogProgressbarMessageDescriptionBinding progressDialog,
      @NonNull TextInputEditText repeatPasswordEditText, @NonNull TextInputLayout tilNewPassword,
      @NonNull TextInputLayout tilPassword, @NonNull TextInputLayout tilRepeatPassword,
      @NonNull RelativeLayout titleLayout, @NonNull TextView tvNewPasswd,
      @NonNull TextView tvOriPasswd, @NonNull TextView tvPasswordRestriction) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnForgetPwd = btnForgetPwd;
    this.clForm = clForm;
    this.confirmButton = confirmButton;
    this.guideEnd = guideEnd;
    this.guideStart = guideStart;
    this.newPasswordEditText = newPasswordEditText;
    this.passwordEditText = passwordEditText;
    this.progressDialog = progressDialog;
    this.repeatPasswordEditText = repeatPasswordEditText;
    this.tilNewPassword = tilNewPassword;
    this.tilPassword = tilPassword;
    this.tilRepeatPassword = tilRepeatPassword;
    this.titleLayout = titleLayout;
    this.tvNewPasswd = tvNewPasswd;
    this.tvOriPasswd = tvOriPasswd;
    this.tvPasswordRestriction = tvPasswordRestriction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeMplusAccountPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeMplusAccountPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so parent only supplies layout params. addView attaches the root when
    // asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_change_mplus_account_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangeMplusAccountPasswordBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the first missing child in
    // alphabetical id order; if tilPassword and tvOriPasswd are both absent, tilPassword is
    // reported.
    missingId: {
      id = R.id.backButton;
      // A lookup searches only below rootView, so a non-ViewGroup root makes every lookup null and
      // reports backButton. A view of the wrong class under an id throws ClassCastException at its
      // assignment.
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnForgetPwd;
      Button btnForgetPwd = ViewBindings.findChildViewById(rootView, id);
      if (btnForgetPwd == null) {
        break missingId;
      }

      id = R.id.clForm;
      ConstraintLayout clForm = ViewBindings.findChildViewById(rootView, id);
      if (clForm == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.guideEnd;
      Guideline guideEnd = ViewBindings.findChildViewById(rootView, id);
      if (guideEnd == null) {
        break missingId;
      }

      id = R.id.guideStart;
      Guideline guideStart = ViewBindings.findChildViewById(rootView, id);
      if (guideStart == null) {
        break missingId;
      }

      id = R.id.newPasswordEditText;
      // Each TextInputEditText is found by its own id from the root, not through a TextInputLayout
      // field, so the edit texts and layouts are checked independently.
      TextInputEditText newPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordEditText == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // Binding the dialog subtree here runs its own checks before repeatPasswordEditText and
      // later views are searched. A later miss throws and this binding is discarded.
      DialogProgressbarMessageDescriptionBinding binding_progressDialog = DialogProgressbarMessageDescriptionBinding.bind(progressDialog);

      id = R.id.repeatPasswordEditText;
      TextInputEditText repeatPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (repeatPasswordEditText == null) {
        break missingId;
      }

      id = R.id.tilNewPassword;
      TextInputLayout tilNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilNewPassword == null) {
        break missingId;
      }

      id = R.id.tilPassword;
      TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.tilRepeatPassword;
      TextInputLayout tilRepeatPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilRepeatPassword == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvNewPasswd;
      TextView tvNewPasswd = ViewBindings.findChildViewById(rootView, id);
      if (tvNewPasswd == null) {
        break missingId;
      }

      id = R.id.tvOriPasswd;
      TextView tvOriPasswd = ViewBindings.findChildViewById(rootView, id);
      if (tvOriPasswd == null) {
        break missingId;
      }

      id = R.id.tvPasswordRestriction;
      TextView tvPasswordRestriction = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordRestriction == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout runs only after all seventeen lookups pass, so a wrong
      // root type surfaces as ClassCastException rather than as a missing id.
      return new FragmentChangeMplusAccountPasswordBinding((ConstraintLayout) rootView, backButton,
          btnForgetPwd, clForm, confirmButton, guideEnd, guideStart, newPasswordEditText,
          passwordEditText, binding_progressDialog, repeatPasswordEditText, tilNewPassword,
          tilPassword, tilRepeatPassword, titleLayout, tvNewPasswd, tvOriPasswd,
          tvPasswordRestriction);
    }
    // getResourceName returns the "package:id/entry" form, for example
    // "com.talrenor:id/tilPassword".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
