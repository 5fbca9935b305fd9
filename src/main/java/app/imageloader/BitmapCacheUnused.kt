/*
 * Saves each chat room of a JSON list through ChatRoomManager and notifies listeners afterwards
 * whether or not saving failed. It also sends either a prepared message or plain text to a chat
 * room found by id.
 */
package app.imageloader

// Out of the build: BitmapCache members nothing calls. parseChatRoomList saves rooms through a
// ChatRoomManager.saveChatRoom(Context, JSONObject) and sendToChatRoom sends through
// ChatRoomManager.sendMessage/sendText, none of which exists.
import android.content.Context
import android.graphics.Bitmap
import android.os.Message
import android.text.TextUtils
import app.account.ChatRoomManager
import app.chat.Message2
import files.FileUtils
import crypto.StringUtils
import app.util.AppUtils
import callbacks.ListRequestListener
import com.ixvinix.talrenor.global.component.BitmapLruCache
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceApiCallback
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.fragment.RecordFileRemarkInputFragment
import org.json.JSONObject

class BitmapCacheUnused {
    /**
     * Returns true when the list is absent or every item is saved, and false as soon as any
     * exception is thrown.
     */
    fun parseChatRoomList(context: Context, json: JSONObject): Boolean {
        System.currentTimeMillis()
        try {
            val array = json.optJSONArray("chatRoomList")
            array?.length()
            LogUtil.dateFormat
            if (array != null) {
                StringUtils.forEachJsonObject(array) { item -> ChatRoomManager.getInstance().saveChatRoom(context, item) }
            }
        } catch (e: Exception) {
            LogUtil.dateFormat
            e.message
            return false
        } finally {
            // Runs after both success and failure, so listeners hear of rooms saved before an
            // exception too.
            ChatRoomManager.getInstance().notifyChatRoomsChanged()
            System.currentTimeMillis()
        }
        return true
    }
        @JvmStatic
        fun sendToChatRoom(context: Context, chatRoomId: String, text: String, message: Message2?) {
            // An unknown chat room id sends nothing.
            val chatRoom = ChatRoomManager.getInstance().getChatRoom(context, chatRoomId)
            if (chatRoom != null) {
                // A given message wins, and text is then ignored.
                if (message != null) {
                    ChatRoomManager.getInstance().sendMessage(context, chatRoom, message)
                    return
                }
                // Text is converted by AppUtils.toMessageText and sent with an empty second
                // string.
                ChatRoomManager.getInstance().sendText(context, chatRoom.chatRoomId, "", AppUtils.toMessageText(text))
            }
        }
}
