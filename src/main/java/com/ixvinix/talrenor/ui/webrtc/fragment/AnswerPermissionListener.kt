/*
 * Handles the result of a permission request for VideoCallFragment. A refusal, or a redirect to
 * settings, ends the call. On success it starts camera capture only if the user has just granted
 * CAMERA. It then disables the answer button and answers the call.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import android.Manifest
import android.annotation.SuppressLint
import callbacks.ListRequestListener

class AnswerPermissionListener(private val fragment: VideoCallFragment) : ListRequestListener {
    override fun onGotoSetPermission() {
        fragment.finishCall()
    }

    override fun onRequestFailed(failedList: List<String>) {
        fragment.finishCall()
    }

    @SuppressLint("MissingPermission")
    override fun onRequestSuccess(
        permissions: List<String>,
        isFromUserAgree: Boolean
    ) {
        if (isFromUserAgree
            && permissions.contains(Manifest.permission.CAMERA)
        ) {
            fragment.webRtcManager.startCapture()
        }
        fragment.binding!!.answer.isEnabled = false
        fragment.webRtcManager.answerCall("knockA")
    }
}
