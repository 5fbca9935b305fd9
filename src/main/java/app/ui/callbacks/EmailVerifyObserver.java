/*
 * Collects email-verification results from a flow and updates the fragment for each one. Success
 * and error both turn progress off and show their message in a dialog, while loading turns
 * progress on.
 */
package app.ui.callbacks;

import com.ixvinix.talrenor.ui.register.fragment.EmailPassCodeFragment;
import com.ixvinix.talrenor.ui.register.viewmodel.EmailPassCodeFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class EmailVerifyObserver implements FlowCollector {

    public final EmailPassCodeFragment fragment;

    public EmailVerifyObserver(EmailPassCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        EmailPassCodeFragmentViewModel.EmailVerifyResult result = (EmailPassCodeFragmentViewModel.EmailVerifyResult) value;
        // The cast in the line above throws ClassCastException if the flow emits anything other
        // than an EmailVerifyResult.
        boolean isSuccess = result instanceof EmailPassCodeFragmentViewModel.EmailVerifyResult.Success;
        EmailPassCodeFragment fragment = this.fragment;
        if (isSuccess) {
            // Progress is hidden before the dialog opens, so the spinner is gone when the message
            // appears. The error branch below follows the same order.
            fragment.showProgress(false);
            fragment.showMessageDialog(((EmailPassCodeFragmentViewModel.EmailVerifyResult.Success) result).getMsg());
        } else if (result instanceof EmailPassCodeFragmentViewModel.EmailVerifyResult.Error) {
            fragment.showProgress(false);
            fragment.showMessageDialog(((EmailPassCodeFragmentViewModel.EmailVerifyResult.Error) result).getMsg());
        } else if (result instanceof EmailPassCodeFragmentViewModel.EmailVerifyResult.Loading) {
            fragment.showProgress(true);
        } else {
            // Any EmailVerifyResult subtype that is not Success, Error or Loading ends collection
            // with this exception.
            throw new kotlin.NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }

}
