/*
 * Opens the transaction list from the account management page, replacing the fragment area's
 * content with no arguments.
 */
package app.redenvelope.ui;

import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionListFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountManagementFragment;

import app.util.CommonUtils2;

/** The transactions button of the account page. */
public final class AccountManagementTransactionClickListener implements View.OnClickListener {

    public final AccountManagementFragment fragment;

    public AccountManagementTransactionClickListener(AccountManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Uses the parent fragment manager and the fragmentArea container, like the other account
        // page buttons, so the list takes the place the account page occupied.
        CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), TransactionListFragment.class, R.id.fragmentArea, null);
    }
}
