/*
 * Handles a button or list item of a dialog on a MemberAllInOneFragment. The variant fixed at
 * construction picks the action, and only the default variant reads the clicked index.
 */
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

    public ConfirmCallDialogClickListener(int which, MemberAllInOneFragment fragment, String phoneNumber, String displayName) {
        this.which = which;
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
        this.displayName = displayName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int clickedIndex) {
        int variant = this.which;
        String name = this.displayName;
        String number = this.phoneNumber;
        MemberAllInOneFragment memberFragment = this.fragment;
        switch (variant) {
            case 0:
                // The number and name are joined with nothing between them; "123" and "B" give
                // "123B".
                memberFragment.sendMessage(number + name);
                return;
            case 1:
                // Variant 1 stores TELCALL_DISABLEWARNING as true before sending. apply() updates
                // the in-memory preferences at once and writes to disk in the background.
                SharedPreferences.Editor editor = AppPreferences2.messagePrefs.edit();
                editor.putBoolean("TELCALL_DISABLEWARNING", true);
                editor.apply();
                memberFragment.sendMessage(number + name);
                return;
            default:
                // Default variant: index 0 dials the extension with type 5 when VoIP is enabled
                // and 4 otherwise. Index 1 starts a type-1 call with displayName as its second
                // argument and null as its third. Any other index does nothing.
                if (clickedIndex != 0) {
                    if (clickedIndex == 1) {
                        memberFragment.startCall(1, name, null);
                        return;
                    }
                    return;
                } else {
                    memberFragment.dialExtension(memberFragment.isVoipEnabled() ? 5 : 4, number, name);
                    return;
                }
        }
    }
}
