/*
 * Builds the account action dialog shown when the edit control of AccountSetupFragment is clicked.
 * The IS_UPGRADE finance preference decides the dialog first, and the binding account's isSetup
 * decides it second. Both dialogs use the fragment's removeAccountListener for the remove button.
 */
package app.redenvelope.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.FinancePreferences;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;

import app.webrtc.listener.FragmentDialogClickListener;
import app.push.notify.NotificationHandler;

public final class AccountSetupEditClickListener implements View.OnClickListener {

    public final AccountSetupFragment accountSetupFragment;

    public AccountSetupEditClickListener(AccountSetupFragment fragment) {
        accountSetupFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AccountSetupFragment fragment = accountSetupFragment;
        FragmentDialogClickListener removeAccountListener = fragment.removeAccountListener;

        // Any exception while building or showing a dialog is caught, and no dialog appears.
        try {
            // Nothing happens until the fragment has both an activity and a binding account.
            if (!(fragment.activity == null || fragment.bindingAccount == null)) {
                NotificationHandler.getInstance();
                Activity activity = fragment.activity;
                AlertDialog.Builder builder;
                // IS_UPGRADE defaults to true, so when no value is stored the upgrade dialog is
                // shown. Its positive button goes to AccountSetupDialogClickListener with action
                // 3.
                if (FinancePreferences.getInstance(activity).preferences.getBoolean("IS_UPGRADE", true)) {
                    builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.MessagePlusMessage);
                    builder.setMessage(R.string.account_update_mplus_pay_msg);
                    builder.setPositiveButton(R.string.upgrade_mplus_pay, new AccountSetupDialogClickListener(fragment, 3));
                    builder.setNegativeButton(R.string.account_action_remove, removeAccountListener);
                    builder.create().show();
                    // Returning here keeps the setup dialog below from being built as well.
                    return;
                } else if (fragment.bindingAccount.isSetup()) {
                    builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.MessagePlusMessage);
                    builder.setMessage(R.string.account_action_dialog_title);
                    builder.setPositiveButton(R.string.account_action_change, fragment.cancelClickListener);
                    builder.setNegativeButton(R.string.account_action_remove, removeAccountListener);
                    builder.create().show();
                }
            }

        } catch (Exception e) {
        }
    }
}
