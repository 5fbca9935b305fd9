/*
 * Connects the create helper's callbacks to the one-to-one red envelope screen. Progress is shown
 * and dismissed through the fragment, a successful create opens the pay page, and a request for
 * account setup opens the setup screen in the fragment area.
 */
package app.redenvelope.ui;

import android.os.Bundle;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelCreateHelper;
import com.ixvinix.talrenor.ui.soltarel.component.VerifyParameters;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.P2PRedEnvelopeFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment;

import app.util.CommonUtils2;

/**
 * The create helper's events on the one-to-one red envelope screen: its progress dialog, the pay
 * page of the created envelope (type 3, back to the chat room when done) and the account setup.
 */
public final class P2PRedEnvelopeActionListener implements SoltaRelCreateHelper.ActionListener {

    public final P2PRedEnvelopeFragment fragment;

    public P2PRedEnvelopeActionListener(P2PRedEnvelopeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShowProgress() {
        fragment.showProgress();
    }

    @Override
    public void onDismissProgress() {
        // The fragment's progress dialog may be null when none was shown, and then nothing is
        // dismissed.
        if (fragment.getProgressDialog() != null) fragment.getProgressDialog().dismiss();
    }

    @Override
    public void onPaySuccess(VerifyParameters parameters) {
        // Passes the red envelope page type and the fragment's chat room id with the helper's
        // parameters.
        SoltaRelWebViewFragment.openPayPage(fragment.getParentFragmentManager(), parameters, SoltaRelWebViewFragment.TYPE_RED_ENVELOPE, fragment.getChatRoomId());
    }

    @Override
    public void onAccountSetup(boolean finishOnSuccess) {
        Bundle bundle = new Bundle();
        // finishOnSuccess comes from the helper and is handed to the setup screen unchanged.
        bundle.putBoolean(AccountSetupFragment.BUNDLE_KEY_FINISH_ON_SUCCESS, finishOnSuccess);
        CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), AccountSetupFragment.class, R.id.fragmentArea, bundle);
    }
}
