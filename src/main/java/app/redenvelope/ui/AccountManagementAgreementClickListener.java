/*
 * Starts the upgrade of a temporary account from the account management page. On a click it builds
 * the arguments for the terms screen from the fragment's loaded binding and swaps that screen into
 * the fragment area. The fragment's bindingAccount must already be loaded; until then the click
 * does nothing.
 */
package app.redenvelope.ui;

import android.os.Bundle;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.component.BindingAccount;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelConstants;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountManagementFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelAgreementFragment;

import app.util.CommonUtils2;

/**
 * The upgrade button of the account page: the temporary account is upgraded at its bank, through
 * the terms and then the bank's page.
 */
public final class AccountManagementAgreementClickListener implements View.OnClickListener {

    public final AccountManagementFragment fragment;

    public AccountManagementAgreementClickListener(AccountManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A click before the binding is loaded has no bank to pass on, so it is ignored.
        if (fragment.bindingAccount == null) return;
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_key_bank", fragment.bindingAccount.getBank());
        // These are the same PR type and update action that the setup screen's upgrade dialog
        // passes (AccountSetupDialogClickListener action 3), so both entry points give the terms
        // screen the same arguments.
        bundle.putString("bundle_key_account_type", SoltaRelConstants.ACCOUNT_TYPE_PR);
        bundle.putString("bundle_key_binding_type", BindingAccount.ACTION_ACCOUNT_UPDATE);
        CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), SoltaRelAgreementFragment.class, R.id.fragmentArea, bundle);
    }
}
