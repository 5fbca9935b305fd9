/*
 * Receives the worker's messages on the main looper and updates the PaymentDetailFragment reached
 * through fragmentRef. Every message is dropped while fragmentRef is unset, or while the fragment
 * is collected, detached or has no view. Only code 1 reads obj, as the String to show, and codes
 * without a case, such as 3, do nothing.
 */
package soltarel.transfer.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelConstants;
import com.ixvinix.talrenor.ui.soltarel.component.Transaction;
import com.ixvinix.talrenor.ui.soltarel.transfer.fragment.PaymentDetailFragment;

import app.webrtc.listener.FragmentDialogClickListener;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * The answers of the transfer detail's worker (OneShotTaskThread type 5), on the main thread: 0 the
 * transfer is loaded (amount, message and rows shown), 1 a server text (confirming leaves the
 * screen), 2 no answer (the retry layout), 4 loading ended.
 */
public final class PaymentDetailHandler extends Handler {

    /**
     * Held weakly, so a message still queued after the screen closes does not keep the fragment in
     * memory; it must be set before messages arrive.
     */
    public WeakReference<PaymentDetailFragment> fragmentRef;

    public PaymentDetailHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message message) {
        PaymentDetailFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
        if (fragment == null || !fragment.isAdded() || fragment.getView() == null) return;
        switch (message.what) {
            case 0: {
                Transaction transaction = fragment.adapter.transaction;
                // A sent transfer shows getAmount and a received one getReceiveAmount; the value
                // is grouped, so 12345 shows as 12,345.
                int amount = SoltaRelConstants.DIRECTION_PAYMENT.equals(transaction.getTransferDirection()) ? transaction.getAmount() : transaction.getReceiveAmount();
                fragment.moneyTextView.setText(String.format(Locale.TAIWAN, "%,d", amount));
                fragment.msgTextView.setText(transaction.getTransferDisplay());
                // The rows read the same transaction, so they are redrawn once it is loaded.
                fragment.adapter.notifyDataSetChanged();
                break;
            }
            case 1:
                // The dialog is not cancelable, so confirm, whose listener gets the fragment and
                // code 5, is the only way out.
                new AlertDialog.Builder(fragment.activity)
                        .setCancelable(false)
                        .setTitle(R.string.MessagePlusMessage)
                        .setMessage((String) message.obj)
                        .setPositiveButton(R.string.confirm, new FragmentDialogClickListener(fragment, 5))
                        .show();
                break;
            case 2:
                fragment.networkTryAgainLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                fragment.progressBar.setVisibility(View.GONE);
                break;
        }
    }
}
