/*
 * Applies incoming-call screen updates to InComingCallFragment. The mode fixed at construction
 * decides what the argument must be: a bitmap, a dialog, a display name, a map of call data keyed
 * by phone number, or an AlertDialog.Builder, and a cast to the wrong type throws. The builder
 * mode wires its confirm button to a new mode 1 instance, which ends the call and dismisses the
 * dialog.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import app.voip.CallHelper
import app.voip.VoipNotifications
import com.talrenor.R
import com.ixvinix.talrenor.ui.voip.component.DataCollection
import org.linphone.core.LinphoneCoreService
import java.util.HashMap

class InComingCallUpdateAction(
    val fragment: InComingCallFragment, val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(argument: Any?) {
        when (mode) {
            0 -> {
                val newAvatar = argument as Bitmap?
                if (newAvatar != null) {
                    fragment.binding.ivAvatar.setImageBitmap(newAvatar)
                }
            }

            1 -> {
                val dialog = argument as DialogInterface
                val ctx = fragment.requireContext()
                fragment.terminateCall(ctx)
                dialog.dismiss()
            }

            2 -> {
                val newDisplayName = argument as String?
                if (newDisplayName != null) {
                    fragment.user.phoneName = newDisplayName
                    val data = CallHelper.dataCollectionLiveData.value
                    val call = data?.get(fragment.user.phoneNumber)

                    if (call != null) {
                        // The name is joined to the call data's display name with a space, so
                        // Lobby and Sales show as "Lobby Sales"; without call data, the name
                        // stands alone.
                        val phoneDisplayName: String = newDisplayName + " " + call.displayName
                        fragment.binding.tvName.text = phoneDisplayName
                    } else {
                        fragment.binding.tvName.text = newDisplayName
                    }

                    val remoteAddress = fragment.currentCall?.remoteAddress
                    // The name is also set on the current call's remote address, if there is a
                    // call.
                    remoteAddress?.displayName = newDisplayName

                    //有名字時需刷新通知中該資訊
                    val notification = VoipNotifications.createIncomingCallNotification(
                        fragment.activity, fragment.user, fragment.txId, true, false, call
                    )

                    // With no service instance, the notification is not updated; a null
                    // notification makes the assertion throw.
                    LinphoneCoreService.getInstance()?.updateNotification(notification!!)
                }
            }

            3 -> {
                val data = argument as HashMap<String, DataCollection>?
                if (data != null) {
                    val call = data[fragment.user.phoneNumber]
                    fragment.binding.tvName.isSelected = true

                    // A null nickname becomes empty, so call data alone gives a leading space, as
                    // in " Sales".
                    val nickName = fragment.user.voipUserNickName ?: ""
                    val userName: String = if (call != null) nickName + " " + call.displayName else nickName
                    fragment.binding.tvName.text = userName
                }
            }

            else -> {
                val ab = argument as AlertDialog.Builder
                // Back presses and outside taps cannot close the dialog, so only its buttons do;
                // cancel has no listener and simply closes it.
                ab.setCancelable(false)
                ab.setTitle(fragment.getString(R.string.free_call))
                ab.setMessage(fragment.getString(R.string.voipHangupCallConfirm))
                ab.setPositiveButton(R.string.confirm) { dialog, _ -> InComingCallUpdateAction(fragment, 1)(dialog) }
                ab.setNegativeButton(R.string.cancel, null)
            }
        }
    }

}
