/*
 * Maps a Linphone audio device type onto the three routes the UI displays.
 */
@file:JvmName("VoipAudioRouterHelperKt")

package com.ixvinix.talrenor.ui.voip.audio

import org.linphone.core.AudioDevice

fun AudioDevice.toAudioRouter(): AudioRouter {
    return when (this.type) {
        AudioDevice.Type.Speaker -> {
            AudioRouter.Speaker
        }

        AudioDevice.Type.Bluetooth -> {
            AudioRouter.Bluetooth
        }

        else -> {
            // Every other device type, such as a wired headset, is shown as Earpiece.
            AudioRouter.Earpiece
        }
    }
}
