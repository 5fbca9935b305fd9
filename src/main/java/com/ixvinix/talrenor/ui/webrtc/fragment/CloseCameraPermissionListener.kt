/*
 * Handles the result of a permission request for answering with the camera off. A refusal ends the
 * call. On success it may start capture and then answers the call. It then clears cameraAutoOn so
 * that onStop and onStart no longer toggle the camera, and switches the camera off.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import android.Manifest
import android.annotation.SuppressLint
import callbacks.ListRequestListener

class CloseCameraPermissionListener(private val fragment: VideoCallFragment) : ListRequestListener {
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
        fragment.binding!!.closeCameraAnswerBtn.isEnabled = false
        fragment.webRtcManager.answerCall("knockA")
        fragment.cameraAutoOn = false
        fragment.setCameraEnabled(false)
    }
}
