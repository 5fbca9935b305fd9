/*
 * Turns the speakerphone off when a wired headset is plugged in and back on when it is removed, in
 * response to the headset-plug broadcast.
 */
package com.ixvinix.talrenor.ui.webrtc.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.ixvinix.talrenor.global.component.AppLogger;

public class HeadSetPlugReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any exception thrown while handling is logged and swallowed, so onReceive never
        // propagates it.
        try
        {
            String action = intent.getAction();
            AppLogger.log("HeadSetPlugReceiver", "action[" + action + "]");

            if (Intent.ACTION_HEADSET_PLUG.equals(action))
            {

                // The platform sends 1 for plugged and 0 for unplugged. A missing extra defaults
                // to 0, so any state other than 1 switches the speaker on.
                int state =  intent.getIntExtra("state", 0);
                AppLogger.log("HeadSetPlugReceiver", "state[" + state + "]");

                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (null != audioManager)
                {
                    if (1 == state)
                        audioManager.setSpeakerphoneOn(false);
                    else
                        audioManager.setSpeakerphoneOn(true);
                }
            }
        }
        catch(Exception e)
        {
            AppLogger.logException(e);
        }
    }
}
