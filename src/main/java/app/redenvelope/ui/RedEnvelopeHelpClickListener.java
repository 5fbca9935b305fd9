package app.redenvelope.ui;

import android.app.AlertDialog;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;

/**
 * The help button of the account setup screen: what the two kinds of account are.
 */
public final class RedEnvelopeHelpClickListener implements View.OnClickListener {

    public final AccountSetupFragment fragment;

    public RedEnvelopeHelpClickListener(AccountSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(fragment.activity)
                .setTitle(R.string.help)
                .setMessage(R.string.account_setup_help)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }
}
