/*
 * Puts a confirmation dialog in front of an enterprise call. onClick reads
 * VOIP_ALERT_ENTERPRISE_CALL from VoipPreferences. While it is true, the dialog's positive button
 * starts the call through CallConfirmClickListener, its neutral button clears the flag and calls
 * through PreferenceDisableClickListener, and its negative button only cancels. Once the flag is
 * false, the call starts directly.
 */
package app.friend.ui;

import android.app.AlertDialog;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.VoipPreferences;
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment;
import app.dialog.DialogHelper;

/**
 * 企業撥打確認 View.OnClickListener
 */
public final class EnterpriseCallClickListener implements View.OnClickListener {
    public final MemberAllInOneFragment fragment;
    public final int callType;
    public final String phoneNumber;
    public final String displayName;

    public EnterpriseCallClickListener(int callType, MemberAllInOneFragment fragment, String phoneNumber, String displayName) {
        this.fragment = fragment;
        this.callType = callType;
        this.phoneNumber = phoneNumber;
        this.displayName = displayName;
    }

    @Override
    public final void onClick(View view) {
        MemberAllInOneFragment memberFragment = this.fragment;
        VoipPreferences voipPreferences = VoipPreferences.getInstance(memberFragment.requireContext());
        // A missing key counts as true, so the dialog keeps appearing until the neutral button
        // stores false.
        if (voipPreferences.preferences.getBoolean("VOIP_ALERT_ENTERPRISE_CALL", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(memberFragment.requireContext());
            builder.setTitle(R.string.MessagePlusMessage).setMessage(R.string.alert_enterprise_call);
            builder.setPositiveButton(R.string.telcall_ok, new CallConfirmClickListener(memberFragment, this.callType, this.phoneNumber, this.displayName, 0));
            builder.setNeutralButton(R.string.doNotConfirmAgain, new PreferenceDisableClickListener(voipPreferences, memberFragment, this.callType, this.phoneNumber, this.displayName, 0));
            DialogHelper.showWithNegativeButton(builder, R.string.cancel, null);
            // Returning here leaves the call to the dialog's buttons; without it the call would
            // start before the user answers.
            return;
        }

        memberFragment.startCall(this.callType, this.phoneNumber, this.displayName);
    }
}
