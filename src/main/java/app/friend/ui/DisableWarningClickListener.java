/*
 * Sends a message for a phone number from a dialog on a MemberAllInOneFragment, and may first
 * switch off a warning preference. The variant fixed at construction decides which preference, if
 * any, is written; the clicked index is never read.
 */
package app.friend.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment;

/**
 * 撥號警告停用 DialogInterface.OnClickListener
 */
public final class DisableWarningClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public final MemberAllInOneFragment fragment;
    public final String phoneNumber;

    public DisableWarningClickListener(MemberAllInOneFragment fragment, String phoneNumber, int which) {
        this.which = which;
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void onClick(DialogInterface dialog, int clickedIndex) {
        int variant = this.which;
        String number = this.phoneNumber;
        MemberAllInOneFragment memberFragment = this.fragment;
        // Variants 0 and 2 only send. Variant 1 sets TELCALL_DISABLEWARNING to true before
        // sending. Any other value, including negatives, sets EXTENSIONCALL_DISABLEWARNING to true
        // before sending.
        switch (variant) {
            case 0:
                memberFragment.sendMessage(number);
                return;
            case 1:
                // apply() makes the new value visible to later reads at once while the disk write
                // finishes in the background.
                SharedPreferences.Editor editor = AppPreferences2.messagePrefs.edit();
                editor.putBoolean("TELCALL_DISABLEWARNING", true);
                editor.apply();
                memberFragment.sendMessage(number);
                return;
            case 2:
                memberFragment.sendMessage(number);
                return;
            default:
                SharedPreferences.Editor extensionCallEditor = AppPreferences2.messagePrefs.edit();
                extensionCallEditor.putBoolean("EXTENSIONCALL_DISABLEWARNING", true);
                extensionCallEditor.apply();
                memberFragment.sendMessage(number);
                return;
        }
    }
}
