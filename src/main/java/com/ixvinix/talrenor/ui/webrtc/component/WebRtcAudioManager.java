/*
 * Manages call audio routing between the speaker, the earpiece and a Bluetooth headset, and
 * follows Bluetooth and wired-headset broadcasts. The constructor turns the speakerphone on. When
 * an adapter exists, it registers this object for adapter, headset-connection, headset-audio and
 * SCO broadcasts. It also always registers a separate HeadsetReceiver for plug and becoming-noisy
 * events. onReceive turns broadcasts into updates of the shared headsetConnected and scoConnected
 * flags under this object's lock, and the connection and SCO updates also notify the
 * OnAudioChangeListener. Route queries combine those flags with the speakerphone state. destroy()
 * undoes the registrations, resets the audio state and clears appContext, so calls that need the
 * context, including a second destroy(), cannot follow it.
 */
package com.ixvinix.talrenor.ui.webrtc.component;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvinix.talrenor.global.component.LogUtil;

import app.ui.BluetoothHeadsetListener;

import java.util.List;

/**
 * WebRTC
 * Handle audio route and bluetooth
 */
public class WebRtcAudioManager extends BroadcastReceiver {
    public final AudioManager audioManager;
    /**
     * Built with this manager; it is registered in the constructor whether or not Bluetooth
     * exists, and it is unregistered in destroy.
     */
    public final HeadsetReceiver headsetPlugReceiver;
    /**
     * Application context used for every registration and permission check, so destroy unregisters
     * from the same context that registered.
     */
    public Context appContext;
    /**
     * Null on devices without Bluetooth and after destroy; the Bluetooth receiver registration and
     * proxy requests happen only when it is non-null.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Headset profile proxy; getBluetoothDeviceName returns null while this is null, and it is
     * closed and cleared when the adapter is re-enabled and in destroy.
     */
    public BluetoothHeadset headset;
    public OnAudioChangeListener audioChangeListener;
    /**
     * Set by headset connection broadcasts and cleared whenever the adapter is found enabled;
     * routeAudioToBluetooth does nothing while it is false.
     */
    public boolean headsetConnected;
    /**
     * Written by both headset-audio and SCO broadcasts; isUsingBluetoothAudioRoute reports this
     * flag alone as the Bluetooth route.
     */
    public boolean scoConnected;

    /**
     * init AudioManager
     * Set to Speaker
     * init BluetoothAdapter
     * register broadCastReceiver (Bluetooth and headset)
     *
     * @param context context
     */
    public WebRtcAudioManager(Context context) {
        this.headsetPlugReceiver = new HeadsetReceiver(this);
        this.appContext = context.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Speakerphone is the starting route; destroy turns it back off.
        audioManager.setSpeakerphoneOn(true);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            LogUtil.logDebug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Adapter found");

            // Only logs whether SCO works outside a call; setup continues either way.
            if (audioManager.isBluetoothScoAvailableOffCall()) {
                LogUtil.logDebug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] SCO available off call, continue");
            } else {
                LogUtil.logInfo("WebRtcAudioManager", "[Audio Manager] [Bluetooth] SCO not available off call !");
            }

