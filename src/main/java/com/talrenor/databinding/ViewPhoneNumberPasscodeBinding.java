/*
 * Holds direct references to the seven child views of the phone-number passcode layout: three
 * buttons, the passcode input and three text views. inflate adds the layout's contents straight
 * into a caller-supplied parent and then binds against that parent, so the parent itself becomes
 * the root. bind finds every child by id and either builds the holder or throws, naming the first
 * child it could not find.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class ViewPhoneNumberPasscodeBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final Button btnChangePhoneNumber;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnResendPassCode;

  @NonNull
  public final EditText etPassCode;

  @NonNull
  public final TextView tvCountryCodePhoneNumber;

  @NonNull
  public final TextView tvIvrStart;

  @NonNull
  public final TextView tvIvrWarning;

  /**
   * Stores the views as given, with no checks; bind calls it only after each lookup has succeeded.
   */
  public ViewPhoneNumberPasscodeBinding(@NonNull View rootView,
      @NonNull Button btnChangePhoneNumber, @NonNull Button btnConfirm,
      @NonNull Button btnResendPassCode, @NonNull EditText etPassCode,
      @NonNull TextView tvCountryCodePhoneNumber, @NonNull TextView tvIvrStart,
      @NonNull TextView tvIvrWarning) {
    this.rootView = rootView;
    this.btnChangePhoneNumber = btnChangePhoneNumber;
    this.btnConfirm = btnConfirm;
    this.btnResendPassCode = btnResendPassCode;
    this.etPassCode = etPassCode;
    this.tvCountryCodePhoneNumber = tvCountryCodePhoneNumber;
    this.tvIvrStart = tvIvrStart;
    this.tvIvrWarning = tvIvrWarning;
  }

  /**
   * After inflate, this is the caller's parent rather than a view created for this layout.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPhoneNumberPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check makes a null parent fail here with the message "parent", before the
    // inflater is used.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's contents to parent, so the children are
    // searched for under parent.
    inflater.inflate(R.layout.view_phone_number_passcode, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPhoneNumberPasscodeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A failed lookup breaks out of this block with id still set to the view it was seeking, which
    // skips the return; e.g. if only etPassCode is absent, the first three lookups succeed and id
    // is R.id.etPassCode at the break.
    missingId: {
      id = R.id.btnChangePhoneNumber;
      Button btnChangePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePhoneNumber == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnResendPassCode;
      Button btnResendPassCode = ViewBindings.findChildViewById(rootView, id);
      if (btnResendPassCode == null) {
        break missingId;
      }

      id = R.id.etPassCode;
      EditText etPassCode = ViewBindings.findChildViewById(rootView, id);
      if (etPassCode == null) {
        break missingId;
      }

      id = R.id.tvCountryCodePhoneNumber;
      TextView tvCountryCodePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCodePhoneNumber == null) {
        break missingId;
      }

      id = R.id.tvIvrStart;
      TextView tvIvrStart = ViewBindings.findChildViewById(rootView, id);
      if (tvIvrStart == null) {
        break missingId;
      }

      id = R.id.tvIvrWarning;
      TextView tvIvrWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvIvrWarning == null) {
        break missingId;
      }

      return new ViewPhoneNumberPasscodeBinding(rootView, btnChangePhoneNumber, btnConfirm,
          btnResendPassCode, etPassCode, tvCountryCodePhoneNumber, tvIvrStart, tvIvrWarning);
    }
    // Reached only after a break; the numeric id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
