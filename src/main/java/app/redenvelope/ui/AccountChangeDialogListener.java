/*
 * Handles the confirm choice of an account-change prompt for AccountSetupFragment, and acts only
 * when the fragment holds a binding account that reports isSetup. For a PR account it shows the
 * fragment's progress and queues message 204 on the fragment's handler. For any other account it
 * asks again in a second confirmation dialog.
 */
package app.redenvelope.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.component.BindingAccount;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;

import app.dialog.DialogClickListener;

public final class AccountChangeDialogListener implements DialogInterface.OnClickListener {

    public final AccountSetupFragment accountSetupFragment;

    public AccountChangeDialogListener(AccountSetupFragment fragment) {
        accountSetupFragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AccountSetupFragment fragment = accountSetupFragment;
        BindingAccount bindingAccount = fragment.bindingAccount;
        if (bindingAccount != null && bindingAccount.isSetup()) {
            if (fragment.bindingAccount.isPR()) {
                // The hasMessages check stops repeated taps from queuing a second 204 while one is
                // pending, and progress is shown only when a new message is sent.
                if (!fragment.handler.hasMessages(204)) {
                    fragment.toggleProgress(View.VISIBLE);
                    Message.obtain(fragment.handler, 204, Integer.valueOf(202)).sendToTarget();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                builder.setTitle(R.string.MessagePlusMessage);
                builder.setMessage(R.string.r_account_change_confirm_message);
                builder.setPositiveButton(R.string.confirm, new DialogClickListener(this, 16));
                // A null listener makes Cancel just dismiss the dialog.
                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
            }
        }
    }
}
