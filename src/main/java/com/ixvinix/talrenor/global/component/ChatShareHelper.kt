/*
 * Carries a share received from another app through to chat rooms, and also holds file, Base64,
 * log-archive and status-object helpers. checkShareIntent copies the share extras of the
 * MessagePlus intent into four mutable fields on this object. processShareAndReset then sends to
 * one room through sendSharedMediaToRoom, or to several through dispatchShareByType, and clears
 * those fields. Because the state sits in single fields, only one share can be pending at a time,
 * and checkShareIntent must run first for anything to be sent. createLogArchive uses
 * ensureDirectory and an external zip call to bundle log and data files.
 */
package com.ixvinix.talrenor.global.component

import app.account.AccountManager2
import app.account.ChatRoomManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.core.os.BundleCompat
import crypto.StringUtils
import app.chat.ChatRoom
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import util.ListUtils
import app.chat.image.TcpObject
import app.chat.notify.ChatNotifyHelper
import files.FileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

object ChatShareHelper {

    // 系統分享指令變數
    @JvmField var shareActive: Boolean = false

    /**
     * Selects the send path in dispatchShareByType and sendSharedMediaToRoom. It is 0 before any
     * share and -1 after clearShareState, and neither value matches a branch.
     */
    @JvmField var shareType: Int = 0

    @JvmField var shareUris: ArrayList<Uri>? = null

    /**
     * A single id sends straight to that room, more ids go through dispatchShareByType, and null
     * sends nothing.
     */
    @JvmField var shareRoomIds: ArrayList<String>? = null

    /**
     * Returns true while a share is pending: either an earlier call already captured one, and the
     * intent is not read again, or the intent carries isFromShare "Y". Any exception thrown while
     * reading yields false.
     */
    @JvmStatic
    fun checkShareIntent(context: MessagePlus): Boolean {
        try {
            if (shareActive) return true
            if (context.intent == null) {
                return false
            }
            val extras = context.intent.extras ?: return false
            // Android redelivers the original intent when an activity is relaunched from the
            // recent-tasks list, so the share extras are stripped and ignored here rather than
            // replayed.
            if (context.intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                != 0
            ) {
                removeShareExtras(context)
                return false
            }

            val isFromShare = extras.getString("isFromShare")
            // Only the exact value "Y" starts a share. A missing shareType reads as getInt's
            // default 0, which no send branch handles.
            if (isFromShare != null && isFromShare == "Y") {
                // 分享到app
                shareActive = true
                shareType = extras.getInt("shareType")
                shareUris =
                    BundleCompat.getParcelableArrayList<Uri>(extras, "shareTarget", Uri::class.java)
                shareRoomIds = extras.getStringArrayList("chatRoomIds")
                return true
            }
            return false
        } catch (ignored: Exception) {
            return false
        }
    }

    /**
     * Creates the directory part of a path that does not exist yet. A trailing separator alone
     * decides whether the last segment is a directory: "a/b/" creates a/b, while "a/b/c.txt"
     * creates only a/b and no file. An existing path is left alone, and mkdirs failures are not
     * reported.
     */
    @JvmStatic
    fun ensureDirectory(path: String) {
        val file = File(path)
        if (!file.exists()) {
            if (path.endsWith(File.separator)) {
                // Only create directory. User has passed directory
                file.mkdirs()
            } else {
                // Create parent directories, if any
                val directory = file.parentFile
                directory?.mkdirs()
            }
        }
    }

    /**
     * Index i in 0..63 maps to its output character, with '+' at 62 and '/' at 63.
     */
    @JvmField
    val base64Alphabet = byteArrayOf(
        'A'.code.toByte(), 'B'.code.toByte(), 'C'.code.toByte(), 'D'.code.toByte(),
        'E'.code.toByte(), 'F'.code.toByte(), 'G'.code.toByte(), 'H'.code.toByte(),
        'I'.code.toByte(), 'J'.code.toByte(), 'K'.code.toByte(), 'L'.code.toByte(),
        'M'.code.toByte(), 'N'.code.toByte(), 'O'.code.toByte(), 'P'.code.toByte(),
        'Q'.code.toByte(), 'R'.code.toByte(), 'S'.code.toByte(), 'T'.code.toByte(),
        'U'.code.toByte(), 'V'.code.toByte(), 'W'.code.toByte(), 'X'.code.toByte(),
        'Y'.code.toByte(), 'Z'.code.toByte(), 'a'.code.toByte(), 'b'.code.toByte(),
        'c'.code.toByte(), 'd'.code.toByte(), 'e'.code.toByte(), 'f'.code.toByte(),
        'g'.code.toByte(), 'h'.code.toByte(), 'i'.code.toByte(), 'j'.code.toByte(),
        'k'.code.toByte(), 'l'.code.toByte(), 'm'.code.toByte(), 'n'.code.toByte(),
        'o'.code.toByte(), 'p'.code.toByte(), 'q'.code.toByte(), 'r'.code.toByte(),
        's'.code.toByte(), 't'.code.toByte(), 'u'.code.toByte(), 'v'.code.toByte(),
        'w'.code.toByte(), 'x'.code.toByte(), 'y'.code.toByte(), 'z'.code.toByte(),
        '0'.code.toByte(), '1'.code.toByte(), '2'.code.toByte(), '3'.code.toByte(),
        '4'.code.toByte(), '5'.code.toByte(), '6'.code.toByte(), '7'.code.toByte(),
        '8'.code.toByte(), '9'.code.toByte(), '+'.code.toByte(), '/'.code.toByte()
    )

