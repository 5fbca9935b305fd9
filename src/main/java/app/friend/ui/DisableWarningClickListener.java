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

    public DisableWarningClickListener(MemberAllInOneFragment from_allInOnePagerFragment, String str, int i2) {
        this.which = i2;
        this.fragment = from_allInOnePagerFragment;
        this.phoneNumber = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        int i3 = this.which;
        String str = this.phoneNumber;
        MemberAllInOneFragment from_allInOnePagerFragment = this.fragment;
        // Every branch ends in sendMessage with the same number; they differ only in which warning
        // is silenced first.
        switch (i3) {
            case 0:
                MemberAllInOneFragment.Companion companion = MemberAllInOneFragment.Companion;
                from_allInOnePagerFragment.sendMessage(str);
                return;
            case 1:
                MemberAllInOneFragment.Companion companion2 = MemberAllInOneFragment.Companion;
                // Variant 1 sets TELCALL_DISABLEWARNING before sending, so later calls skip this
                // warning.
                SharedPreferences.Editor editor = AppPreferences2.messagePrefs.edit();
                editor.putBoolean("TELCALL_DISABLEWARNING", true);
                // apply writes in the background; the flag is already visible in memory before
                // sendMessage runs.
                editor.apply();
                from_allInOnePagerFragment.sendMessage(str);
                return;
            case 2:
                MemberAllInOneFragment.Companion companion3 = MemberAllInOneFragment.Companion;
                from_allInOnePagerFragment.sendMessage(str);
                return;
            default:
                MemberAllInOneFragment.Companion companion4 = MemberAllInOneFragment.Companion;
                // Any variant other than 0 to 2 silences the extension-call warning instead.
                SharedPreferences.Editor editor2 = AppPreferences2.messagePrefs.edit();
                editor2.putBoolean("EXTENSIONCALL_DISABLEWARNING", true);
                editor2.apply();
                from_allInOnePagerFragment.sendMessage(str);
                return;
        }
    }
}
