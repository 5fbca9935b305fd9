/*
 * Keeps a Linphone core's default input and output devices, and an on-screen audio-route
 * indicator, in step with device and call events, and switches the route when asked. bind
 * registers a core listener that reacts to device changes, device-list updates and call states,
 * plus a lifecycle observer that removes that listener on destroy. The companion's headset check
 * is shared by the listener and by callers. toggleAudioChange either cycles routes directly or,
 * when Bluetooth is available, opens AudioRouterDialog and routes to whatever the user picks.
 */
package com.ixvinix.talrenor.ui.voip.audio

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.voip.CallHelper
import com.ixvinix.talrenor.global.component.AppLogger
import org.linphone.core.AudioDevice
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.CoreListenerStub
import org.linphone.utils.AudioRouteUtils

class VoipAudioRouterHelper {
    companion object {
        /**
         * A headset route takes priority. Bluetooth is tried only when there is no headset route,
         * and only when it is not already in use, so repeated calls do not re-route audio that is
         * already on Bluetooth.
         */
        fun checkAudioRouterForHeadSet() {
            if (AudioRouteUtils.isHeadsetAudioRouteAvailable()) {
                // 耳頭已插上耳機，優先將聲音切到耳機
                AudioRouteUtils.routeAudioToHeadset(skipTelecom = true)
                // Returning here keeps the headset chosen even when a Bluetooth route is also
                // available.
                return
            }
            if (!AudioRouteUtils.isBluetoothAudioRouteCurrentlyUsed() && AudioRouteUtils.isBluetoothAudioRouteAvailable()) {
                // 已配對，聲音強制切到藍芽
                AudioRouteUtils.routeAudioToBluetooth(skipTelecom = true)
            }
        }
    }

    /**
     * updateUiBlock runs from listener callbacks and once more at the end of this method. Calling
     * bind twice registers two listeners, and each of them updates the UI.
     */
    fun bind(core: Core, lifecycle: Lifecycle, updateUiBlock: (AudioRouter) -> Unit) {
        // An already destroyed lifecycle never delivers ON_DESTROY, so without this guard the core
        // listener added below would never be removed.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val audioListener = object : CoreListenerStub() {
            override fun onAudioDeviceChanged(core: Core, audioDevice: AudioDevice) {
                super.onAudioDeviceChanged(core, audioDevice)
                AppLogger.logAudit(
                    msg = "${audioDevice.deviceName}  ${audioDevice.type.name} ${audioDevice.id} , " +
                            "play is ${audioDevice.hasCapability(AudioDevice.Capabilities.CapabilityPlay)}, " +
                            "record is ${audioDevice.hasCapability(AudioDevice.Capabilities.CapabilityRecord)}"
                )
                // Play and record are checked separately, so a device with both capabilities
                // becomes both the default output and the default input. The UI is updated before
                // the output default is assigned.
                if (audioDevice.hasCapability(AudioDevice.Capabilities.CapabilityPlay)) {
                    updateUiBlock(audioDevice.toAudioRouter())
                    core.defaultOutputAudioDevice = audioDevice
                }
                if (audioDevice.hasCapability(AudioDevice.Capabilities.CapabilityRecord)) {
                    core.defaultInputAudioDevice = audioDevice
                }
            }

            override fun onAudioDevicesListUpdated(core: Core) {
                super.onAudioDevicesListUpdated(core)
                // A change in the device list, such as a headset being plugged in, re-applies the
                // headset-then-Bluetooth preference.
                checkAudioRouterForHeadSet()
            }

            override fun onCallStateChanged(
                core: Core,
                call: Call,
                state: Call.State?,
                message: String
            ) {
                super.onCallStateChanged(core, call, state, message)
                // Only these two states copy the call's own devices into the core defaults and
                // refresh the UI. A null device leaves the matching default unchanged, and every
                // other state is ignored.
                if (state == Call.State.OutgoingRinging || state == Call.State.StreamsRunning) {
                    call.inputAudioDevice?.let {
                        core.defaultInputAudioDevice = it
                    }
                    call.outputAudioDevice?.let {
                        core.defaultOutputAudioDevice = it
                    }
                    call.outputAudioDevice?.toAudioRouter()?.let {
                        updateUiBlock(it)
                    }
                }
            }
        }
        core.addListener(audioListener)

        // On ON_DESTROY the observer removes both the core listener and itself, so updateUiBlock
        // is not called after the owner is gone.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    core.removeListener(audioListener)
                    lifecycle.removeObserver(this)
                }
            }
        })
        // This is the initial sync: during an active call the UI shows the call's output at once
        // instead of waiting for an event. With no call there is no update.
        core.currentCall?.outputAudioDevice?.toAudioRouter()?.let(updateUiBlock)
    }

    /**
     * Without Bluetooth, speaker switches to the headset if one is plugged in, otherwise to the
     * earpiece, and any other route switches to speaker. For example, a tap on earpiece gives
     * speaker, and a second tap gives earpiece again.
     */
    fun toggleAudioChange(context: Context) {
        if (!AudioRouteUtils.isBluetoothAudioRouteAvailable()) {  //不是藍芽聽電話
            if (AudioRouteUtils.isSpeakerAudioRouteCurrentlyUsed()) {
                if (AudioRouteUtils.isHeadsetAudioRouteAvailable()) { //如果同時也有插入耳機，要改耳機聽電話
                    AudioRouteUtils.routeAudioToHeadset(skipTelecom = true)
                } else {
                    AudioRouteUtils.routeAudioToEarpiece(skipTelecom = true)
                }
            } else {
                AudioRouteUtils.routeAudioToSpeaker(skipTelecom = true)
            }
        } else {
            val dialog = AudioRouterDialog(context) {
                AppLogger.logAudit(msg = "audio router:$it")
                when (it) {
                    // In the dialog, choosing Earpiece goes to the headset when one is available,
                    // and any choice other than Speaker or Earpiece routes to Bluetooth.
                    AudioRouter.Speaker -> AudioRouteUtils.routeAudioToSpeaker(fromUserAction = true)
                    AudioRouter.Earpiece -> {
                        if (AudioRouteUtils.isHeadsetAudioRouteAvailable()) {
                            AudioRouteUtils.routeAudioToHeadset(fromUserAction = true)
                        } else {
                            AudioRouteUtils.routeAudioToEarpiece(fromUserAction = true)
                        }
                    }
                    else -> AudioRouteUtils.routeAudioToBluetooth(fromUserAction = true)
                }
            }
            dialog.setBluetoothName(CallHelper.getBluetoothDeviceName())
            // The preselected entry checks Bluetooth first, then speaker; anything else, including
            // a headset, shows as Earpiece.
            dialog.setAudioType(when {
                AudioRouteUtils.isBluetoothAudioRouteCurrentlyUsed() -> {
                    AudioRouter.Bluetooth
                }

                AudioRouteUtils.isSpeakerAudioRouteCurrentlyUsed() -> {
                    AudioRouter.Speaker
                }

                else -> {
                    AudioRouter.Earpiece
                }
            })
            dialog.show()
        }
    }
}
