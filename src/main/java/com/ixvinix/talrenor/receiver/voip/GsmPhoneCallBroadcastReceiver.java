/*
 * Tells CallManager when a cellular call starts or ends while a VoIP screen is set, by reacting to
 * outgoing-call and phone-state broadcasts. The setters are meant to run before broadcasts arrive:
 * setActivity gives the screen passed to CallManager, callType is the tag for every log line, and
 * phoneNumber goes with each call-start report. The screen is held through a WeakReference, so the
 * receiver does nothing once that activity has been collected. Whatever happens in the handling,
 * super.onReceive runs last.
 */
package com.ixvinix.talrenor.receiver.voip;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixvinix.talrenor.manager.call.CallManager;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity;
import com.solnonia.pt.voip.manager.PhoneStateChangedReceiver;

import java.lang.ref.WeakReference;

public class GsmPhoneCallBroadcastReceiver extends PhoneStateChangedReceiver {
    private WeakReference<VoipActivity> activityRef;
    private String callType;
    private String phoneNumber;

    public void setActivity(VoipActivity voipActivity) {
        this.activityRef = new WeakReference<>(voipActivity);
    }

    public void setCallType(String type) {
        if (TextUtils.isEmpty(type)) {
            // A null or empty type falls back to "outGoingCall", so the log tag is never empty.
            this.callType = "outGoingCall";
        } else {
            this.callType = type;
        }
    }

    public void setPhoneNumber(String number) {
        this.phoneNumber = number;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            VoipActivity voipActivity = this.activityRef.get();
            if (voipActivity != null) {
                enableCallTermination(false);
                String stringExtra = intent.getStringExtra("state");
                AppLogger.e("GsmPhoneCallBroadcastReceiver", "state = " + stringExtra);
                String action = intent.getAction();
                // An outgoing-call broadcast counts as a call start without looking at the state
                // extra.
                if (action != null && action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                    LogUtil.logInfo(this.callType, "GSM interrupt: GSM outgoing call");
                    CallManager.getInstance().onGsmCallStarted(voipActivity, this.phoneNumber);
                } else if (action != null && action.equals("android.intent.action.PHONE_STATE")) {
                    LogUtil.logInfo(this.callType, "GSM interrupt: GSM incoming call");
                    // OFFHOOK means a call is active and IDLE means none; RINGING matches neither
                    // branch. For example, an incoming call gives RINGING (ignored), then OFFHOOK
                    // when answered (started), then IDLE on hang-up (ended).
                    if (stringExtra.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        CallManager.getInstance().onGsmCallStarted(voipActivity, this.phoneNumber);
                    } else if (stringExtra.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        CallManager.getInstance().onGsmCallEnded();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed so that super.onReceive below is still
            // reached.
            AppLogger.logException(e);
        }
        super.onReceive(context, intent);
    }
}
