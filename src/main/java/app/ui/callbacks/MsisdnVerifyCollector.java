/*
 * Drives the phone-number registration screen from a flow of verification states. Loading shows
 * the progress dialog. Error hides it and shows an error dialog. Success hides it and passes the
 * country code, number and message to the fragment to continue. Any other state throws.
 */
package app.ui.callbacks;

import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberRegisterFragment;
import com.ixvinix.talrenor.ui.register.viewmodel.RegisterFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import protobuf.MissingFieldsException;

public final class MsisdnVerifyCollector implements FlowCollector {

    public final PhoneNumberRegisterFragment fragment;

    public MsisdnVerifyCollector(PhoneNumberRegisterFragment phoneNumberRegisterFragment) {
        this.fragment = phoneNumberRegisterFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        RegisterFragmentViewModel.MsisdnVerifyResult msisdnVerifyResult = (RegisterFragmentViewModel.MsisdnVerifyResult) value;
        boolean isSuccess = msisdnVerifyResult instanceof RegisterFragmentViewModel.MsisdnVerifyResult.Success;
        PhoneNumberRegisterFragment phoneNumberRegisterFragment = this.fragment;
        // Every terminal state hides progress before acting, so the dialog does not stay over the
        // next step.
        if (isSuccess) {
            phoneNumberRegisterFragment.setProgressDialogVisible(false);
            RegisterFragmentViewModel.MsisdnVerifyResult.Success success = (RegisterFragmentViewModel.MsisdnVerifyResult.Success) msisdnVerifyResult;
            // The fragment, not this collector, decides what follows a successful verification,
            // using these three fields.
            phoneNumberRegisterFragment.msisdnVerificationSuccess(success.getCountryCode(), success.getMsisdn(), success.getMessage());
        } else if (msisdnVerifyResult instanceof RegisterFragmentViewModel.MsisdnVerifyResult.Error) {
            phoneNumberRegisterFragment.setProgressDialogVisible(false);
            phoneNumberRegisterFragment.showErrorDialog(((RegisterFragmentViewModel.MsisdnVerifyResult.Error) msisdnVerifyResult).getMsg());
        } else {
            // Only Success, Error and Loading are expected; anything else throws.
            if (!(msisdnVerifyResult instanceof RegisterFragmentViewModel.MsisdnVerifyResult.Loading)) {
                throw new MissingFieldsException(0);
            }
            // Loading is the only state that shows progress, so it stays up until a Success or
            // Error arrives.
            phoneNumberRegisterFragment.setProgressDialogVisible(true);
        }
        return Unit.INSTANCE;
    }
}
