/*
 * Handles dialog buttons for phone registration with kind choosing the action. Kind 0 opens the
 * pre-send SMS dialog for the stored country code and number. Any other kind closes the dialog and
 * starts verification through the fragment's view model.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.DialogInterface;

import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberRegisterFragment;

public final class PhoneRegisterDialogListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final PhoneNumberRegisterFragment fragment;

    public final Context context;

    public final String countryCode;

    public final String msisdn;

    public PhoneRegisterDialogListener(PhoneNumberRegisterFragment phoneNumberRegisterFragment, Context context, String countryCode, String msisdn, int kind) {
        this.kind = kind;
        this.fragment = phoneNumberRegisterFragment;
        this.context = context;
        this.countryCode = countryCode;
        this.msisdn = msisdn;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Both branches reuse the same context, country code and number captured at construction.
        switch (this.kind) {
            case 0: {
                this.fragment.showPreSendSmsDialog(this.context, this.countryCode, this.msisdn);
                break;
            }
            default: {
                // The dialog is dismissed before verification starts, so it is gone even if the
                // call fails.
                dialogInterface.dismiss();
                this.fragment.getVm().msisdnVerification(this.context, this.countryCode, this.msisdn, false);
                break;
            }
        }
    }
}
