/*
 * Handles incoming TcpObject packets for group chats and scheduled messages. It also holds static
 * helpers for scheduled-message bookkeeping, an Android Keystore AES key, encryption and sticker
 * table updates. matches accepts only objects whose chatType is "@gchat?" and whose action2 is
 * non-empty. handle branches on the type fixed at construction: type 5 stores an unattached
 * thumbnail, type 6 settles a scheduled send, and any other type returns false. encrypt takes an
 * already initialised Cipher, and the ListRequestListener callbacks do nothing.
 */
package app.message.sync

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.account.ChatRoomManager
import app.account.ScheduleMessageManager
import app.biometric.EncryptedData
import app.chat.ScheduleMessage
import app.chat.image.TcpObject
import app.chat.notify.ChatMediaUtils
import app.filter.SearchFilter
import app.notification.NotificationHelper
import app.util.AppUtils
import callbacks.ListRequestListener
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.dao.main.MessageDao
import com.ixvinix.talrenor.dao.main.ScheduleMessageDao
import com.ixvinix.talrenor.dao.sticker.StickerDao
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import java.io.IOException
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import app.handler.TcpObjectHandler
import app.domain.DomainSource

/**
 * type selects the branch in handle; the shared instance from getInstance is built with type 0, so
 * its handle always returns false.
 */
class MessageSyncHandler(@JvmField val type: Int) : TcpObjectHandler, DomainSource, ListRequestListener, SearchFilter {
    override fun matches(context: Context, key: String, data: TcpObject): Boolean {
        val chatType = data.chatType
        val groupDomain = data.action2
        // Both conditions must hold, so a group chat object with a null or empty action2 is not
        // matched.
        return "@gchat?" == chatType && !TextUtils.isEmpty(groupDomain)
    }
    override fun getDomain(): String {
        return "domain"
    }

    override fun handle(context: Context, data: TcpObject): Boolean {
        return when (type) {
            5 -> {
                try {
                    val groupId = data.messageId
                    val chatType = data.chatType
                    // Only unattached objects have their thumbnail saved, with messageId passed as
                    // the group id. The thumbnail is then cleared so the bytes are not kept on the
                    // object once written.
                    if (!data.isAttached) {
                        val thumbnail = data.thumbnail
                        if (thumbnail != null) {
                            ChatMediaUtils.saveImageBytes(context, groupId, chatType, thumbnail)
                            data.thumbnail = null
                        }
                    }
                } catch (e: Exception) {
                }
                false
            }
            6 -> {
                try {
                    val txiId = data.messageId
                    val uid = data.localPath
                    var scheduleMessagesListAll: List<ScheduleMessage>
                    scheduleMessagesListAll = ScheduleMessageDao.getInstance().getScheduleMessageByTxId(context, txiId)
                    ScheduleMessageManager.resolveMessageTargets(context, scheduleMessagesListAll)
                    // When schedule records exist for this txId they are removed (sent now);
                    // otherwise the matching MessageDao rows are moved into chat rooms and marked
                    // "@sent?".
                    if (!scheduleMessagesListAll.isEmpty()) {
                        ScheduleMessageManager.deleteScheduleMessage(context, txiId)
                    } else {
                        updateScheduleMessages(context, txiId, uid)
                    }
                    // The success notification appears only while isMessagePlusActive reports the
                    // app as active.
                    val isAppOnTop = MPlusApplication.isMessagePlusActive()
                    if (isAppOnTop) {
                        NotificationHelper.showScheduleSendSuccess(context)
                    }
                    // With menuMode 1 the refresh goes out as the local broadcast
                    // "action_more_receiver"; in any other mode the friends list is notified with
                    // code 117.
                    if (MessagePlus.menuMode == 1) {
                        val intent = Intent("action_more_receiver")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    } else {
                        AppUtils.notifyFriendsList(context, 117, null, true)
                    }
                } catch (e: Exception) {
                }
                // Type 6 returns true even when an exception was caught above, while type 5 always
                // returns false.
                true
            }
            else -> false
        }
    }

    override fun onRequestSuccess(data: List<String>, isFirstPage: Boolean) {

    }

    override fun onRequestFailed(data: List<String>) {

    }

