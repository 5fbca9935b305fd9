package app.chat.util

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import app.account.ContactManager
import app.chat.ChatRoom
import app.chat.Member
import app.chat.Message2 as MessageBox
import app.util.AppUtils
import com.talrenor.R
import extensions.getAccountInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Chat room rules shared by the message handling and the chat screens. */
object ChatRoomUtils {

    /** Control messages that change a room or a message but are never shown as one. */
    private val silentTypes = setOf(
        "@einvite?", "@ejoin?", "@eremove?", "@ermmgr?", "@gchange?",
        "@gauth?", "@ginvite?", "@read?", "@auth?", "@cremove?", "@sent?", "@delivered?", "@input?"
    )

    @JvmStatic
    fun isSilentType(chatType: String?): Boolean = chatType != null && chatType in silentTypes

    /** A one-to-one room with an enterprise account: a "Cel" room whose account (its member) is one. */
    @JvmStatic
    fun isEnterpriseChatRoom(context: Context?, chatRoom: ChatRoom?): Boolean = chatRoom != null && chatRoom.isCelebrityUser &&
        ContactManager.getInstance().getMember(context, chatRoom.userId)?.hasLiveCelebrity() == true

    /** A member's presence as the server sends it: 0 online, 1 offline, 2 hidden. */
    @JvmStatic
    fun getPresenceState(member: Member): Int = member.presenceStatus

    @JvmStatic
    fun getAccountInfo(context: Context) = context.getAccountInfo()

    /** The type of shared content, null when the sharing app gives none. */
    @JvmStatic
    fun inspectUri(context: Context, uri: Uri): String? = context.contentResolver.getType(uri)

    /** The line a notification shows for a message: its text, or what kind of message it is. */
    @JvmStatic
    fun getNotifyContent(context: Context, chatType: String?, text: String?): String {
        val res = when (chatType) {
            "@chat?", "@gchat?" -> return AppUtils.urlDecode(text)
            "@image?", "@oriimage?" -> R.string.inner_notify_photo
            "@video?" -> R.string.inner_notify_video
            "@audio?" -> R.string.inner_notify_voice
            "@location?" -> R.string.inner_notify_location
            "@file?" -> R.string.inner_notify_file
            "@gift?" -> R.string.inner_notify_gift
            "@qnr?" -> R.string.inner_notify_qnr
            "@redenv?" -> R.string.inner_notify_red_envlope
            else -> return AppUtils.urlDecode(text)
        }
        return context.getString(res)
    }

    @JvmStatic
    fun getNotifyContent(context: Context, box: MessageBox): String = getNotifyContent(context, box.type, box.text)

    /** A notification's title: the sender (or the room) unless the room's content is hidden. */
    @JvmStatic
    fun getNotifyTitle(context: Context, userId: String?, displayName: String?, groupId: String?, isHidden: Boolean, showContent: Boolean): String =
        if (isHidden || !showContent || displayName.isNullOrEmpty()) context.getString(R.string.app_name) else displayName

    /** A notification's subtitle: the kind of room, unless the room's content is hidden. */
    @JvmStatic
    fun getNotifySubtitle(context: Context, groupId: String?, isFansRoom: Boolean, isHidden: Boolean, showContent: Boolean): String =
        if (isHidden || !showContent) "" else if (isFansRoom) context.getString(R.string.fansNotifications) else ""

    /** Now, as the millisecond text records are stamped with. */
    @JvmStatic
    fun getCurrentTime(): String = System.currentTimeMillis().toString()

    /** The name the phone's contacts give a number, or null when none does (needs READ_CONTACTS). */
    suspend fun getContactName(context: Context, phoneNumber: String): String? = withContext(Dispatchers.IO) {
        try {
            val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber))
            context.contentResolver.query(uri, arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
