/*
 * Handles the buttons of the account setup screen's dialogs and picks the next step by the action
 * number fixed when the dialog was built; the pressed button index is never read. Actions 1 and 3
 * give the next screen its arguments in a Bundle, and action 0 opens the account change screen
 * with none. Action 2 posts message 201 to the fragment's worker to load the binding again.
 */
package app.redenvelope.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.component.BindingAccount;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelConstants;
import com.ixvinix.talrenor.ui.soltarel.fragment.AccountAlterFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankListFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelAgreementFragment;

import app.util.CommonUtils2;

/**
 * Dialog buttons of the account setup screen: 0 goes on to change the account, 1 applies for a
 * wallet (the bank list for a temporary account), 2 loads the binding again after a finished step,
 * 3 upgrades the temporary account at its bank (the terms, then the bank's page).
 */
public final class AccountSetupDialogClickListener implements DialogInterface.OnClickListener {

    public final AccountSetupFragment fragment;
    public final int action;

    public AccountSetupDialogClickListener(AccountSetupFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Built before the switch but filled only by action 1 and the upgrade path; the other
        // actions leave it unused.
        Bundle bundle = new Bundle();
        switch (action) {
            case 0:
                CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), AccountAlterFragment.class, R.id.fragmentArea, null);
                break;
            case 1:
                // A wallet application starts as a temporary (PR) account with the apply action
                // and goes through the bank list rather than straight to the terms.
                bundle.putString("bundle_key_account_type", SoltaRelConstants.ACCOUNT_TYPE_PR);
                bundle.putString("bundle_key_binding_type", BindingAccount.ACTION_ACCOUNT_APPLY);
                CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), BankListFragment.class, R.id.fragmentArea, bundle);
                break;
            case 2:
                // The hasMessages check stops a second press from queueing another binding query
                // while one is still waiting. The progress indicator is shown only when a query is
                // actually sent.
                if (!fragment.handler.hasMessages(201)) {
                    fragment.toggleProgress(View.VISIBLE);
                    fragment.handler.sendEmptyMessage(201);
                }
                break;
            default:
                // Action 3 and any unknown value both take the upgrade path, which needs the
                // loaded binding for its bank. Without a binding, the dialog just closes.
                if (fragment.bindingAccount == null) return;
                bundle.putParcelable("bundle_key_bank", fragment.bindingAccount.getBank());
                // The PR type and update action match the account management page's upgrade
                // button.
                bundle.putString("bundle_key_account_type", SoltaRelConstants.ACCOUNT_TYPE_PR);
                bundle.putString("bundle_key_binding_type", BindingAccount.ACTION_ACCOUNT_UPDATE);
                CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), SoltaRelAgreementFragment.class, R.id.fragmentArea, bundle);
                break;
        }
    }
}
