package app.redenvelope.ui;

import android.os.Bundle;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.component.BindingAccount;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelConstants;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankListFragment;

import app.util.CommonUtils2;

/**
 * The two setup buttons of the account setup screen: the bank list for a temporary (PR) or a
 * valid (R) account, as the pressed button says, to bind.
 */
public final class BankListClickListener implements View.OnClickListener {

    public final AccountSetupFragment fragment;

    public BankListClickListener(AccountSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_account_type", v.getId() == R.id.setPRAccountButton ? SoltaRelConstants.ACCOUNT_TYPE_PR : SoltaRelConstants.ACCOUNT_TYPE_R);
        bundle.putString("bundle_key_binding_type", BindingAccount.ACTION_ACCOUNT_BIND);
        CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), BankListFragment.class, R.id.fragmentArea, bundle);
    }
}
