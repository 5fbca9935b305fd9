/*
 * Opens the account setup screen from the account management page by replacing the fragment area's
 * content. No arguments are passed.
 */
package app.redenvelope.ui;

import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountManagementFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;

import app.util.CommonUtils2;

/** The account setting button of the account page. */
public final class AccountManagementSetupClickListener implements View.OnClickListener {

    public final AccountManagementFragment fragment;

    public AccountManagementSetupClickListener(AccountManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With a null bundle the setup screen gets none of the arguments, such as
        // BUNDLE_KEY_FINISH_ON_SUCCESS, that the red envelope screens pass when they open it.
        CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), AccountSetupFragment.class, R.id.fragmentArea, null);
    }
}