    override fun onGotoSetPermission() {

    }

    companion object {
        @JvmField
        var instance: MessageSyncHandler? = null
        @JvmStatic
        fun getInstance(): MessageSyncHandler? {
            // The shared instance is created lazily under a class lock. The second null check
            // inside the lock stops two threads that both passed the first check from each
            // creating an instance.
            if (instance == null) {
                synchronized(MessageSyncHandler::class.java) {
                    if (instance == null) {
                        instance = MessageSyncHandler(0)
                    }
                }
            }
            return instance
        }
        @JvmStatic
        fun updateScheduleMessages(context: Context?, txId: String?, ownerId: String?) {
            // Each schedule row for txId is moved into a chat room found or created for the first
            // eight characters of its clientKey, then tagged "@sent?" with ownerId as owner.
            val messages = MessageDao.getInstance().getScheduleMessagesByTxiId(context, txId)
            if (!messages.isEmpty()) {
                for (message in messages) {
                    // clientKey must be non-null and at least eight characters long, or this
                    // throws; for example, "ABCDEFGH1234" gives "ABCDEFGH". When called from
                    // handle, such an exception ends in its catch block.
                    val sendTime = message.clientKey!!.substring(0, 8)
                    val chatRoom = ChatRoomManager.getInstance().findOrCreateRoom(context, sendTime, null)
                    // A row whose room cannot be found or created is left as it is. The update is
                    // keyed by txId and sendTime rather than by the single row, so every row
                    // sharing both values is updated.
                    if (chatRoom != null) {
                        val chatRoomId = chatRoom.id
                        MessageDao.getInstance().updateScheduleToChatRoom(context, txId, sendTime, chatRoomId, ownerId, "@sent?")
                    }
                }
            }
        }
        @JvmStatic
        @Throws(KeyStoreException::class, CertificateException::class,
                NoSuchAlgorithmException::class, IOException::class, NoSuchProviderException::class, InvalidAlgorithmParameterException::class,
                UnrecoverableKeyException::class)
        fun getOrCreateKey(): SecretKey {
            val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
            // Before the keystore we can access it, we have to call load
            keyStore.load(null)
            // The alias "CPBX" is looked up first, so the key is generated on the first call and
            // the stored key is returned on later calls.
            val key = keyStore.getKey("CPBX", null)
            return if (null != key){
                key as SecretKey
            } else {
                val KEY_SIZE = 256
                val keyGenerator: KeyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
                // The key is AES-256 for GCM without padding and requires user authentication, so
                // a Cipher using it works only after the user has authenticated.
                keyGenerator.init(
                    KeyGenParameterSpec.Builder("CPBX", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes("GCM")
                        .setEncryptionPaddings("NoPadding")
                        .setKeySize(KEY_SIZE)
                        .setUserAuthenticationRequired(true)
                        .build()
                )

                // Generate the key
                keyGenerator.generateKey()
            }
        }
        @JvmStatic
        @Throws(
            IllegalBlockSizeException::class,
            BadPaddingException::class)
        fun encrypt(plaintext: String, cipher: Cipher): EncryptedData {

            val string : ByteArray = plaintext.toByteArray(charset = Charset.forName("UTF-8"))
            val finalBytes : ByteArray = cipher.doFinal(string)
            // The IV is read from the cipher after doFinal, so the returned EncryptedData pairs
            // the ciphertext with the IV needed to decrypt it. The cipher must already be
            // initialised for encryption, or doFinal fails.
            val iv : ByteArray = cipher.iv
            return EncryptedData(finalBytes, iv)
        }
        //更新貼圖數據
        @JvmStatic
        fun updateStickerData(context: Context?, table: String?, values: ContentValues?, columns: Array<String>?, stringList: Array<String>?, orderBy: String?, isSticker: Boolean): Int {
            // Any exception from the DAO becomes -1, so callers see failure as a return value
            // rather than a thrown error. Other results come back from updateStickerDataTable
            // unchanged.
            return try {
                StickerDao.getInstance().updateStickerDataTable(context, table, values, columns, stringList, orderBy, isSticker)
            } catch (e: Exception) {
                -1
            }
        }
    }
}
