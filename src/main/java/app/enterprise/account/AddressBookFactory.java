/*
 * Lazily produces one of two objects for the address book fragment, chosen by kind. Kind 0 returns
 * a saved-state view-model factory built around an AddressBookFunction for the same fragment.
 * Every other kind returns the toast for a zero result.
 */
package app.enterprise.account;

import android.widget.Toast;

import app.share.SavedStateViewModelProviderFactory;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment;

import kotlin.jvm.functions.Function0;

public final class AddressBookFactory implements Function0 {
    /**
     * 0 selects the view-model factory, and any other value selects the toast.
     */
    public final int kind;
    public final EnterpriseAddressBookFragment fragment;

    public AddressBookFactory(EnterpriseAddressBookFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int currentKind = this.kind;
        EnterpriseAddressBookFragment fragment = this.fragment;
        switch (currentKind) {
            case 0: {
                EnterpriseAddressBookFragment.Companion companion =
                        EnterpriseAddressBookFragment.Companion;
                // Each call builds a new factory together with a new AddressBookFunction of kind 2
                // for this fragment.
                return new SavedStateViewModelProviderFactory(
                        fragment, new AddressBookFunction(fragment, 2));
            }

            default: {
                EnterpriseAddressBookFragment.Companion companion =
                        EnterpriseAddressBookFragment.Companion;
                // The toast is only created and returned here. The caller must show it.
                return Toast.makeText(
                        fragment.getActivity(),
                        R.string.addressbookResultZero,
                        Toast.LENGTH_SHORT);
            }
        }
    }
}
