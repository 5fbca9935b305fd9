/*
 * Binds the account-registration layout to typed view references. Callers either use one of the
 * inflate methods, which build the view tree and then call bind, or pass an already inflated root
 * to bind directly. bind looks up six required views in a fixed order. It either returns a binding
 * that holds all of them or throws, naming the first id it could not find. The included progress
 * dialog is wrapped in its own nested binding rather than held as a plain view.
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

public final class FragmentRegisterMplusAccountBinding implements ViewBinding {
  /**
   * The layout's root, cast from the View given to bind; getRoot returns this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etMplusAccount;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final TextView forgetPasswordTextView;

  @NonNull
  public final Button btnBinding;

  @NonNull
  public final Button btnCreate;

  /**
   * Not a view itself but the binding of the included progress layout, built from the view found
   * under R.id.progressDialog.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  /**
   * Public, so a caller can build a binding from views it already holds without any of the lookups
   * bind performs; bind only reaches this call once every view was found.
   */
  public FragmentRegisterMplusAccountBinding(@NonNull LinearLayout rootView, @NonNull EditText etMplusAccount, @NonNull EditText etPassword, @NonNull TextView forgetPasswordTextView, @NonNull Button btnBinding, @NonNull Button btnCreate, @NonNull DialogProgressbarMessageBinding progressDialog) {
    this.rootView = rootView;
    this.etMplusAccount = etMplusAccount;
    this.etPassword = etPassword;
    this.forgetPasswordTextView = forgetPasswordTextView;
    this.btnBinding = btnBinding;
    this.btnCreate = btnCreate;
    this.progressDialog = progressDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterMplusAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterMplusAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root rather than the parent; the
    // parent only supplies layout params, and attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_register_mplus_account, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterMplusAccountBinding bind(@NonNull View rootView) {
    // Assigned just before each lookup, so after a break it still holds the id that failed.
    int id;
    missingId: {
      id = R.id.etMplusAccount;
      EditText etMplusAccount = ViewBindings.findChildViewById(rootView, id);
      if (etMplusAccount == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.forgetPasswordTextView;
      TextView forgetPasswordTextView = ViewBindings.findChildViewById(rootView, id);
      if (forgetPasswordTextView == null) {
        break missingId;
      }

      id = R.id.btnBinding;
      Button btnBinding = ViewBindings.findChildViewById(rootView, id);
      if (btnBinding == null) {
        break missingId;
      }

      id = R.id.btnCreate;
      Button btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // The found view is handed to the nested binding's bind, which resolves the included
      // layout's own children.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentRegisterMplusAccountBinding((LinearLayout) rootView, etMplusAccount, etPassword, forgetPasswordTextView, btnBinding, btnCreate, binding_progressDialog);
    }
    // Converts the numeric id to its resource name for the message; if, for example, only
    // btnCreate were absent, the message would end with btnCreate's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
