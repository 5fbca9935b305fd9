/*
 * Reacts to headset plug and audio-becoming-noisy broadcasts by rerouting audio through the shared
 * WebRtcAudioManager, then notifying its audioChangeListener if one is set. A plug event logs the
 * reported state and routes to the earpiece. A noisy event routes to Bluetooth when a Bluetooth
 * headset is connected, otherwise to the speaker.
 */
package com.ixvinix.talrenor.ui.webrtc.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.ixvinix.talrenor.global.component.LogUtil;

public final class HeadsetReceiver extends BroadcastReceiver {

    public final WebRtcAudioManager audioManager;

    public HeadsetReceiver(WebRtcAudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // The platform reports state 0 for unplugged and 1 for plugged, so the default of 0
            // makes a missing extra log as a disconnect.
            int state = intent.getIntExtra("state", 0);
            String name = intent.getStringExtra("name");
            int microPhone = intent.getIntExtra("microphone", 0);
            if (state == 0) {
                LogUtil.i("[Headset] Headset disconnected:" + name);
            } else if (state == 1) {
                LogUtil.i("[Headset] Headset connected:" + name);
                if (microPhone == 1) {
                    LogUtil.i("[Headset] Headset " + name + " has a microphone");
                }
            } else {
                LogUtil.warn("[Headset] Unknown headset plugged state: " + state);
            }
            // Routing runs for every plug state, unknown ones included, and happens before the
            // listener is told.
            audioManager.routeAudioToEarPiece();
            if (audioManager.audioChangeListener != null) {
                audioManager.audioChangeListener.onChange();
            }
        } else if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            if (audioManager.isBluetoothHeadsetConnected()) {
                audioManager.routeAudioToBluetooth();
            } else {
                audioManager.routeAudioToSpeaker();
            }
            if (audioManager.audioChangeListener != null) {
                audioManager.audioChangeListener.onChange();
            }
        } else {
            LogUtil.warn("[Headset] Unknown action: " + action);
        }
    }
}
