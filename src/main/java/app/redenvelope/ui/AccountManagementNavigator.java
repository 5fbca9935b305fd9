/*
 * Runnable that leaves the web view screen for account management. It pops one entry from the
 * parent fragment manager, then places AccountManagementFragment in R.id.fragmentArea with no
 * arguments.
 */
package app.redenvelope.ui;

import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountManagementFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment;

import app.util.CommonUtils2;

public final class AccountManagementNavigator implements Runnable {

    public final SoltaRelWebViewFragment fragment;

    public AccountManagementNavigator(SoltaRelWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // getParentFragmentManager throws IllegalStateException when the fragment is not attached,
        // and the catch then turns the run into a no-op.
        try {
            FragmentManager manager = fragment.getParentFragmentManager();
            CommonUtils2.popBackStack(manager);
            CommonUtils2.replaceFragmentByClass(manager, AccountManagementFragment.class, R.id.fragmentArea, null);
        } catch (Exception e) {
        }
    }
}
