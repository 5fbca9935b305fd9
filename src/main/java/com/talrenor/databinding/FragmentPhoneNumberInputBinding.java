/*
 * Binds the fragment_phone_number_input layout, whose root is a RelativeLayout, to nine required
 * children: buttons, text views, an EditText, a titleLayout container and an included progress
 * dialog. The inflate overloads create the tree and delegate to bind. bind searches for the ids
 * one by one, wraps the progress dialog in DialogProgressbarMessageBinding, and constructs the
 * binding only after every lookup succeeds. Any absent id stops the search and raises
 * NullPointerException carrying that id's resource name, so a returned instance never holds a null
 * field.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentPhoneNumberInputBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button agreeAndRegisterButton;

  @NonNull
  public final Button back;

  @NonNull
  public final TextView countryTextView;

  @NonNull
  public final EditText phoneNumberEditText;

  /**
   * A nested binding for the included dialog rather than a view. Its own fields give access to the
   * dialog's contents.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final Button serviceAgreementButton;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView tvMobileNumberDesc;

  /**
   * The parameter order matches the field order and the argument list in bind, so anyone adding a
   * view must keep all three in step.
   */
  public FragmentPhoneNumberInputBinding(@NonNull RelativeLayout rootView,
      @NonNull Button agreeAndRegisterButton, @NonNull Button back,
      @NonNull TextView countryTextView, @NonNull EditText phoneNumberEditText,
      @NonNull DialogProgressbarMessageBinding progressDialog,
      @NonNull Button serviceAgreementButton, @NonNull RelativeLayout titleLayout,
      @NonNull TextView titleTextView, @NonNull TextView tvMobileNumberDesc) {
    this.rootView = rootView;
    this.agreeAndRegisterButton = agreeAndRegisterButton;
    this.back = back;
    this.countryTextView = countryTextView;
    this.phoneNumberEditText = phoneNumberEditText;
    this.progressDialog = progressDialog;
    this.serviceAgreementButton = serviceAgreementButton;
    this.titleLayout = titleLayout;
    this.titleTextView = titleTextView;
    this.tvMobileNumberDesc = tvMobileNumberDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneNumberInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with no parent and no attach, which yields a root the caller places
    // into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneNumberInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached. The parent argument only supplies layout params, and the attach
    // step follows explicitly.
    View root = inflater.inflate(R.layout.fragment_phone_number_input, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers that pass true must
    // also pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhoneNumberInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go in a fixed order starting with agreeAndRegisterButton. The first null result
      // jumps past the return, so only that id is reported.
      id = R.id.agreeAndRegisterButton;
      Button agreeAndRegisterButton = ViewBindings.findChildViewById(rootView, id);
      if (agreeAndRegisterButton == null) {
        break missingId;
      }

      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.countryTextView;
      TextView countryTextView = ViewBindings.findChildViewById(rootView, id);
      if (countryTextView == null) {
        break missingId;
      }

      id = R.id.phoneNumberEditText;
      EditText phoneNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberEditText == null) {
        break missingId;
      }

      // The dialog is found as a plain View because it becomes a nested binding just below instead
      // of being stored directly.
      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // This runs before the remaining four lookups. If one of those lookups fails afterwards, the
      // wrapper is discarded along with everything else.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.serviceAgreementButton;
      Button serviceAgreementButton = ViewBindings.findChildViewById(rootView, id);
      if (serviceAgreementButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.tvMobileNumberDesc;
      TextView tvMobileNumberDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileNumberDesc == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout assumes the layout's top element has that type; any
      // other type throws ClassCastException here.
      return new FragmentPhoneNumberInputBinding((RelativeLayout) rootView, agreeAndRegisterButton,
          back, countryTextView, phoneNumberEditText, binding_progressDialog, serviceAgreementButton,
          titleLayout, titleTextView, tvMobileNumberDesc);
    }
    // id still holds the value assigned just before the failed lookup. For example, a missing
    // tvMobileNumberDesc produces a message ending in that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
