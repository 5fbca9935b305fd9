/*
 * Claims favorite chat objects for the action named "discard" and handles them by kind. Kind 5
 * queries members using a prefix of fromId, and kind 6 accepts the object unchanged. Every other
 * kind appends fields to the text and is the only branch that returns false. getInstance creates
 * one shared instance under a class lock on first use.
 */
package app.account

import android.content.Context
import app.action.ActionProvider
import app.chat.image.TcpObject
import app.event.ActionSink
import app.filter.SearchFilter
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import app.handler.TcpObjectHandler
import app.util.AppUtils
import com.ixvinix.talrenor.global.component.LogUtil

/**
 * kind picks the handle branch; getInstance always builds kind 0.
 * okio's ByteString factories (encodeUtf8, decodeHex, decodeBase64, of), which the shrinker had
 * merged in here, are the library's own and are not built by the app.
 */
class PendingMessageManager(val kind: Int) : ActionProvider, ActionSink, TcpObjectHandler,
    SearchFilter {
    override fun getActionName(): String {
        return "discard"
    }

    /**
     * The match depends only on isFavorite; context and name are not read.
     */
    override fun matches(context: Context, name: String, w: TcpObject): Boolean {
        val isFavorite = w.isFavorite
        if (isFavorite) {
            LogUtil.dateFormat
        }
        return isFavorite
    }

    override fun handle(context: Context, w: TcpObject): Boolean {
        when (kind) {
            5 -> {
                return try {
                    val fromId = w.fromId
                    // Only a fromId longer than 8 characters triggers a query, using its first 8.
                    // For example, "ABCDEFGHIJ" queries "ABCDEFGH", while an 8-character id sends
                    // nothing. Any exception still returns true.
                    if (fromId.length > 8) {
                        var substring = fromId.substring(0, 8)
                        UserInfoApiProcessor.queryMembers(context, substring)
                    }
                    true
                } catch (e: Exception) {
                    true
                } finally {
                    LogUtil.dateFormat
                }
            }

            6 -> {
                return true
            }

            else -> {
                val text = w.text
                val serverTime = w.serverTime
                val groupId = w.groupId
                val stickerPack = w.stickerPack
                val pageText = w.pageText
                val locationInfo = w.locationInfo
                val calleeName = w.calleeName
                // chatType follows the text with no separator, and the remaining fields are
                // comma-joined after it. Only stickerPack is passed through AppUtils.urlEncode,
                // and a null field appears as "null".
                w.text = "$text${w.chatType}$serverTime,$groupId," + AppUtils.urlEncode(stickerPack) +
                        ",$pageText,$locationInfo,$calleeName"
                return false
            }
        }
    }

    companion object {
        @JvmField
        var instance: PendingMessageManager? = null

        @JvmStatic
        fun getInstance(): PendingMessageManager? {
            if (instance == null) {
                synchronized(PendingMessageManager::class.java) {
                    if (PendingMessageManager.instance == null) {
                        PendingMessageManager.instance = PendingMessageManager(0)
                    }
                }
            }
            return instance
        }
    }
}
