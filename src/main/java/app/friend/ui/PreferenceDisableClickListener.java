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
    public final VoipPreferences prefs;
    public final MemberAllInOneFragment fragment;
    public final int callType;
    public final String phoneNumber;
    public final String displayName;

    public PreferenceDisableClickListener(VoipPreferences voipPreferences, MemberAllInOneFragment from_allInOnePagerFragment, int i2, String str, String str2, int i3) {
        this.which = i3;
        this.prefs = voipPreferences;
        this.fragment = from_allInOnePagerFragment;
        this.callType = i2;
        this.phoneNumber = str;
        this.displayName = str2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        int i3 = this.which;
        String str = this.displayName;
        String str2 = this.phoneNumber;
        int i4 = this.callType;
        MemberAllInOneFragment from_allInOnePagerFragment = this.fragment;
        VoipPreferences voipPreferences = this.prefs;
        // The preference is written before the call starts, so the warning stays off even if the
        // call fails.
        switch (i3) {
            case 0:
                MemberAllInOneFragment.Companion companion = MemberAllInOneFragment.Companion;
                // Variant 0 turns off the enterprise-call warning, the same key
                // EnterpriseCallClickListener reads.
                PrefEdits.putBoolean(voipPreferences.preferences, "VOIP_ALERT_ENTERPRISE_CALL", false);
                from_allInOnePagerFragment.startCall(i4, str2, str);
                return;
            default:
                MemberAllInOneFragment.Companion companion2 = MemberAllInOneFragment.Companion;
                // Other variants turn off the extension-call warning instead.
                PrefEdits.putBoolean(voipPreferences.preferences, "VOIP_ALERT_EXTENSION_CALL", false);
                from_allInOnePagerFragment.startCall(i4, str2, str);
                return;
        }
    }
}