            // This receiver is registered for adapter on/off, headset connection, headset audio and
            // SCO state broadcasts.
            IntentFilter adapterDeviceState = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            adapterDeviceState.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            adapterDeviceState.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
            adapterDeviceState.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            // From Android 13 registerReceiver needs an explicit exported flag; older versions use
            // the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(this, adapterDeviceState, Context.RECEIVER_EXPORTED);
            } else {
                appContext.registerReceiver(this, adapterDeviceState);
            }

            // Runs once now, so an adapter that is already on gets its headset proxy request
            // without waiting for a state broadcast.
            bluetoothAdapterStateChanged();
        }

        IntentFilter foundFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        foundFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(headsetPlugReceiver, foundFilter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(headsetPlugReceiver, foundFilter);
        }
    }

    /**
     * Update SCO (Synchronous connection oriented) state
     * Start or stop bluetooth audio
     *
     * @param connect audio bluetooth connect SCO or not
     */
    public final synchronized void updateScoState(boolean connect) {
        // The early returns need the internal flag and the system SCO state to agree. For example,
        // connect=true with scoConnected false but isBluetoothScoOn true still calls
        // startBluetoothSco.
        if (connect && scoConnected && audioManager.isBluetoothScoOn()) {
            LogUtil.logDebug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] SCO already enabled, skipping");
            return;
        }

        if (!connect && !scoConnected && !audioManager.isBluetoothScoOn()) {
            LogUtil.logDebug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] SCO already disabled, skipping");
            return;
        }

        if (connect) {
            LogUtil.logDebug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Starting SCO");
            audioManager.startBluetoothSco();
        } else {
            LogUtil.logDebug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Stopping SCO ");
            audioManager.stopBluetoothSco();
        }
    }

    /**
     * Route audio to the speaker or the earpiece
     *
     * @param speaker route to speaker, otherwise to earpiece
     */
    public final void setSpeakerRoute(boolean speaker) {
        LogUtil.logInfo("WebRtcAudioManager", "[Audio Manager] Routing audio to " + (speaker ? "speaker" : "earpiece"));
        // SCO is stopped first so that audio leaves the headset; scoConnected itself changes only
        // when the resulting SCO broadcast arrives.
        if (scoConnected) {
            LogUtil.logInfo("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Disabling bluetooth audio route");
            updateScoState(false);
        }
        audioManager.setSpeakerphoneOn(speaker);
    }

    /**
     * Bluetooth device status changed and get bluetooth connection(connect to headset) status
     */
    public void bluetoothAdapterStateChanged() {
        // Needs a non-null bluetoothAdapter; it is called only after one was found. Both flags are
        // reset because a fresh proxy request follows; any earlier proxy is closed first.
        if (bluetoothAdapter.isEnabled()) {
            LogUtil.logDebug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Adapter enabled");
            headsetConnected = false;
            scoConnected = false;
            if (headset != null) {
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
                headset = null;
            }
            // getProfileProxy delivers the headset proxy asynchronously to this service listener,
            // which receives the manager.
            BluetoothHeadsetListener headsetListener = new BluetoothHeadsetListener(this);
            bluetoothAdapter.getProfileProxy(appContext, headsetListener, BluetoothProfile.HEADSET);
        } else {
            LogUtil.logInfo("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Adapter disabled");
        }
    }

    /**
     * Bluetooth audio connection changed call back
     *
     * @param connected audio connect or not
     */
    public synchronized void bluetoothHeadetAudioConnectionChanged(boolean connected) {
        // Only records the flag and does not notify the listener, unlike the SCO callback.
        scoConnected = connected;
    }

    /**
     * Bluetooth connection changed call back
     * And audio routes to bluetooth if bluetooth are connected
     *
     * @param connected bluetooth connect next status are connect or not
     */
    public synchronized void bluetoothHeadetConnectionChanged(boolean connected) {
        headsetConnected = connected;
        // A new headset takes the audio only while the system is in communication mode; the
        // listener is notified on both connect and disconnect.
        if (headsetConnected && (audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION)) {
            routeAudioToBluetooth();
        }
        if (audioChangeListener != null) {
            audioChangeListener.onChange();
        }
    }

    /**
     * Bluetooth SCO connection changed
     * listener notify phone call UI when device changed
     *
     * @param connected device status
     */
    public synchronized void bluetoothHeadetScoConnectionChanged(boolean connected) {
        scoConnected = connected;
        // The system Bluetooth SCO setting follows each SCO broadcast, so the route queries and
        // the system state stay in step.
        audioManager.setBluetoothScoOn(connected);
        if (audioChangeListener != null) {
            audioChangeListener.onChange();
        }
    }

    /**
     * Close bluetooth connection and unregister broadcast receiver
     */
    public void destroy() {
        // The proxy is closed before the receivers are unregistered and before the fields are
        // cleared.
        if ((bluetoothAdapter != null) && (headset != null)) {
            LogUtil.logDebug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Closing HEADSET profile proxy");
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
        }

        LogUtil.logDebug("WebRtcAudioManager", "[Audio Manager] [Bluetooth] Unegistering bluetooth receiver");

        // This receiver was registered only when an adapter existed; any exception from
        // unregistering is ignored.
        if (bluetoothAdapter != null) {
            try {
                appContext.unregisterReceiver(this);
            } catch (Exception e) {
            }
        }
        // The plug receiver was always registered in the constructor, so it is unregistered
        // without a guard.
        appContext.unregisterReceiver(headsetPlugReceiver);

        bluetoothAdapter = null;
        headset = null;
        audioChangeListener = null;

        // Leaves the device with the speakerphone off and SCO stopped.
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }

        appContext = null;
    }

    /**
     * Get name from connected bluetooth
     *
     * @return connected bluetooth name
     */
    @Nullable
    public String getBluetoothDeviceName() {
        String bluetoothName = null;
        if (headset != null) {
            // From Android 12, reading connected devices and names needs BLUETOOTH_CONNECT;
            // without it the result is null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
            }
            List<BluetoothDevice> headsets = headset.getConnectedDevices();
            if ((headsets != null) && (headsets.size() > 0)) {
                // Returns the name of the first connected device that passes isSupportDevice, or
                // null if none does.
                for (BluetoothDevice device : headsets) {
                    if (isSupportDevice(device)) {
                        bluetoothName = device.getName();
                        break;
                    }
                }
            }
        }

        return bluetoothName;
    }

    /**
     * @return is audio routes to earpiece
     */
    public boolean isAudioRoutedToEarpiece() {
        // The earpiece is inferred: speakerphone off and no SCO. An active SCO route overrides
        // both speaker and earpiece answers.
        return (!audioManager.isSpeakerphoneOn() && !isUsingBluetoothAudioRoute());
    }

    /**
     * @return is audio routes to speaker
     */
    public boolean isAudioRoutedToSpeaker() {
        return (audioManager.isSpeakerphoneOn() && !isUsingBluetoothAudioRoute());
    }

    public synchronized boolean isBluetoothHeadsetConnected() {
        return headsetConnected;
    }

    /**
     * Check bluetooth device support or not
     *
     * @param device bluetooth device
     * @return device supported or not
     */
    public boolean isSupportDevice(BluetoothDevice device) {
        // Without BLUETOOTH_CONNECT on Android 12 and later, every device counts as unsupported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        // Devices with no Bluetooth class and wrist watches are rejected; any other class is
        // accepted.
        return ((bluetoothClass != null) && (bluetoothClass.getDeviceClass() != BluetoothClass.Device.WEARABLE_WRIST_WATCH));
    }

    /**
     * @return audio routes to bluetooth
     */
    public synchronized boolean isUsingBluetoothAudioRoute() {
        return scoConnected;
    }

    /**
     * BroadcastReceiver onReceive
     * handle action STATE_CHANGED / HEADSET_PROFILE / AUDIO_PROFILE / SCO_PROFILE
     *
     * @param context Context
     * @param intent  Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        LogUtil.logDebug("WebRtcAudioManager", "[Bluetooth] Bluetooth broadcast received");
        // Each action comes only from the filter registered in the constructor; anything else
        // reaches the default branch and is logged.
        switch (action) {

            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                // A missing extra reads as ERROR and is ignored. Only STATE_ON triggers work, a
                // fresh proxy request; turning off only logs and leaves the flags as they are.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state != BluetoothAdapter.ERROR) {
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF: {
                            LogUtil.logInfo("WebRtcAudioManager", "[Bluetooth] Adapter has been turned off");
                            break;
                        }
                        case BluetoothAdapter.STATE_ON: {
                            LogUtil.logDebug("WebRtcAudioManager", "[Bluetooth] Adapter has been turned on");
                            bluetoothAdapterStateChanged();
                            break;
                        }
                        case BluetoothAdapter.STATE_TURNING_ON: {
                            LogUtil.logDebug("WebRtcAudioManager", "[Bluetooth] Adapter is being turned on");
                            break;
                        }
                        case BluetoothAdapter.STATE_TURNING_OFF: {
                            LogUtil.logInfo("WebRtcAudioManager", "[Bluetooth] Adapter is being turned off");
                            break;
                        }
                        default: {
                            LogUtil.logInfo("WebRtcAudioManager", "[Bluetooth] Unknown adapter state: " + state);
                            break;
                        }
                    }
                }
                break;
            }

            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED: {
                // A missing extra counts as disconnected; intermediate states such as connecting
                // are only logged.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);

                if (state == BluetoothProfile.STATE_CONNECTED) {
                    LogUtil.logDebug("WebRtcAudioManager", "[Bluetooth] Bluetooth headset connected");
                    bluetoothHeadetConnectionChanged(true);
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    LogUtil.logDebug("WebRtcAudioManager", "[Bluetooth] Bluetooth headset disconnected");
                    bluetoothHeadetConnectionChanged(false);
                } else {
                    LogUtil.logInfo("WebRtcAudioManager", "[Bluetooth] Bluetooth headset unknown state changed: " + state);
                }
                break;
            }

            case BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED: {
                // Only the connected and disconnected audio states change scoConnected; the
                // connecting state is logged and the flag is kept.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);

                if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    LogUtil.logDebug("WebRtcAudioManager", "[Bluetooth] Bluetooth headset audio connected");
                    bluetoothHeadetAudioConnectionChanged(true);
                } else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                    LogUtil.logDebug("WebRtcAudioManager", "[Bluetooth] Bluetooth headset audio disconnected");
                    bluetoothHeadetAudioConnectionChanged(false);
                } else if (state == BluetoothHeadset.STATE_AUDIO_CONNECTING) {
                    LogUtil.logDebug("WebRtcAudioManager", "[Bluetooth] Bluetooth headset audio connecting");
                } else {
                    LogUtil.logInfo("WebRtcAudioManager", "[Bluetooth] Bluetooth headset unknown audio state changed: " + state);
                }
                break;
            }

            case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED: {
                // Connected and disconnected go through bluetoothHeadetScoConnectionChanged, while
                // connecting and error only log, so an SCO error leaves the previous flag in
                // place.
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);

                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    LogUtil.logDebug("WebRtcAudioManager", "[Bluetooth] Bluetooth headset SCO connected");
                    bluetoothHeadetScoConnectionChanged(true);
                } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    LogUtil.logDebug("WebRtcAudioManager", "[Bluetooth] Bluetooth headset SCO disconnected");
                    bluetoothHeadetScoConnectionChanged(false);
                } else if (state == AudioManager.SCO_AUDIO_STATE_CONNECTING) {
                    LogUtil.logDebug("WebRtcAudioManager", "[Bluetooth] Bluetooth headset SCO connecting");
                } else if (state == AudioManager.SCO_AUDIO_STATE_ERROR) {
                    LogUtil.logDebug("WebRtcAudioManager", "[Bluetooth] Bluetooth headset SCO connection error");
                } else {
                    LogUtil.logInfo("WebRtcAudioManager", "[Bluetooth] Bluetooth headset unknown SCO state changed: " + state);
                }
                break;
            }

            default: {
                LogUtil.logInfo("WebRtcAudioManager", "[Bluetooth] Bluetooth unknown action: " + action);
                break;
            }

        }
    }

    /**
     * Audio Route change ---> Bluetooth
     */
    public synchronized void routeAudioToBluetooth() {
        // With no headset connected the request is dropped rather than starting SCO.
        if (!headsetConnected) {
            LogUtil.logInfo("WebRtcAudioManager", "[Audio Manager] [Bluetooth] No headset connected");
            return;
        }
        updateScoState(true);
    }

    /**
     * Audio Route change ---> Earpiece
     */
    public void routeAudioToEarPiece() {
        setSpeakerRoute(false);
    }

    /**
     * Audio Route change ---> Speaker
     */
    public void routeAudioToSpeaker() {
        setSpeakerRoute(true);
    }

    /**
     * Set listener to update the call UI
     *
     * @param listener OnAudioChangeListener
     */
    public void setAudioChangeListener(OnAudioChangeListener listener) {
        // Holds a single listener; a new call replaces the previous one and null stops
        // notifications.
        this.audioChangeListener = listener;
    }

    /**
     * Bluetooth device change or audio route change listener to update UI
     */
    public interface OnAudioChangeListener {
        /**
         * Called from the connection and SCO callbacks while they hold this manager's lock.
         */
        void onChange();
    }

}
