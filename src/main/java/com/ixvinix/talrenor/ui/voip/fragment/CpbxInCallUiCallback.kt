/*
 * Routes one observed value into the in-call screen, with kind choosing the branch. A (phone
 * number, new name) pair renames the current call's remote party. A map keyed by phone number
 * appends extra display text to the big name. An AudioRouter value restyles the audio button and
 * writes an audit line. Each branch asks the fragment for the current call when the value arrives,
 * so it acts on whichever call is current at that moment.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import androidx.core.content.ContextCompat
import app.voip.CallHelper
import com.talrenor.R
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.ui.voip.audio.AudioRouter
import com.ixvinix.talrenor.ui.voip.component.DataCollection
import com.ixvinix.talrenor.ui.voip.ext.callName
import com.ixvinix.talrenor.ui.voip.ext.callPhone

// kind selects which of the fragment's observers this instance serves
class CpbxInCallUiCallback(
    private val fragment: CPBXInCallFragment,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {

        when (kind) {
            0 -> {
                // A null pair, or a null number or name inside it, leaves the screen untouched.
                val nameChangePair = value as Pair<*, *>?
                try {
                    if (nameChangePair != null) {
                        val phoneNumber = nameChangePair.first as String?
                        val newName = nameChangePair.second as String?
                        if (phoneNumber != null && newName != null) {
                            val currentCall = fragment.getCurrentCall()
                            val currentPhoneNumber =
                                currentCall?.callPhone(fragment.voipUser)
                            // The rename applies only when the pair's number matches the current
                            // call's number. With no current call, currentPhoneNumber is null and
                            // cannot equal the non-null phoneNumber, so the !! on the next line is
                            // reached only when a call exists.
                            if (phoneNumber == currentPhoneNumber) {
                                // The name is stored on the call's remote address before callName
                                // is read, so the label below is computed after the change.
                                currentCall!!.remoteAddress.displayName = newName
                                val displayName =
                                    currentCall.callName(fragment.voipUser)
                                fragment.vb.bigNameTextView.text = displayName
                                // When the shown name equals the number, the separate number line
                                // would repeat it. INVISIBLE hides it but keeps its layout space,
                                // so the screen does not shift.
                                if (displayName != null && displayName == currentPhoneNumber) {
                                    fragment.vb.phoneNumberTextView.visibility =
                                        View.INVISIBLE
                                } else {
                                    fragment.vb.phoneNumberTextView.visibility =
                                        View.VISIBLE
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // a failed name update leaves the shown name unchanged
                }
            }

            1 -> {
                // A null map skips the update entirely.
                val dataMap =
                    value as HashMap<String?, DataCollection?>?
                if (dataMap != null) {
                    val currentCall = fragment.getCurrentCall()
                    // With no current call the key is null. HashMap accepts a null key, so this
                    // finds an entry only if one was stored under null.
                    val dataCollection = dataMap[currentCall?.callPhone(
                        fragment.voipUser
                    )]
                    val callForName = fragment.getCurrentCall()
                    val callName = callForName?.callName(fragment.voipUser) ?: ""
                    // A missing entry or display name appends nothing, so only the call name is
                    // shown.
                    fragment.vb.bigNameTextView.text =
                        callName + (dataCollection?.displayName?.let { " $it" } ?: "")
                }
            }

            else -> {
                val audioRouter = value as AudioRouter
                // The when is an expression, so it must cover every AudioRouter value. message is
                // empty for earpiece and speaker and holds the Bluetooth device name otherwise.
                val message = when (audioRouter) {
                    AudioRouter.Earpiece -> {
                        fragment.vb.audioButton.isSelected = false
                        fragment.vb.audioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            ContextCompat.getDrawable(
                                fragment.requireContext(),
                                R.drawable.voip_btn_voice
                            ),
                            null,
                            null
                        )
                        ""
                    }

                    AudioRouter.Speaker -> {
                        // Speaker and Bluetooth both mark the button selected. Only Earpiece
                        // clears it, and the drawable differs only for Bluetooth.
                        fragment.vb.audioButton.isSelected = true
                        fragment.vb.audioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            ContextCompat.getDrawable(
                                fragment.requireContext(),
                                R.drawable.voip_btn_voice
                            ),
                            null,
                            null
                        )
                        ""
                    }

                    AudioRouter.Bluetooth -> {
                        fragment.vb.audioButton.isSelected = true
                        fragment.vb.audioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            ContextCompat.getDrawable(
                                fragment.requireContext(),
                                R.drawable.voip_btn_bluetooth
                            ),
                            null,
                            null
                        )
                        CallHelper.getBluetoothDeviceName()
                    }
                }
                // The audit text is "audio router:", then the route, then "-" and message, so
                // earpiece and speaker lines end with a bare dash.
                AppLogger.logAudit(
                    fragment.callId,
                    "audio router:$audioRouter-$message"
                )
            }

        }
    }

}
