package app.redenvelope.ui;

import android.view.View;

import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;

import app.util.CommonUtils2;

/**
 * Buttons of the account setup screen: 0 back, any other value loads the binding again (the retry
 * of the no-network layout).
 */
public final class AccountSetupClickListener implements View.OnClickListener {

    public final AccountSetupFragment fragment;
    public final int action;

    public AccountSetupClickListener(AccountSetupFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            CommonUtils2.popBackStack(fragment.getParentFragmentManager());
        } else if (!fragment.handler.hasMessages(201)) {
            fragment.binding.networkDisableLayout.getRoot().setVisibility(View.GONE);
            fragment.toggleProgress(View.VISIBLE);
            fragment.handler.sendEmptyMessage(201);
        }
    }
}
