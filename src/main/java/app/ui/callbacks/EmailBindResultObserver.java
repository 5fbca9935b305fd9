package app.ui.callbacks;

import com.ixvinix.talrenor.ui.register.fragment.EmailPassCodeFragment;
import com.ixvinix.talrenor.ui.register.viewmodel.EmailPassCodeFragmentViewModel;

import h8.Unit;
import l8.Continuation;
import ub.FlowCollector;

/**
 * Only loading shows progress; success and error hand off to the fragment's alerts without hiding
 * it here.
 */
public final class EmailBindResultObserver implements FlowCollector {

    public final EmailPassCodeFragment fragment;

    public EmailBindResultObserver(EmailPassCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        EmailPassCodeFragmentViewModel.EmailBindResult result = (EmailPassCodeFragmentViewModel.EmailBindResult) value;
        boolean isLoading = result instanceof EmailPassCodeFragmentViewModel.EmailBindResult.Loading;
        EmailPassCodeFragment fragment = this.fragment;
        if (isLoading) {
            fragment.showProgress(true);
        } else if (result instanceof EmailPassCodeFragmentViewModel.EmailBindResult.Success) {
            EmailPassCodeFragment._access$showBindSuccessAlert(fragment);
        } else if (result instanceof EmailPassCodeFragmentViewModel.EmailBindResult.Error) {
            EmailPassCodeFragment._access$showBindErrorAlert(fragment, ((EmailPassCodeFragmentViewModel.EmailBindResult.Error) result).getMsg());
        } else {
            // Reached only by a result type none of the branches handle.
            throw new c1.a_2(0);
        }
        return Unit.INSTANCE;
    }

}
