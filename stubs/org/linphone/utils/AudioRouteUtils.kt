// Stand-in for the linphone-android app layer (org.linphone, not served by any registry): only
// the members this app calls.
package org.linphone.utils

import org.linphone.core.AudioDevice
import org.linphone.core.Call
import org.linphone.core.CoreContext

/** Moves call audio between earpiece, speaker, wired headset and Bluetooth. */
class AudioRouteUtils {
    companion object {
        private fun route(types: List<AudioDevice.Type>, call: Call?) {
            val core = CoreContext.core ?: return
            val target = call ?: core.currentCall ?: core.calls.firstOrNull()
            val device = core.audioDevices.firstOrNull {
                it.type in types && it.hasCapability(AudioDevice.Capabilities.CapabilityPlay)
            } ?: return
            if (target != null) target.outputAudioDevice = device else core.defaultOutputAudioDevice = device
        }

        private fun isUsed(types: List<AudioDevice.Type>, call: Call?): Boolean {
            val core = CoreContext.core ?: return false
            val target = call ?: core.currentCall ?: core.calls.firstOrNull()
            val device = target?.outputAudioDevice ?: core.defaultOutputAudioDevice
            return device?.type in types
        }

        private fun isAvailable(types: List<AudioDevice.Type>): Boolean =
            CoreContext.core?.audioDevices?.any {
                it.type in types && it.hasCapability(AudioDevice.Capabilities.CapabilityPlay)
            } == true

        private val bluetooth = listOf(AudioDevice.Type.Bluetooth, AudioDevice.Type.HearingAid)
        private val headset = listOf(AudioDevice.Type.Headphones, AudioDevice.Type.Headset)

        /**
         * skipTelecom and fromUserAction are ignored in this stub; in linphone-android, unless
         * skipTelecom is set, the route also goes through the telecom connection when the telecom
         * helper exists.
         */
        fun routeAudioToEarpiece(call: Call? = null, skipTelecom: Boolean = false, fromUserAction: Boolean = false) =
            route(listOf(AudioDevice.Type.Earpiece), call)

        fun routeAudioToSpeaker(call: Call? = null, skipTelecom: Boolean = false, fromUserAction: Boolean = false) =
            route(listOf(AudioDevice.Type.Speaker), call)

        fun routeAudioToBluetooth(call: Call? = null, skipTelecom: Boolean = false, fromUserAction: Boolean = false) =
            route(bluetooth, call)

        fun routeAudioToHeadset(call: Call? = null, skipTelecom: Boolean = false, fromUserAction: Boolean = false) =
            route(headset, call)

        fun isSpeakerAudioRouteCurrentlyUsed(call: Call? = null) = isUsed(listOf(AudioDevice.Type.Speaker), call)

        fun isBluetoothAudioRouteCurrentlyUsed(call: Call? = null) = isUsed(bluetooth, call)

        fun isBluetoothAudioRouteAvailable() = isAvailable(bluetooth)

        fun isHeadsetAudioRouteAvailable() = isAvailable(headset)
    }
}
