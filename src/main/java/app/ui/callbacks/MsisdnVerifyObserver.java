/*
 * Collects phone-number verification results and drives the phone-change fragment from them.
 * Loading shows the progress dialog. Success hides it and passes the country code, number and
 * message to the fragment. An error hides it and opens a non-cancelable alert carrying the error
 * message.
 */
package app.ui.callbacks;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeInputFragment;
import com.ixvinix.talrenor.ui.register.viewmodel.PhoneChangeInputFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import app.dialog.DialogHelper;

public final class MsisdnVerifyObserver implements FlowCollector {

    public final PhoneChangeInputFragment fragment;

    public MsisdnVerifyObserver(PhoneChangeInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        PhoneChangeInputFragmentViewModel.MsisdnVerifyResult result = (PhoneChangeInputFragmentViewModel.MsisdnVerifyResult) value;
        boolean isSuccess = result instanceof PhoneChangeInputFragmentViewModel.MsisdnVerifyResult.Success;
        PhoneChangeInputFragment fragment = this.fragment;
        if (isSuccess) {
            // The progress dialog is hidden before the fragment handles success, so it does not
            // stay over the next step.
            fragment.setProgressDialogVisible(false);
            PhoneChangeInputFragmentViewModel.MsisdnVerifyResult.Success success = (PhoneChangeInputFragmentViewModel.MsisdnVerifyResult.Success) result;
            fragment.msisdnVerificationSuccess(success.getCountryCode(), success.getMsisdn(), success.getMessage());
        } else if (result instanceof PhoneChangeInputFragmentViewModel.MsisdnVerifyResult.Error) {
            fragment.setProgressDialogVisible(false);
            FragmentActivity activity = fragment.getActivity();
            // getActivity() returns null once the fragment is detached. In that case the error is
            // dropped without an alert, though progress has already been hidden.
            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Because the dialog is not cancelable, back presses and outside taps cannot close
                // it. Only the confirm button can.
                builder.setCancelable(false);
                builder.setTitle(R.string.MessagePlusMessage);
                builder.setMessage(((PhoneChangeInputFragmentViewModel.MsisdnVerifyResult.Error) result).getMsg());
                // The confirm button gets a null listener, so the button has no click action of
                // its own here.
                DialogHelper.showWithPositiveButton(builder, R.string.confirm, null);
            }
        } else if (result instanceof PhoneChangeInputFragmentViewModel.MsisdnVerifyResult.Loading) {
            fragment.setProgressDialogVisible(true);
        } else {
            // Any MsisdnVerifyResult subtype not handled above ends collection with this
            // exception.
            throw new kotlin.NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }

}
