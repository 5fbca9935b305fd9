/*
 * Binds the fragment_phone_number_register layout, whose root is a ConstraintLayout, to seven
 * required children: a register button, a terms checkbox, a ClearableEditText for the number, a
 * terms container and three text views. Both inflate overloads delegate to bind after building the
 * tree. bind looks up every id in order and throws NullPointerException with the resource name of
 * the first one that is missing. Callers therefore receive either an instance with every field set
 * or an exception, never a partly filled binding.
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

import com.talrenor.R;
import com.ixvinix.talrenor.ui.custom.ClearableEditText;

public final class FragmentPhoneNumberRegisterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final CheckBox cbTermsOfService;

  /**
   * Declared as ClearableEditText, so the view with this id must be that class. The generic lookup
   * result is cast on assignment, and a different view type throws ClassCastException there.
   */
  @NonNull
  public final ClearableEditText etPhoneNumber;

  @NonNull
  public final RelativeLayout termsOfServiceLayout;

  @NonNull
  public final TextView tvCountryCode;

  @NonNull
  public final TextView tvPrivacyDesc;

  @NonNull
  public final TextView tvTermsOfService;

  /**
   * Performs no validation; correctness of the fields comes from bind, which only calls this after
   * all seven lookups succeed.
   */
  public FragmentPhoneNumberRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRegister, @NonNull CheckBox cbTermsOfService,
      @NonNull ClearableEditText etPhoneNumber, @NonNull RelativeLayout termsOfServiceLayout,
      @NonNull TextView tvCountryCode, @NonNull TextView tvPrivacyDesc,
      @NonNull TextView tvTermsOfService) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.cbTermsOfService = cbTermsOfService;
    this.etPhoneNumber = etPhoneNumber;
    this.termsOfServiceLayout = termsOfServiceLayout;
    this.tvCountryCode = tvCountryCode;
    this.tvPrivacyDesc = tvPrivacyDesc;
    this.tvTermsOfService = tvTermsOfService;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneNumberRegisterBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller is responsible for placing getRoot into the
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneNumberRegisterBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed to false, and parent only supplies layout params; the add is done explicitly
    // just below.
    View root = inflater.inflate(R.layout.fragment_phone_number_register, parent, false);
    // If this is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhoneNumberRegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each lookup. On a break it therefore holds exactly the id whose
      // lookup returned null, starting with btnRegister.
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

      id = R.id.etPhoneNumber;
      // The lookup's type parameter is inferred from this declaration, so no explicit cast is
      // written although one happens.
      ClearableEditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.termsOfServiceLayout;
      RelativeLayout termsOfServiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceLayout == null) {
        break missingId;
      }

      id = R.id.tvCountryCode;
      TextView tvCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCode == null) {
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

      // The root is cast to ConstraintLayout, which only works if the layout's top element is one.
      return new FragmentPhoneNumberRegisterBinding((ConstraintLayout) rootView, btnRegister,
          cbTermsOfService, etPhoneNumber, termsOfServiceLayout, tvCountryCode, tvPrivacyDesc,
          tvTermsOfService);
    }
    // Reached only through a break. For example, if tvPrivacyDesc is absent, the message ends with
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
