/*
 * Handles one kind of callback, chosen by kind. Kind 1 takes a JSONObject of chat history and
 * converts its payload into messages through the first argument's owner. For each message, it
 * passes either the deletion boundary or the message itself to BitmapCache.openFileShare for the
 * chat room. Any other kind returns null.
 */
package app.enterprise.account

// Out of the build: DialogActionHandler case 1, which nothing builds; it reads an owner and an
// openFileShare that BitmapCache does not have.
import app.ui.dialog3.addPositiveButton
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.MutableIntState
import androidx.fragment.app.FragmentActivity
import app.callbacks.BackupChatHistoryClickListener
import app.bulletin.handlers.BulletinDialogClickListener
import app.ui.callbacks.DialogClickListener
import com.ixvinix.talrenor.global.component.DeferredTaskRunnable
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinCreateOrEditFragment
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment
import com.ixvinix.talrenor.ui.chatlist.vm.ChatRoomSearchResultViewModel
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment
import com.ixvinix.talrenor.ui.friend.fragment.ChangePasswordFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.ChangePasswordFragmentViewModel
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberRemoveFragment
import com.ixvinix.talrenor.ui.group.viewmodel.GroupLeaderChangeFragmentViewModel
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.QrCodeLoginFragment
import com.ixvinix.talrenor.ui.more.fragment.SystemSettingFragment
import com.ixvinix.talrenor.ui.more.viewmodel.SystemSettingFragmentViewModel
import dialogs.CancelClickListener
import dispatch.CallArgs
import app.account.GroupManager
import com.ixvinix.talrenor.dao.main.GroupDao
import app.group.callback.GroupMemberRemoveCallback
import app.dialog.DialogHelper
import app.imageloader.BitmapCache
import java.io.File
import app.broadcast.listener.ChatRoom as ConfirmClickListener
import app.chat.ChatRoom
import app.chat.Member
import org.json.JSONObject
import app.friend.ui.ProfileHeadShotCallback

/**
 * firstArg and secondArg hold the arguments of the chosen kind, and invoke casts them to their
 * types; for kind 1 they are the BitmapCache and the Context.
 */
class DialogActionHandlerUnused(val firstArg: Any?, val secondArg: Any?, val kind: Int) {
    fun invoke(param: Any?): Any? {
        return when (kind) {
            1 -> {
                // (JSONObject) -> Unit
                val fileShare = firstArg as BitmapCache
                // A wrong argument type throws ClassCastException here, before any JSON is read.
                val context = secondArg as Context
                val jsonObject = param as JSONObject
                // optString yields an empty string for a missing key, so an absent recall or
                // boundary counts as not set.
                val chatRoomId = jsonObject.optString("chatRoomId")
                val payload = jsonObject.optString("payload")
                val recall = jsonObject.optString("recall")
                val deleteStartTime = jsonObject.optString("boundary")
                val historyMessages = fileShare.owner.convertPayloadToTcpObject(context, payload, null)
                for (tcpObject in historyMessages) {
                    // Any history entry for which createMessage gives null is skipped, and the
                    // loop goes on to the next one.
                    val roomMessage = fileShare.owner.createMessage(context, tcpObject, isHistory = true) ?: continue
                    // The comparison is by string, not number, so boundary and send times need
                    // equal width: boundary "150" against sendTime "120" gives a positive result,
                    // so that message is treated as deleted, but "99" against "100" is also
                    // positive.
                    if (!TextUtils.isEmpty(deleteStartTime) && deleteStartTime.compareTo(roomMessage.timeField.sendTime) >= 0) {
                        // A message at or before the boundary is not passed on; only the boundary
                        // goes, with a null message.
                        BitmapCache.openFileShare(context, chatRoomId, deleteStartTime, null)
                        continue
                    }
                    // Any non-empty recall value marks every message after the boundary as
                    // recalled.
                    if (!TextUtils.isEmpty(recall)) {
                        roomMessage.type = "@recall"
                    }
                    // A kept message goes with an empty boundary.
                    BitmapCache.openFileShare(context, chatRoomId, "", roomMessage)
                }
                // Kind 1 ends in Unit, which tells it apart from the null of the other kinds.
                Unit
            }
            else -> null
        }
    }
}
