package app.redenvelope.ui;

import android.os.Bundle;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelCreateHelper;
import com.ixvinix.talrenor.ui.soltarel.component.VerifyParameters;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.MultiRedEnvelopeFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment;

import app.util.CommonUtils2;

/**
 * The create helper's events on the group red envelope screen: its progress dialog, the pay page
 * of the created envelopes (type 3, back to the group's chat room when done) and the account setup.
 */
public final class RedEnvelopeActionListener implements SoltaRelCreateHelper.ActionListener {

    public final MultiRedEnvelopeFragment fragment;

    public RedEnvelopeActionListener(MultiRedEnvelopeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShowProgress() {
        fragment.showProgress();
    }

    @Override
    public void onDismissProgress() {
        if (fragment.getProgressDialog() != null) fragment.getProgressDialog().dismiss();
    }

    @Override
    public void onPaySuccess(VerifyParameters parameters) {
        String chatRoomId = fragment.getRedEnvelopeConfig() != null ? fragment.getRedEnvelopeConfig().getChatRoomId() : fragment.getGroupId();
        SoltaRelWebViewFragment.openPayPage(fragment.getParentFragmentManager(), parameters, SoltaRelWebViewFragment.TYPE_RED_ENVELOPE, chatRoomId);
    }

    @Override
    public void onAccountSetup(boolean finishOnSuccess) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(AccountSetupFragment.BUNDLE_KEY_FINISH_ON_SUCCESS, finishOnSuccess);
        CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), AccountSetupFragment.class, R.id.fragmentArea, bundle);
    }
}
