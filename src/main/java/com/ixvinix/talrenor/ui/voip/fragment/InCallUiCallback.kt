/*
 * Dispatches values observed by the in-call fragment, chosen by kind. Kind 0 passes an error
 * string to showErrorOrExit, and kind 1 triggers a callee UI refresh. Kinds 2 and 3 run identical
 * code on a PbxInfo result, either starting the call notification or reporting a generic error.
 * Kind 4 sets a nullable profile Bitmap. Any other kind restyles the audio button from an
 * AudioRouter and logs it for audit.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.voip.CallHelper
import com.talrenor.R
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.ui.voip.audio.AudioRouter
import com.ixvinix.talrenor.ui.voip.component.PbxInfo

// kind selects which of the fragment's observers this instance serves
class InCallUiCallback(
    private val fragment: InCallFragment,
    private val kind : Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when(kind){
            0 -> {
                // The cast is non-null, so kind 0 expects a non-null String.
                val message = value as String

                fragment.showErrorOrExit(message)
            }

            1 -> {
                val context = fragment.requireContext()

                // The observed value is ignored; kind 1 only triggers the refresh.
                fragment.updateCalleeUi(context)
            }

            2 -> {
                val pbxInfo = value as PbxInfo

                // TextUtils.isEmpty treats a null number as empty, so a missing number counts as
                // failure. The info is stored on the fragment before showCallNotification runs.
                if (!TextUtils.isEmpty(pbxInfo.pbxCallNumber)) {
                    fragment.pbxInfo = pbxInfo
                    fragment.showCallNotification()
                } else {
                    // When no activity is attached, showErrorOrExit receives null instead of the
                    // resource string.
                    val errorMessage = if (fragment.activity != null) {
                        fragment.activity!!.getString(R.string.voip_call_error_500)
                    } else {
                        null
                    }
                    fragment.showErrorOrExit(errorMessage)
                }
            }

            3 -> {
                val pbxInfo = value as PbxInfo
                if (!TextUtils.isEmpty(pbxInfo.pbxCallNumber)) {
                    fragment.pbxInfo = pbxInfo
                    fragment.showCallNotification()
                } else {
                    val errorMessage = if (fragment.activity != null) {
                        fragment.activity!!.getString(R.string.voip_call_error_500)
                    } else {
                        null
                    }
                    fragment.showErrorOrExit(errorMessage)
                }
            }

            4 -> {
                val bitmap = value as Bitmap?
                if (bitmap != null) {
                    // A null bitmap keeps whatever image is already shown.
                    fragment.binding!!.profileImage.setImageBitmap(bitmap)
                }
            }

            else -> {
                val audioRouter = value as AudioRouter
                val message = when (audioRouter) {
                    AudioRouter.Earpiece -> {
                        fragment.binding!!.audioButton.isSelected = false
                        fragment.binding!!.audioButton.setImageDrawable(
                            ContextCompat.getDrawable(
                                fragment.requireContext(),
                                R.drawable.voip_btn_voice
                            )
                        )
                        ""
                    }

                    AudioRouter.Speaker -> {
                        fragment.binding!!.audioButton.isSelected = true
                        fragment.binding!!.audioButton.setImageDrawable(
                            ContextCompat.getDrawable(
                                fragment.requireContext(),
                                R.drawable.voip_btn_voice
                            )
                        )
                        ""
                    }

                    // Unlike Speaker, Bluetooth leaves isSelected at its previous value and only
                    // swaps the drawable.
                    AudioRouter.Bluetooth -> {
                        fragment.binding!!.audioButton.setImageDrawable(
                            ContextCompat.getDrawable(
                                fragment.requireContext(),
                                R.drawable.voip_btn_bluetooth
                            )
                        )
                        CallHelper.getBluetoothDeviceName()
                    }
                }
                // Logged under the fragment's callId with the route and message joined by a dash.
                AppLogger.logAudit(fragment.callId, "audio router:$audioRouter-$message")
            }
        }
    }

}
