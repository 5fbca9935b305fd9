/*
 * Collects email-bind results from a flow and mirrors each one onto the fragment. A loading state
 * turns the progress indicator on, success shows the success alert, and an error shows the error
 * alert with the error's message.
 */
package app.ui.callbacks;

import com.ixvinix.talrenor.ui.register.fragment.EmailPassCodeFragment;
import com.ixvinix.talrenor.ui.register.viewmodel.EmailPassCodeFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class EmailBindResultObserver implements FlowCollector {

    public final EmailPassCodeFragment fragment;

    public EmailBindResultObserver(EmailPassCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // The cast assumes the flow only emits EmailBindResult values; any other type throws
        // ClassCastException here.
        EmailPassCodeFragmentViewModel.EmailBindResult result = (EmailPassCodeFragmentViewModel.EmailBindResult) value;
        boolean isLoading = result instanceof EmailPassCodeFragmentViewModel.EmailBindResult.Loading;
        EmailPassCodeFragment fragment = this.fragment;
        if (isLoading) {
            fragment.showProgress(true);
        } else if (result instanceof EmailPassCodeFragmentViewModel.EmailBindResult.Success) {
            fragment.showBindSuccessAlert();
        } else if (result instanceof EmailPassCodeFragmentViewModel.EmailBindResult.Error) {
            fragment.showBindErrorAlert(((EmailPassCodeFragmentViewModel.EmailBindResult.Error) result).getMsg());
        } else {
            // Keeps the check exhaustive: a result subtype not handled above fails loudly instead
            // of being ignored.
            throw new kotlin.NoWhenBranchMatchedException();
        }
        // Collection continues after every handled value because emit returns normally.
        return Unit.INSTANCE;
    }

}
