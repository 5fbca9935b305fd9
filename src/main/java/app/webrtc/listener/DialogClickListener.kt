/*
 * Runs one of three actions when a dialog button is pressed. The integer type passed at
 * construction picks the action: 0 adds the selected members to a chat room, 1 deletes a sticker
 * set, and any other value asks for the call permission and then dials a number. Both fragment and
 * data are cast inside onClick to the types the chosen branch expects. A caller that pairs them
 * wrongly gets a ClassCastException at click time.
 */
package app.webrtc.listener

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.account.ChatRoomManager
import app.util.CommonUtils2
import app.chat.Member
import callbacks.ListRequestListener
import callbacks.PermissionRequester
import com.talrenor.R
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment
import com.ixvinix.talrenor.ui.sticker.component.DeleteStickerTask
import com.ixvinix.talrenor.ui.sticker.fragment.StickerManagerFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceInviteFriendFragment
import sticker.StickerSet

class DialogClickListener : DialogInterface.OnClickListener {
    val fragment: Fragment
    val type: Int
    val data: Any

    constructor(fragment: Fragment, data: Any, type: Int) {
        this.type = type
        this.fragment = fragment
        this.data = data
    }

    /**
     * This constructor always sets type to 0, so the list is always treated as members to add to
     * the invite room.
     */
    constructor(data: ArrayList<*>, fragment: ConferenceInviteFriendFragment) {
        this.type = 0
        this.data = data
        this.fragment = fragment
    }

    /**
     * The button index i is never read, so every button wired to this listener runs the same
     * branch.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        when (type) {
            0 -> {
                val conferenceFragment = fragment as ConferenceInviteFriendFragment
                @Suppress("UNCHECKED_CAST")
                val friends = data as List<Member?>
                // With an empty selection nothing happens and the invite screen stays open.
                // Otherwise the members are added to the fragment's inviteLoader room and the
                // screen is popped.
                if (friends.isNotEmpty()) {
                    val chatRoomManager = ChatRoomManager.getInstance()
                    val context = conferenceFragment.requireActivity()
                    val chatRoom = conferenceFragment.inviteLoader
                    chatRoomManager.addRoomMembers(context, chatRoom, friends)
                    CommonUtils2.popBackStack(conferenceFragment.parentFragmentManager)
                }
            }
            1 -> {
                val stickerFragment = fragment as StickerManagerFragment
                DeleteStickerTask(stickerFragment.requireContext(), stickerFragment.adapter, data as StickerSet).execute()
            }
            else -> {
                val context = (fragment as SoltaRelWebViewFragment).requireActivity()
                val phone = data as String
                if (!TextUtils.isEmpty(phone)) {
                    val message = context.getString(R.string.permission_phone_tip)
                    val permissionHelper = (context as? BaseActivity)?.permissionHelper
                    if (permissionHelper != null) {
                        // The call starts only from onRequestSuccess, once CALL_PHONE is granted.
                        // Denial and the settings route do nothing. If the activity is not a
                        // BaseActivity, no helper exists and no call is placed.
                        PermissionRequester.requestPermissions(permissionHelper, context,
                                arrayOf(Manifest.permission.CALL_PHONE), null, HashMap<String?, Any?>().apply {
                            put(Manifest.permission.CALL_PHONE, message ?: "")
                        }, object : ListRequestListener {
                            override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
                            val phoneIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
                            context.startActivity(phoneIntent)
                            }

                            override fun onRequestFailed(failedList: List<String>) {}

                            override fun onGotoSetPermission() {}
                        })
                    }
                }
                // This branch dismisses the dialog itself, even when the number is empty.
                di.dismiss()
            }
        }
    }
}
