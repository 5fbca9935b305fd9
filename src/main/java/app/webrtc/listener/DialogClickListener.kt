package app.webrtc.listener

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.account.ChatRoomManager
import app.util.CommonUtils2
import callbacks.PermissionRequester
import com.talrenor.R
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment
import com.ixvinix.talrenor.ui.sticker.component.DeleteStickerTask
import com.ixvinix.talrenor.ui.sticker.fragment.StickerManagerFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceInviteFriendFragment
import sticker.StickerSet

/**
 * Dialog button handler whose action is picked by type: 0 adds conference members, 1 deletes a
 * sticker set, any other value places a phone call.
 */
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
     * Shortcut for the invite case; type is fixed at 0, so data must be the friend list.
     */
    constructor(data: ArrayList<*>, fragment: ConferenceInviteFriendFragment) {
        this.type = 0
        this.data = data
        this.fragment = fragment
    }

    override fun onClick(di: DialogInterface, i: Int) {
        when (type) {
            0 -> {
                val conferenceFragment = fragment as ConferenceInviteFriendFragment
                val friends = data as List<*>
                // With no friends selected nothing is added and the screen stays open.
                if (friends.isNotEmpty()) {
                    val chatRoomManager = ChatRoomManager.getInstance()
                    val context = conferenceFragment.hostActivity
                    val chatRoom = conferenceFragment.chatRoom
                    chatRoomManager.addRoomMembers(context, chatRoom, friends)
                    // Members are added before popping, while the fragment's activity and room are
                    // still reachable.
                    CommonUtils2.popBackStack(conferenceFragment.parentFragmentManager)
                }
            }
            1 -> {
                val stickerFragment = fragment as StickerManagerFragment
                DeleteStickerTask(stickerFragment.hostContext, stickerFragment.adapter, data as StickerSet).execute()
            }
            else -> {
                val context = (fragment as SoltaRelWebViewFragment).requireActivity()
                val phone = data as String
                if (!TextUtils.isEmpty(phone)) {
                    val message = context.getString(R.string.permission_phone_tip)
                    // Without a BaseActivity host there is no permission helper and the call is
                    // silently skipped.
                    val permissionHelper = (context as? BaseActivity)?.permissionHelper
                    if (permissionHelper != null) {
                        PermissionRequester.requestPermissions(permissionHelper, context,
                                arrayOf(Manifest.permission.CALL_PHONE), null, HashMap<String, String>().apply {
                            put(Manifest.permission.CALL_PHONE, message ?: "")
                        }) {
                            // ACTION_CALL dials directly, which is why CALL_PHONE must be granted
                            // before this lambda runs.
                            val phoneIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
                            context.startActivity(phoneIntent)
                        }
                    }
                }
                // Only this branch dismisses the dialog explicitly; the other types rely on the
                // dialog's own behaviour.
                di.dismiss()
            }
        }
    }
}
