package app.friend.ui;

import com.ixvinix.talrenor.ui.friend.fragment.ChangePasswordFragment;
import com.ixvinix.talrenor.ui.friend.viewmodel.ChangePasswordFragmentViewModel;

/**
 * Flow collector that forwards each change password result to the fragment and completes without
 * suspending.
 */
public final class ChangePasswordResultCollector implements ub.j {

    public final ChangePasswordFragment fragment;

    public ChangePasswordResultCollector(ChangePasswordFragment changePasswordFragment) {
        this.fragment = changePasswordFragment;
    }

    @Override
    public final Object emit(Object obj, l8.c continuation) {
        ChangePasswordFragmentViewModel.ChangePasswordResult changePasswordResult = (ChangePasswordFragmentViewModel.ChangePasswordResult) obj;
        ChangePasswordFragment._access$processChangePasswordResult(this.fragment, changePasswordResult);
        return h8.b0_2.a;
    }
}
