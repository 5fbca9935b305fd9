/*
 * Gives typed access to the views of the fragment_login layout: account type and country code
 * labels, a tip icon, an account field, next and register buttons, and an embedded progress
 * dialog. bind looks up the six plain views in order, then finds the progressDialog view and wraps
 * it using DialogProgressbarMessageBinding's own bind. Only when all lookups succeed is an
 * instance created; otherwise the first missing id is reported.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAccountType;

  @NonNull
  public final ImageView ivAccountTip;

  @NonNull
  public final TextView tvCountryCode;

  @NonNull
  public final EditText etMpAccount;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnRegister;

  /**
   * Holds a nested binding rather than a view, so the dialog's own views are reached through this
   * object.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  /**
   * Public, so code outside bind can also build an instance from views it already holds.
   */
  public FragmentLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAccountType, @NonNull ImageView ivAccountTip, @NonNull TextView tvCountryCode, @NonNull EditText etMpAccount, @NonNull Button btnNext, @NonNull Button btnRegister, @NonNull DialogProgressbarMessageBinding progressDialog) {
    this.rootView = rootView;
    this.tvAccountType = tvAccountType;
    this.ivAccountTip = ivAccountTip;
    this.tvCountryCode = tvCountryCode;
    this.etMpAccount = etMpAccount;
    this.btnNext = btnNext;
    this.btnRegister = btnRegister;
    this.progressDialog = progressDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvAccountType;
      TextView tvAccountType = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountType == null) {
        break missingId;
      }

      id = R.id.ivAccountTip;
      ImageView ivAccountTip = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountTip == null) {
        break missingId;
      }

      id = R.id.tvCountryCode;
      TextView tvCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCode == null) {
        break missingId;
      }

      id = R.id.etMpAccount;
      EditText etMpAccount = ViewBindings.findChildViewById(rootView, id);
      if (etMpAccount == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      // Looked up as a plain View because it is used only as the root passed to the nested
      // binding's bind.
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // Runs after the null check, so the nested bind always receives a real view. If it throws,
      // the exception passes straight out of this method rather than through the message below.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      return new FragmentLoginBinding((LinearLayout) rootView, tvAccountType, ivAccountTip, tvCountryCode, etMpAccount, btnNext, btnRegister, binding_progressDialog);
    }
    // With all views present except btnRegister, id is R.id.btnRegister when the block is left, so
    // the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
