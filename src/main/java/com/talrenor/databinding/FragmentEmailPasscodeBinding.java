/*
 * Binds the fragment_email_passcode layout: change-email, confirm and resend buttons, a passcode
 * EditText, two ConstraintLayout guidelines, an email label, a description label and an embedded
 * progress dialog. inflate creates the tree, optionally attaches it, and passes the root to bind.
 * bind resolves nine children in order and wraps the dialog in DialogProgressbarMessageBinding.
 * FragmentEmailChangeVerifyBinding also calls this bind on a view taken from its own layout, so
 * the lookups here run against that included section as well.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentEmailPasscodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnChangeEmail;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnResend;

  @NonNull
  public final EditText etPassCode;

  /**
   * Guidelines are invisible positioning helpers of ConstraintLayout. They are required here just
   * like visible views, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideEnd;

  @NonNull
  public final Guideline guideStart;

  /**
   * The progress UI's views are reached through this nested binding's fields rather than through
   * fields of this class.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvPassCodeDesc;

  public FragmentEmailPasscodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnChangeEmail, @NonNull Button btnConfirm, @NonNull Button btnResend,
      @NonNull EditText etPassCode, @NonNull Guideline guideEnd, @NonNull Guideline guideStart,
      @NonNull DialogProgressbarMessageBinding progressDialog, @NonNull TextView tvEmail,
      @NonNull TextView tvPassCodeDesc) {
    this.rootView = rootView;
    this.btnChangeEmail = btnChangeEmail;
    this.btnConfirm = btnConfirm;
    this.btnResend = btnResend;
    this.etPassCode = etPassCode;
    this.guideEnd = guideEnd;
    this.guideStart = guideStart;
    this.progressDialog = progressDialog;
    this.tvEmail = tvEmail;
    this.tvPassCodeDesc = tvPassCodeDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params only. The addView below attaches the view when asked, and parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.fragment_email_passcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailPasscodeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id set to the ID just tried. Because guideEnd is checked
    // before guideStart, a layout missing both reports guideEnd.
    missingId: {
      id = R.id.btnChangeEmail;
      Button btnChangeEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeEmail == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnResend;
      Button btnResend = ViewBindings.findChildViewById(rootView, id);
      if (btnResend == null) {
        break missingId;
      }

      id = R.id.etPassCode;
      EditText etPassCode = ViewBindings.findChildViewById(rootView, id);
      if (etPassCode == null) {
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

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // This nested bind runs after the six earlier views resolve and before tvEmail is checked.
      // So any failure inside the dialog layout comes before a report about either of the last two
      // labels.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvPassCodeDesc;
      TextView tvPassCodeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPassCodeDesc == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout root of another type throws
      // ClassCastException.
      return new FragmentEmailPasscodeBinding((ConstraintLayout) rootView, btnChangeEmail, btnConfirm,
          btnResend, etPassCode, guideEnd, guideStart, binding_progressDialog, tvEmail,
          tvPassCodeDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
