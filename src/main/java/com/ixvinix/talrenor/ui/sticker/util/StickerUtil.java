/*
 * Helpers for sticker screens. One normalizes sticker asset URLs to HTTPS on a single host. The
 * other decides whether to prompt for email binding before a charged sticker set is used.
 */
package com.ixvinix.talrenor.ui.sticker.util;

import app.ui.callbacks.DialogButtonListener;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;

import sticker.StickerSet;

import app.chat2.ChatDispatcher;

import app.webrtc.listener.FragmentDialogClickListener;

public class StickerUtil {

    public static String covertUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().startsWith("http://")) {
                url = "https://" + url.substring(7);
            }
            url = url.replace("legacy-cdn.example", "cdn.example");
            url = url.replace("cdn.example:8080", "cdn.example");
        }
        return url;
    }


    /**
     * Returns true only when the set is charged, the cached flag is 1, no binding account exists,
     * the fragment has an activity, and the dialog was shown.
     */
    public static boolean showBindEmailDialog(Fragment fragment, StickerSet target) {
        boolean ret = false;
        if ("Y".equals(target.isCharge)) {
            // load the cached "never ask" setting on first use
            if (AppPreferences2.bindEmailNeverAsk < 0) {
                String neverAsk = AppPreferences2.preferences.getString("BIND_EMAIL_NEVER_ASK", null);
                AppPreferences2.bindEmailNeverAsk = TextUtils.isEmpty(neverAsk) ? 1 : Integer.parseInt(neverAsk);
            }
            // A flag of 1 means the prompt may be shown.
            if (AppPreferences2.bindEmailNeverAsk == 1 && !ChatDispatcher.getInstance().hasBindingAccount()) {
                Context activity = fragment.getActivity();
                if (activity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // Confirm passes code 10 to the fragment, while the neutral button passes code
                    // 11 to its listener. Cancel only dismisses the dialog.
                    builder.setTitle(R.string.app_name)
                            .setPositiveButton(R.string.confirm, new FragmentDialogClickListener(fragment, 10))
                            .setNegativeButton(R.string.cancel, null)
                            .setNeutralButton(R.string.doNotConfirmAgain, new DialogButtonListener(11));

                    AlertDialog alertDialog = builder.create();
                    alertDialog.setMessage(activity.getString(R.string.bind_email_alert));
                    alertDialog.show();
                    ret = true;
                }
            }
        }
        return ret;
    }
}