    /**
     * Encodes a group of 1 to 3 bytes, starting at bufferOffset, into exactly 4 output bytes at
     * outBufferOffset, padding short groups with '='. Any other actualLen writes nothing, and the
     * caller must make both ranges fit. For example, the single byte 0x4D gives inBuffer 0x4D0000,
     * whose top six bits are 19 ('T') and next six are 16 ('Q'), so the output is "TQ==".
     */
    @JvmStatic
    fun encodeBase64Chunk(`in`: ByteArray, bufferOffset: Int, actualLen: Int, out: ByteArray, outBufferOffset: Int) {
        var `off` = bufferOffset
        var len = actualLen
        // Shifting each byte to the top of an Int and then logically back down drops the sign
        // extension that toInt() gives a negative byte. The three bytes land in bits 23-16, 15-8
        // and 7-0.
        val inBuffer =
            ((if (len > 0) (`in`[`off`].toInt() shl 24) ushr 8 else 0)
                    or (if (len > 1) (`in`[`off` + 1].toInt() shl 24) ushr 16 else 0)
                    or if (len > 2) (`in`[`off` + 2].toInt() shl 24) ushr 24 else 0)

        val ENCODE: ByteArray = base64Alphabet // 得到編碼映射陣列

        when (len) {
            1 -> {
                // No mask is needed here, since the value never exceeds 24 bits and a shift of 18
                // leaves at most 63.
                out[outBufferOffset] = ENCODE[(inBuffer ushr 18)]
                out[outBufferOffset + 1] = ENCODE[(inBuffer ushr 12) and 0x3f]
                out[outBufferOffset + 2] = '='.code.toByte()
                out[outBufferOffset + 3] = '='.code.toByte()
            }

            2 -> {
                out[outBufferOffset] = ENCODE[(inBuffer ushr 18)]
                out[outBufferOffset + 1] = ENCODE[(inBuffer ushr 12) and 0x3f]
                out[outBufferOffset + 2] = ENCODE[(inBuffer ushr 6) and 0x3f]
                out[outBufferOffset + 3] = '='.code.toByte()
            }

            3 -> {
                out[outBufferOffset] = ENCODE[(inBuffer ushr 18)]
                out[outBufferOffset + 1] = ENCODE[(inBuffer ushr 12) and 0x3f]
                out[outBufferOffset + 2] = ENCODE[(inBuffer ushr 6) and 0x3f]
                out[outBufferOffset + 3] = ENCODE[inBuffer and 0x3f]
            }
        }
    }

    /**
     * Returns true when the path is gone or never existed. walkBottomUp visits children before
     * their parent and ends with the root, so each directory is already empty when it is deleted.
     */
    @JvmStatic
    fun deleteFileTree(file: File): Boolean {
        if (!file.exists()) {
            return true
        }

        var successful = true

        if (file.isDirectory) {
            for (childFile in file.walkBottomUp()) {
                // A child that fails to delete but no longer exists still counts as success.
                // Keeping successful on the right of && means an earlier failure does not skip
                // later deletions.
                successful = (childFile.delete() || !childFile.exists()) && successful
                childFile.absolutePath
            }
        } else successful = file.delete()

        return successful
    }

