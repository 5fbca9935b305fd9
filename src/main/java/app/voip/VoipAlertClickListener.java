/*
 * When the dialog button it is set on is clicked, this turns off one VoIP warning flag in the
 * stored preferences and then starts a call for the stored message. Mode 0 sets
 * VOIP_ALERT_ENTERPRISE_CALL to false and any other mode sets VOIP_ALERT_EXTENSION_CALL to false,
 * so that warning reads as off from then on.
 */
package app.voip;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import app.chat.Message2;

import com.ixvinix.talrenor.preference.VoipPreferences;

public final class VoipAlertClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final VoipPreferences preferences;
    public final FragmentActivity activity;
    public final Message2 callback;

    public VoipAlertClickListener(VoipPreferences preferences, FragmentActivity activity, Message2 message, int mode) {
        this.mode = mode;
        this.preferences = preferences;
        this.activity = activity;
        this.callback = message;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the flag already reads false when the call starts.
                SharedPreferences.Editor editor = preferences.preferences.edit();
                editor.putBoolean("VOIP_ALERT_ENTERPRISE_CALL", false);
                editor.apply();
                CallHelper.INSTANCE.startCallFromMessage(activity, callback);
                break;
            default:
                SharedPreferences.Editor extensionCallEditor = preferences.preferences.edit();
                extensionCallEditor.putBoolean("VOIP_ALERT_EXTENSION_CALL", false);
                extensionCallEditor.apply();
                CallHelper.INSTANCE.startCallFromMessage(activity, callback);
                break;
        }
    }

}
