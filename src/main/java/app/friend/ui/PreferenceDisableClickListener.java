/*
 * Switches off a VoIP call warning and then starts the call on a MemberAllInOneFragment;
 * EnterpriseCallClickListener binds it to its neutral button. Variant 0 writes
 * VOIP_ALERT_ENTERPRISE_CALL and any other value writes VOIP_ALERT_EXTENSION_CALL, both set to
 * false. The clicked index is not read.
 */
package app.friend.ui;

import android.content.DialogInterface;

import com.ixvinix.talrenor.preference.VoipPreferences;
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment;
import app.util.PrefEdits;

/**
 * 停用撥號警告 preference 的 DialogInterface.OnClickListener
 */
public final class PreferenceDisableClickListener implements DialogInterface.OnClickListener {
    public final int which;
    /**
     * The VoipPreferences whose preferences field receives the write, supplied by the caller that
     * read the flag.
     */
    public final VoipPreferences prefs;
    public final MemberAllInOneFragment fragment;
    public final int callType;
    public final String phoneNumber;
    public final String displayName;

    public PreferenceDisableClickListener(VoipPreferences voipPreferences, MemberAllInOneFragment fragment, int callType, String phoneNumber, String displayName, int which) {
        this.which = which;
        this.prefs = voipPreferences;
        this.fragment = fragment;
        this.callType = callType;
        this.phoneNumber = phoneNumber;
        this.displayName = displayName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int clickedIndex) {
        int variant = this.which;
        String name = this.displayName;
        String number = this.phoneNumber;
        int type = this.callType;
        MemberAllInOneFragment memberFragment = this.fragment;
        VoipPreferences voipPreferences = this.prefs;
        switch (variant) {
            case 0:
                // Because false is written first, EnterpriseCallClickListener, which reads this
                // key with a default of true, skips its dialog on every later click.
                PrefEdits.putBoolean(voipPreferences.preferences, "VOIP_ALERT_ENTERPRISE_CALL", false);
                memberFragment.startCall(type, number, name);
                return;
            default:
                PrefEdits.putBoolean(voipPreferences.preferences, "VOIP_ALERT_EXTENSION_CALL", false);
                memberFragment.startCall(type, number, name);
                return;
        }
    }
}