    /**
     * Returns the new archive's path, or null when the directory cannot be listed, is empty,
     * zipping fails or anything throws. applicationDirectoryPath is joined directly to the file
     * name, so it must end with a separator. Log text files are always included; with commitData,
     * data files and any name containing ".db" are added as well.
     */
    @JvmStatic
    fun createLogArchive(context: Context, applicationDirectoryPath: String, commitData: Boolean): String? {
        val transformedFileList = ArrayList<File>()

        val IMEI = AppPreferences2.userId
        // Minute resolution means two runs in the same minute for the same user get the same
        // archive name.
        val timeStamp = SimpleDateFormat("yyyy_MM_dd_HHmm", Locale.TAIWAN).format(Calendar.getInstance().time)
        val fullPath = applicationDirectoryPath + "mpluslog" + "-" + IMEI + "_" + timeStamp + "(0)" + ".zip"

        try {
            val files = File(applicationDirectoryPath).listFiles()

            if (files == null) {
                return null
            } else if (files.isEmpty()) {
                return null
            } else {
                // 之前壓縮後的檔名的檔案全部清除
                val oldZipFiles = ArrayList<File>()

                for (file in files) {
                    if (commitData) {
                        if (file.name.contains("mplus.dat") || file.name.contains("mplusExt.dat") || file.name.contains("mplusresources-") || file.name.contains(".db")) {
                            transformedFileList.add(file)
                        }
                    }

                    if (file.name.contains("mpluslog.txt") || file.name.contains("GCMmpluslog.txt") || file.name.contains("MQTTmpluslog.txt") || file.name.contains("stickerTransactionLog.txt")) {
                        transformedFileList.add(file)
                    } else if (file.name.startsWith("mpluslog-")) {
                        if (file.name.endsWith(".zip") && file.name != File(fullPath).name) {
                            val element = File(file.absolutePath)
                            oldZipFiles.add(element)
                        }
                    }
                }

                // add sticker srd file to zip
                val stickerRawDataFolder = FileUtils.getAppDir(context).absolutePath + "/sticker_raw_data/"
                // The trailing "/" makes ensureDirectory create this folder itself, so the listing
                // below sees an existing directory. Only resource files, matched by the same name
                // fragment as the commitData branch, are taken from it.
                ChatShareHelper.ensureDirectory(stickerRawDataFolder)
                val stickerRawDataFiles = File(stickerRawDataFolder).listFiles()
                if (stickerRawDataFiles != null) {
                    for (file in stickerRawDataFiles) {
                        if (file.name.contains("mplusresources-")) {
                            transformedFileList.add(file)
                        }
                    }
                }

                // This boolean alone decides both the cleanup of old archives and the return
                // value.
                val isZipSuccess: Boolean = StringUtils.zipFiles(fullPath, transformedFileList)

                // delete the previous archives
                if (isZipSuccess) {
                    // Old archives are removed only after a successful zip, so a failed run keeps
                    // the previous log bundle. The new archive's name is kept out of the listing,
                    // so it is never deleted here.
                    for (deleteFile in oldZipFiles) {
                        deleteFile.delete()

                        val sdf = LogUtil.logDateFormat
                    }
                }

                // The path is returned only when zipping succeeded.
                return if (isZipSuccess) fullPath else null
            }
        } catch (ignored: Exception) {
            return null
        }
    }

    /**
     * Clears the share in finally, even when sending throws or shareRoomIds is null, so a captured
     * share is acted on at most once. With exactly one id the room must exist: otherwise the !!
     * throws and nothing is sent. Any other count, including zero, goes to dispatchShareByType.
     */
    @JvmStatic
    fun processShareAndReset(context: MessagePlus) {

        try {
            if (shareRoomIds != null) {
                // 單房聊天室，進入後進行傳送即可
                if (shareRoomIds!!.size == 1) {
                    val room = ChatRoomManager.getInstance().getRoomById(context, shareRoomIds!![0])!!
                    sendSharedMediaToRoom(context, room)
                } else { // 多房聊天室
                    // 傳給多個chatroom
                    dispatchShareByType(context)
                }
            }
        } catch (ignored: Exception) {
            ignored.message
        } finally {
            clearShareState()
        }
    }

    private fun clearShareState() {
        shareActive = false
        shareType = -1
        shareUris?.clear()
        shareUris = null
        shareRoomIds = null
    }

    /**
     * Only the intent is changed; the share fields on this object are left as they are.
     */
    @JvmStatic
    fun removeShareExtras(plus: MessagePlus) {
        plus.intent.removeExtra("isFromShare")
        plus.intent.removeExtra("chatRoomIds")
        plus.intent.removeExtra("shareType")
        plus.intent.removeExtra("shareTarget")
    }

    @JvmStatic
    fun sendMediaToRooms(context: MessagePlus, msg: String, chatRooms: ArrayList<String>?, uris: ArrayList<Uri>?) {
        if (chatRooms != null && chatRooms.size != 0 && uris != null) {
            try {
                val hasRegistered = AccountManager2.getInstance().hasRegisteredAccount(context)

                for (strChatRoomId in chatRooms) {
                    val room = ChatRoomManager.getInstance().getRoomById(context, strChatRoomId)

                    if (room != null) {
                        for (uri in uris) {
                            val fileName = ListUtils.getFileNameFromUri(context, uri)
                            if (fileName?.lowercase(
                                    Locale.getDefault()
                                )?.endsWith(".gif") == true
                            ) {
                                ChatNotifyHelper.sendMediaByType(context, "@oriimage?", room, uri, hasRegistered, null)
                            } else {
                                ChatNotifyHelper.sendMediaByType(context, msg, room, uri, hasRegistered, null)
                            }
                        }
                    }
                }
            } catch (ignored: Exception) {
                ignored.message
            }
        }
    }

