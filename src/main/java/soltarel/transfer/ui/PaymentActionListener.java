/*
 * Forwards the create helper's callbacks to the PaymentFragment. Progress shows and dismisses the
 * fragment's dialog. A created transfer opens the pay page in the parent fragment manager, with
 * the room id so the page can lead back to that chat. A request for account setup replaces the
 * fragment area with AccountSetupFragment.
 */
package soltarel.transfer.ui;

import android.os.Bundle;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelCreateHelper;
import com.ixvinix.talrenor.ui.soltarel.component.VerifyParameters;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment;
import com.ixvinix.talrenor.ui.soltarel.transfer.fragment.PaymentFragment;

import app.util.CommonUtils2;

/**
 * The create helper's events on the transfer screen: its progress dialog, the pay page of the
 * created transfer (type 4, back to the chat room when done) and the account setup.
 */
public final class PaymentActionListener implements SoltaRelCreateHelper.ActionListener {

    public final PaymentFragment fragment;

    public PaymentActionListener(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShowProgress() {
        fragment.showProgressDialog();
    }

    @Override
    public void onDismissProgress() {
        // A dismiss that finds no dialog on the fragment does nothing.
        if (fragment.progressDialog != null) fragment.progressDialog.dismiss();
    }

    @Override
    public void onPaySuccess(VerifyParameters parameters) {
        SoltaRelWebViewFragment.openPayPage(fragment.getParentFragmentManager(), parameters, SoltaRelWebViewFragment.TYPE_TRANSFER, fragment.chatRoomId);
    }

    @Override
    public void onAccountSetup(boolean finishOnSuccess) {
        Bundle bundle = new Bundle();
        // finishOnSuccess is passed in the arguments under the setup screen's own key, so that
        // screen can read it.
        bundle.putBoolean(AccountSetupFragment.BUNDLE_KEY_FINISH_ON_SUCCESS, finishOnSuccess);
        // Replaces whatever R.id.fragmentArea holds, using the same parent manager that the pay
        // page is opened in.
        CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), AccountSetupFragment.class, R.id.fragmentArea, bundle);
    }
}
