package app.friend.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment;

/**
 * 撥打方式選擇 DialogInterface.OnClickListener
 */
public final class ConfirmCallDialogClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public final MemberAllInOneFragment fragment;
    public final String phoneNumber;
    public final String displayName;

    public ConfirmCallDialogClickListener(int i2, MemberAllInOneFragment from_allInOnePagerFragment, String str, String str2) {
        this.which = i2;
        this.fragment = from_allInOnePagerFragment;
        this.phoneNumber = str;
        this.displayName = str2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        int i3 = this.which;
        String str = this.displayName;
        String str2 = this.phoneNumber;
        MemberAllInOneFragment from_allInOnePagerFragment = this.fragment;
        switch (i3) {
            case 0:
                MemberAllInOneFragment.Companion companion = MemberAllInOneFragment.Companion;
                // The message text is the number and the name joined with no separator.
                from_allInOnePagerFragment.sendMessage(str2 + str);
                return;
            case 1:
                MemberAllInOneFragment.Companion companion2 = MemberAllInOneFragment.Companion;
                SharedPreferences.Editor editor = AppPreferences2.messagePrefs.edit();
                editor.putBoolean("TELCALL_DISABLEWARNING", true);
                // TELCALL_DISABLEWARNING is set before sending, so the warning is not asked again.
                editor.apply();
                from_allInOnePagerFragment.sendMessage(str2 + str);
                return;
            default:
                MemberAllInOneFragment.Companion companion3 = MemberAllInOneFragment.Companion;
                // In the default variant the tapped item index picks the action: 0 dials the
                // extension and 1 starts a type-1 call. Any other index does nothing.
                if (i2 != 0) {
                    if (i2 == 1) {
                        // Here the name, not the number, is passed as the call target, and no
                        // display name is given.
                        from_allInOnePagerFragment.startCall(1, str, null);
                        return;
                    }
                    return;
                } else {
                    // Mode 5 is used when VoIP is on, otherwise 4.
                    from_allInOnePagerFragment.dialExtension(from_allInOnePagerFragment.isVoipEnabled() ? 5 : 4, str2, str);
                    return;
                }
        }
    }
}
