/*
 * Binds the enterprise account registration form under a LinearLayout root. It holds two EditText
 * fields, confirm and skip buttons, and an included progress layout. Inflate builds the tree and
 * calls bind. Bind checks the five ids in order, wraps the included view in a
 * DialogProgressbarMessageBinding, and throws a NullPointerException naming the first id not
 * found.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentRegisterEnterpriseAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etEmployeeId;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnSkip;

  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  /**
   * Public constructor; views passed here are not checked, unlike those gathered by bind.
   */
  public FragmentRegisterEnterpriseAccountBinding(@NonNull LinearLayout rootView, @NonNull EditText etEmail, @NonNull EditText etEmployeeId, @NonNull Button btnConfirm, @NonNull Button btnSkip, @NonNull DialogProgressbarMessageBinding progressDialog) {
    this.rootView = rootView;
    this.etEmail = etEmail;
    this.etEmployeeId = etEmployeeId;
    this.btnConfirm = btnConfirm;
    this.btnSkip = btnSkip;
    this.progressDialog = progressDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterEnterpriseAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterEnterpriseAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but attaching is done below only when asked, and then parent
    // must not be null.
    View root = inflater.inflate(R.layout.fragment_register_enterprise_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterEnterpriseAccountBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the order etEmail, etEmployeeId, btnConfirm, btnSkip, progressDialog; the
    // first null ends the block with id still set to that view.
    missingId: {
      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etEmployeeId;
      EditText etEmployeeId = ViewBindings.findChildViewById(rootView, id);
      if (etEmployeeId == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnSkip;
      Button btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // Wrapping happens only after the null check above; a failure inside the nested bind is not
      // caught here and reaches the caller.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentRegisterEnterpriseAccountBinding((LinearLayout) rootView, etEmail, etEmployeeId, btnConfirm, btnSkip, binding_progressDialog);
    }
    // getResourceName gives the package:type/name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
