/*
 * Shows the VoIP screens' dialogs in two ways. Plain AlertDialogs are built here and kept in the
 * static alertDialog field. Dialog fragments are handed to CommonUtils2.showDialogFragment with a
 * Bundle of string arguments. Only release() clears the static field, so the AlertDialog path
 * depends on it for cleanup. The fragment path keeps no state here.
 */
package com.ixvinix.talrenor.ui.voip.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.voip.dialogfragment.CalleeBusyCallDialogFragment;
import com.ixvinix.talrenor.ui.voip.dialogfragment.LeaveTextMessageDialogFragment;

import app.dialog.DialogHelper;

import app.webrtc.listener.FragmentDialogClickListener;

import app.util.CommonUtils2;

import alert.Alert480ClickListener;

import app.dialog.DialogClickListener;

/**
 * Only one AlertDialog is held statically. Showing another dismisses the earlier one first,
 * so release() closes whichever dialog is open.
 */
public class VoipDialogHelper {

    /**
     * Static, so it outlives any one Activity and keeps its dialog until release clears it.
     */
    public static AlertDialog alertDialog;

    public static void release() {
        if (null != alertDialog) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * The dialog is not cancelable, so it closes only through its buttons or release. Confirm goes
     * to Alert480ClickListener with the url, and cancel goes to FragmentDialogClickListener with
     * code 10.
     */
    public static void show480AlertDialog(Activity activity, String url, String bodyContent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setCancelable(false);
        builder.setMessage(R.string.voip_update_alart);
        builder.setTitle(R.string.app_name);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, new Alert480ClickListener(activity, url));
        builder.setNegativeButton(R.string.cancel, new FragmentDialogClickListener(activity, 10));

        // release runs before the new dialog is assigned, so an earlier dialog is dismissed rather
        // than left open with nothing referencing it.
        release();
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The extension goes under the nickname key, beside the message, for
     * CalleeBusyCallDialogFragment to read from its arguments.
     */
    public static void showCalleeBusyDialog(FragmentManager fragmentManager, String message, String extension) {
        CalleeBusyCallDialogFragment dialog = new CalleeBusyCallDialogFragment();
        Bundle args = new Bundle();
        args.putString("bundle_key_callee_nickname", extension);
        args.putString("bundle_key_message", message);

        CommonUtils2.showDialogFragment(fragmentManager, dialog, args);
    }

    /**
     * Title, message and the false flag are applied through DialogHelper.setupAlertDialog; confirm
     * goes to DialogClickListener with code 22.
     */
    public static void showErrorAlertDialog(Activity activity, String messageText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        DialogHelper.setupAlertDialog(builder, R.string.app_name, messageText, false);
        builder.setPositiveButton(R.string.confirm, new DialogClickListener(activity, 22));

        release();
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Only the user's nickname is passed, under the same nickname key the busy dialog uses.
     */
    public static void showLeaveTextMessageDialog(FragmentManager fragmentManager, VoipUser user) {
        LeaveTextMessageDialogFragment dialog = new LeaveTextMessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("bundle_key_callee_nickname", user.getVoipUserNickName());

        CommonUtils2.showDialogFragment(fragmentManager, dialog, args);
    }
}