    /**
     * Sends each uri's string form as a message to each room found, with the same input checks and
     * the same stop on exception as sendMediaToRooms.
     */
    @JvmStatic
    fun sendUrisToRooms(context: MessagePlus, chatRooms: ArrayList<String>?, uris: ArrayList<Uri>?) {
        if (chatRooms != null && chatRooms.size != 0 && uris != null) {
            try {
                for (strChatRoomId in chatRooms) {
                    val room = ChatRoomManager.getInstance().getRoomById(context, strChatRoomId)
                    if (room != null) {
                        for (uri in uris) {
                            ChatNotifyHelper.sendRoomMessage(context, room, uri.toString())
                        }
                    }
                }
            } catch (ignored: Exception) {
                ignored.message
            }
        }
    }

    /**
     * Types 1 and 2 go as uri text, 3 and 5 as images, 4 as files and 6 as videos; other values
     * send nothing.
     */
    @JvmStatic
    fun dispatchShareByType(context: MessagePlus) {
        try {
            when (shareType) {
                1, 2 -> {
                    sendUrisToRooms(context, shareRoomIds, shareUris)
                }

                3, 5 -> {
                    sendMediaToRooms(context, "@image?", shareRoomIds, shareUris)
                }

                4 -> {
                    sendMediaToRooms(context, "@file?", shareRoomIds, shareUris)
                }

                6 -> {
                    sendMediaToRooms(context, "@video?", shareRoomIds, shareUris)
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Type 5 sends every uri; the other types send only the first. An empty list throws for every
     * type but 5, and a null list throws for 3 and 5; these exceptions are swallowed. Type 4
     * passes false for the registration flag, while the other media types query AccountManager2.
     */
    @JvmStatic
    fun sendSharedMediaToRoom(context: MessagePlus, room: ChatRoom) {
        try {
            when (shareType) {
                1, 2 -> ChatNotifyHelper.sendRoomMessage(context, room, shareUris?.get(0).toString())

                3 -> {
                    val uri = shareUris!![0]
                    val fileName = ListUtils.getFileNameFromUri(context, uri)
                    if (fileName?.lowercase(
                            Locale.getDefault()
                        )?.endsWith(".gif") == true
                    ) {
                        ChatNotifyHelper.sendMediaByType(context, "@oriimage?", room, uri, AccountManager2.getInstance().hasRegisteredAccount(context), null)
                    } else {
                        ChatNotifyHelper.sendMediaByType(context, "@image?", room, uri, AccountManager2.getInstance().hasRegisteredAccount(context), null)
                    }
                }

                4 -> ChatNotifyHelper.sendMediaByType(context, "@file?", room, shareUris?.get(0), false, null)
                5 -> for (uri in shareUris!!) {
                    val fileName = ListUtils.getFileNameFromUri(context, uri)
                    if (fileName?.lowercase(
                            Locale.getDefault()
                        )?.endsWith(".gif") == true
                    ) {
                        ChatNotifyHelper.sendMediaByType(context, "@oriimage?", room, uri, AccountManager2.getInstance().hasRegisteredAccount(context), null)
                    } else {
                        ChatNotifyHelper.sendMediaByType(context, "@image?", room, uri, AccountManager2.getInstance().hasRegisteredAccount(context), null)
                    }
                }

                6 -> ChatNotifyHelper.sendMediaByType(context, "@video?", room, shareUris?.get(0), AccountManager2.getInstance().hasRegisteredAccount(context), null)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * channelId stays "na" unless account ids are found. In that case they are joined with "@", so
     * ids a and b give "a@b".
     */
    @JvmStatic
    fun buildStatusObject(context: Context, id: String?, type: String?, status: String?, from: String?, to: String?): TcpObject {
        val tcpObject = TcpObject(id)
        tcpObject.chatType = type
        tcpObject.status = status
        tcpObject.setFrom(from)
        tcpObject.to = to

        tcpObject.extraSix = (AccountManager2.getInstance().findIsolatedAccount(context))
        tcpObject.channelId = "na"

        val paracount = AccountManager2.getInstance().getAccountIds(context)

        if (paracount != null && !paracount.isEmpty()) {
            tcpObject.channelId = (TextUtils.join(
                "@",
                paracount
            ))
        }

        return tcpObject
    }
}
