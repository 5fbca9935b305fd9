/*
 * Click handler for BankAccountEditFragment whose action picks the behaviour. Action 0 pops the
 * fragment back stack. Every other value checks the typed account number and asks the user to
 * confirm it. The confirmation goes through CancelMeetingListener with code 1, the fragment and
 * the account text.
 */
package app.redenvelope.ui;

import android.app.AlertDialog;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankAccountEditFragment;

import app.chatlist.callbacks.CancelMeetingListener;
import app.util.CommonUtils2;

public final class BankAccountEditClickListener implements View.OnClickListener {

    public final int action;
    public final BankAccountEditFragment fragment;

    public BankAccountEditClickListener(BankAccountEditFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        BankAccountEditFragment fragment = this.fragment;
        switch (action) {
            default:
                try {
                    String account = fragment.accountEditText.getText().toString();
                    // Accounts longer than 16 characters stop here. A 17-character entry shows the
                    // bank_account_limit alert, while exactly 16 characters goes on to the
                    // confirmation.
                    if (account.length() > 16) {
                        fragment.showAlert(fragment.activity.getString(R.string.bank_account_limit));
                    } else {
                        // The single format argument reads "<bank code> <bank name>(<account>)"
                        // and is placed into the account_setting_confirm_message string.
                        Object[] objects = new Object[]{fragment.bank.getCode() + " " + fragment.bank.getName() + "(" + account + ")"};
                        String msg = String.format(fragment.activity.getString(R.string.account_setting_confirm_message), objects);
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                        // Not cancelable, so the dialog closes only through Confirm or Cancel.
                        builder.setCancelable(false);
                        builder.setTitle(fragment.activity.getString(R.string.MessagePlusMessage));
                        builder.setMessage(msg);
                        builder.setPositiveButton(fragment.activity.getString(R.string.confirm), new CancelMeetingListener(1, fragment, account));
                        builder.setNegativeButton(fragment.activity.getString(R.string.cancel), null);
                        builder.create();
                        builder.show();
                    }
                } catch (Exception e) {
                }
                break;
            case 0:
                try {
                    // Any exception while popping the back stack is caught and ignored.
                    CommonUtils2.popBackStack(fragment.getFragmentManager());
                } catch (Exception e) {
                }
                break;
        }
    }
}
