/*
 * Reports the outcome of a bank account edit to BankAccountEditFragment. Message 1 swaps the
 * screen for AccountSetupFragment, and message 2 shows message.obj, which must be a String, as an
 * alert.
 */
package app.redenvelope.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankAccountEditFragment;

import app.util.CommonUtils2;

import java.lang.ref.WeakReference;

/**
 * No constructor is declared, so the handler binds to the Looper of the thread that creates it.
 */
public final class BankAccountEditHandler extends Handler {

    /**
     * Must be assigned before any message arrives. Messages are dropped once the fragment has been
     * collected or detached.
     */
    public WeakReference<BankAccountEditFragment> fragmentRef;

    @Override
    public final void handleMessage(Message message) {
        BankAccountEditFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAdded()) {
            // Progress is hidden for every message, including codes other than 1 and 2.
            fragment.toggleProgress(View.GONE);

            int msgWhat = message.what;
            if (msgWhat == 1) {
                CommonUtils2.popBackStack(fragment.getFragmentManager());
                CommonUtils2.replaceFragmentByClass(fragment.getFragmentManager(), AccountSetupFragment.class, R.id.fragmentArea, null);
            } else if (msgWhat == 2) {
                fragment.showAlert((String) message.obj);
            }
        }
    }
}
