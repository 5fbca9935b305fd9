/*
 * Reacts to the Bluetooth headset profile proxy connecting or disconnecting on behalf of a
 * WebRtcAudioManager, whose fields it reads and writes directly. On connect it stores the proxy,
 * and only if a connected device passes isSupportDevice does it mark the headset connected and
 * register the manager itself as a receiver for headset connection, headset audio and SCO state
 * broadcasts. The SCO state returned by that registration sets the manager's SCO flag. On
 * disconnect it clears the proxy and both connection flags.
 */
package app.ui;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.webrtc.component.WebRtcAudioManager;

import java.util.Iterator;
import java.util.List;

public final class BluetoothHeadsetListener implements BluetoothProfile.ServiceListener {
    public final WebRtcAudioManager audioManager;

    public BluetoothHeadsetListener(WebRtcAudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
        BluetoothDevice device;
        if (profile != BluetoothProfile.HEADSET) {
            return;
        }
        LogUtil.debug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] HEADSET profile connected");
        // appContext is needed both for the permission check and to register the receiver, so
        // without it nothing is stored.
        if (audioManager.appContext == null) {
            return;
        }
        // From Android 12, reading connected devices needs the BLUETOOTH_CONNECT runtime
        // permission; without it the proxy is not kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(audioManager.appContext, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The proxy is stored even when no device is connected yet, so the manager holds it for
        // later use.
        audioManager.headset = (BluetoothHeadset) bluetoothProfile;
        List<BluetoothDevice> connectedDevices = audioManager.headset.getConnectedDevices();
        if (connectedDevices.size() <= 0) {
            return;
        }
        LogUtil.debug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] A device is already connected");
        device = null;
        // Only the first supported device counts; any others that are connected are not looked at.
        for (BluetoothDevice candidate : connectedDevices) {
            if (audioManager.isSupportDevice(candidate)) {
                device = candidate;
                break;
            }
        }
        if (device == null) {
            return;
        }
        // The connected state is reported before the receiver is registered and before the SCO
        // state is read.
        audioManager.bluetoothHeadetConnectionChanged(true);
        // getBluetoothClass only feeds a log line, so any exception from it is ignored rather than
        // aborting the registration.
        try {
            LogUtil.debug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Device Class is " + device.getBluetoothClass());
        } catch (Exception ignored) {
        }
        LogUtil.debug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Registering bluetooth receiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        filter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
        Intent intent;
        // API 33 and later accept an explicit export flag, and this path passes RECEIVER_EXPORTED;
        // older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = audioManager.appContext.registerReceiver(audioManager, filter, Context.RECEIVER_EXPORTED);
        } else {
            intent = audioManager.appContext.registerReceiver(audioManager, filter);
        }
        LogUtil.debug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Bluetooth receiver registered");
        // The returned intent is the last sticky SCO broadcast, which gives the current state at
        // once; it is null when there is none, and the state then comes from later broadcasts.
        if (intent == null) {
            return;
        }
        // A missing extra defaults to 0, which is the value of SCO_AUDIO_STATE_DISCONNECTED, so it
        // is handled as disconnected.
        int scoState = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", 0);
        // Only connected and disconnected change the manager's state.
        if (scoState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
            LogUtil.debug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Bluetooth headset SCO connected");
            audioManager.bluetoothHeadetScoConnectionChanged(true);
        } else if (scoState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
            LogUtil.debug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Bluetooth headset SCO disconnected");
            audioManager.bluetoothHeadetScoConnectionChanged(false);
        } else if (scoState == AudioManager.SCO_AUDIO_STATE_CONNECTING) {
            LogUtil.debug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Bluetooth headset SCO connecting");
        } else if (scoState == AudioManager.SCO_AUDIO_STATE_ERROR) {
            LogUtil.debug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Bluetooth headset SCO connection error");
        } else {
            LogUtil.info("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Bluetooth headset unknown SCO state changed: " + scoState);
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        if (profile != BluetoothProfile.HEADSET) {
            return;
        }
        LogUtil.debug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] HEADSET profile disconnected");
        // State is cleared by direct field writes, so the manager's connection-change methods are
        // not called here.
        audioManager.headset = null;
        audioManager.scoConnected = false;
        audioManager.headsetConnected = false;
    }
}
