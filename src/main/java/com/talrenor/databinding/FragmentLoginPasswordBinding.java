/*
 * Gives typed access to the views of the fragment_login_password layout: an account label, a
 * password field, a login button, a forgot-password text and an embedded progress dialog. The
 * inflate methods end in bind, which looks up the four plain views and then wraps the
 * progressDialog view in its own DialogProgressbarMessageBinding. An instance is built only when
 * every lookup succeeds.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentLoginPasswordBinding implements ViewBinding {
  /**
   * Private; getRoot is the only way to reach it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  public FragmentLoginPasswordBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAccount, @NonNull EditText etPassword, @NonNull Button btnLogin, @NonNull TextView tvForgetPassword, @NonNull DialogProgressbarMessageBinding progressDialog) {
    this.rootView = rootView;
    this.tvAccount = tvAccount;
    this.etPassword = etPassword;
    this.btnLogin = btnLogin;
    this.tvForgetPassword = tvForgetPassword;
    this.progressDialog = progressDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next branch, so the inflater uses parent only for the root's layout
    // params.
    View root = inflater.inflate(R.layout.fragment_login_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.tvForgetPassword;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      // The included progress dialog is checked last, so a missing password field or button is
      // reported before it.
      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // Wraps the found view so the dialog's parts are read through the nested binding instead of
      // by id here.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      // The root cast happens only now, after every child was found.
      return new FragmentLoginPasswordBinding((LinearLayout) rootView, tvAccount, etPassword, btnLogin, tvForgetPassword, binding_progressDialog);
    }
    // id holds whichever of the five ids was being tried when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
