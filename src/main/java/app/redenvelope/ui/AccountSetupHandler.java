/*
 * Runs the account setup screen's server calls on the looper it is given and reports each result
 * to the fragment's uiHandler. It writes the fragment's bindingAccount and removeAccountMessage
 * fields when a binding loads. After a successful removal it stores ACCOUNT_TYPE_N as the binding
 * type, which NotificationHandler counts as unbound. A message is dropped without any answer if
 * the fragment has no activity.
 */
package app.redenvelope.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.FinancePreferences;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelConstants;
import com.ixvinix.talrenor.ui.soltarel.component.Transaction;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;
import com.ixvinix.talrenor.utils.parser.ResponseParser;

import app.chatroom.history.PaymentManager;
import callbacks.PermissionRequester;

import java.util.List;

/**
 * The worker of the account setup screen; its answers go to the screen's uiHandler
 * (WeakRefMessageHandler type 18). 201 loads the binding (101 shown, 102 a server text, 105 no
 * network, then 205/206 when the number or the device cannot be set up). 204 with the task (202
 * change, 203 remove) looks for transfers still under way in the last half year (103). 203 removes
 * the binding (104 done, 102 failed).
 */
public final class AccountSetupHandler extends Handler {

    public final AccountSetupFragment fragment;

    public AccountSetupHandler(AccountSetupFragment fragment, Looper looper) {
        // The caller's looper decides which thread makes the server calls, since each
        // PaymentManager call below returns its response directly.
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        Activity activity = fragment.activity;
        // Without an activity there is no context for the requests, strings or preferences, so no
        // answer is sent.
        if (activity == null) return;
        switch (message.what) {
            case 201: {
                String response = PaymentManager.getInstance().payQueryBinding(activity);
                // A null response is reported as no network (105), kept apart from a server error,
                // which carries its own text (102).
                if (response == null) {
                    fragment.uiHandler.sendEmptyMessage(105);
                } else if ("00".equals(ResponseParser.parseResultCode(response))) {
                    fragment.bindingAccount = ResponseParser.parseBindingAccount(activity, response);
                    String text = ResponseParser.parseMessageText(activity, response);
                    // A missing text is stored as an empty string, so this field is never set to
                    // null here.
                    fragment.removeAccountMessage = text != null ? text : "";
                    // 101 is queued before the status check runs, so any answer that check posts
                    // to the same handler is handled after it.
                    fragment.uiHandler.sendEmptyMessage(101);
                    if (fragment.bindingAccount != null) AccountSetupFragment.checkAccountStatus(fragment);
                } else {
                    Message.obtain(fragment.uiHandler, 102, ResponseParser.parseMessageText(activity, response)).sendToTarget();
                }
                break;
            }
            case 204: {
                // obj must be an Integer task type (202 change or 203 remove). It is not used here
                // and is only handed back in arg2.
                int taskType = (Integer) message.obj;
                // The window starts six months before now, written as yyyyMMdd, so a query made in
                // month 9 looks back to month 3.
                String startDate = PermissionRequester.formatDate(new java.util.Date(PermissionRequester.getDateMonthsAgo(6)), "yyyyMMdd");
                String response = PaymentManager.getInstance().payQueryList(activity, SoltaRelConstants.TRANSFER_TYPE_ALL, SoltaRelConstants.DIRECTION_PAYMENT, startDate);
                List<Transaction> transactions = ResponseParser.parseTransactionList(response);
                // A null list means the response could not be read as transactions, so the server
                // text is sent with 102 instead of a 103.
                if (transactions == null) {
                    Message.obtain(fragment.uiHandler, 102, ResponseParser.parseMessageText(activity, response)).sendToTarget();
                    break;
                }
                boolean hasOnGoing = false;
                for (Transaction transaction : transactions) {
                    // One payment still in the created state is enough to stop the scan. An empty
                    // list leaves hasOnGoing false.
                    if (SoltaRelConstants.TRANSFER_STATUS_CREATED.equals(transaction.getTransferStatus())) {
                        hasOnGoing = true;
                        break;
                    }
                }
                // arg1 is 1 when a transfer is still under way and 0 otherwise; arg2 carries the
                // task type back.
                Message.obtain(fragment.uiHandler, 103, hasOnGoing ? 1 : 0, taskType).sendToTarget();
                break;
            }
            case 203: {
                String response = PaymentManager.getInstance().payCancelBinding(activity);
                if ("00".equals(ResponseParser.parseResultCode(response))) {
                    // The type N is stored only after result code "00", so a failed removal leaves
                    // the stored type, and what hasBoundAccount reports, unchanged.
                    FinancePreferences.getInstance(activity).preferences.edit()
                            .putString("BINDING_ACCOUNT_TYPE", SoltaRelConstants.ACCOUNT_TYPE_N).apply();
                    Message.obtain(fragment.uiHandler, 104, activity.getString(R.string.account_remove_complete)).sendToTarget();
                } else {
                    Message.obtain(fragment.uiHandler, 102, ResponseParser.parseMessageText(activity, response)).sendToTarget();
                }
                break;
            }
        }
    }
}
