/*
 * Writes one chat room's history to a text file in the backup folder under the app directory and
 * returns the file's absolute path. The file name comes from the room title, cut short for a group
 * whose title lists more than two names, and an older file of the same name is removed first.
 * Messages are read from MessageDao in pages of 1,000 and filtered by kind and timestamp. They are
 * grouped under a date line whenever the day changes and written one line each: the time, the
 * sender, then the text or a localized label for the message kind.
 */
package app.account

import android.content.Context
import android.text.TextUtils
import app.chat.ChatRoom
import app.chat.notify.ChatNotifyHelper
import com.talrenor.R
import com.ixvinix.talrenor.dao.main.MessageDao
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.util.DateUtils
import files.FileUtils
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.Date
import java.util.Locale

/**
 * Exports one chat room's messages to a UTF-8 text file in the app's backup directory
 * (MessageManager.backupMessages; moved here from BackupChatRoomMessagesContinuation).
 */
object ChatRoomBackupWriter {
    /**
     * Returns the file's path; a write failure deletes the partial file, so the path then points
     * at no file.
     */
    @JvmStatic
    fun write(context: Context, chatRoom: ChatRoom): String {
        // The room id drives both the message count and every page query below.
        val chatRoomId = chatRoom.id
        // The folder path ends with a slash, so the file name is appended to it directly.
        val baseDirPath = "${(FileUtils.getAppDirectory(context)).absolutePath}/backup/"
        ChatShareHelper.ensureDirectory(baseDirPath)

        // A null title becomes empty. One-to-one rooms and trial rooms keep their whole title.
        val filePrefix = ChatNotifyHelper.getChatRoomTitle(context, chatRoom).orEmpty().run {
            if (chatRoom.hasUserId() || chatRoom.isTrialRoom) {
                return@run this
            }

            // Same parts as Java's String.split: trailing empty parts are dropped
            val split = this.split(",").dropLastWhile { it.isEmpty() }
            // Example: the title "Ann,Bob,Cid" splits into three parts, so the prefix becomes
            // "Ann,Bob" followed by the groupChatMsgTitle text for memberCount + 1. A title with
            // one or two names is kept whole.
            if (split.size > 2) {
                val peopleInGroup =
                    context.getString(R.string.groupChatMsgTitle, chatRoom.memberCount + 1)
                split[0] + "," + split[1] + peopleInGroup // NON-NLS
            } else {
                this
            }
        }
        // The prefix is filled into the backupChatMsgTitle format, and ".txt" is appended.
        val fileName = "${context.getString(R.string.backupChatMsgTitle, filePrefix)}.txt"
        val fullPathBackupFile = baseDirPath + fileName
        // An export with the same name replaces the old file instead of sitting beside it.
        val file = File(fullPathBackupFile).apply {
            if (exists()) {
                delete()
            }
        }
        try {
            // The three writers are nested in use blocks, so they close innermost first. The
            // buffered text is flushed and all streams are closed even when an exception escapes
            // to the catch below.
            FileOutputStream(file).use { fos ->
                OutputStreamWriter(fos, StandardCharsets.UTF_8).use { osw ->
                    BufferedWriter(osw, 1024).use { bw ->
                        val resources = context.resources
                        // Today's date is formatted once and goes into the header, not into any
                        // message line.
                        val createDate = DateUtils.formatNow("yyyy/MM/dd")

                        bw.write(resources.getString(R.string.title) + fileName + "\r\n")
                        bw.write(resources.getString(R.string.createDate) + ":$createDate\r\n")
                        // The message label line has no line break of its own. The CRLF that
                        // begins the first date line ends it.
                        bw.write(resources.getString(R.string.message) + ":")

                        // It starts empty, so the first message kept always writes a date line.
                        var theLastDate = ""
                        val messageDao = MessageDao.getInstance()

                        // Example: 2,500 messages give ceil(2.5) = 3 pages at offsets 0, 1,000 and
                        // 2,000. A count of 0 gives no pages, so the file holds only the header.
                        val pageSize = 1_000
                        val count = messageDao.getMessageCountByChatRoomId(context, chatRoomId)
                        var maxPage = Math.ceil(count / pageSize.toDouble()).toInt()
                        for (i in 0 until maxPage) {
                            // Each page is asked for by offset i * pageSize with a limit of
                            // pageSize.
                            messageDao.getChatRoomBackupMessages(context, chatRoomId, i * pageSize, pageSize)
                                .forEach {
                                    val type = it.type
                                    val fromId = it.fromId
                                    val clientKey = it.clientKey
                                    val timestamp = it.timeField.sendTime
                                    val messageText: String? = it.text
                                    val binaryField = it.binaryField
                                    val isEnterOrLeave = binaryField.isEnterOrLeave
                                    val isSticker: Boolean = binaryField.isSticker
                                    val binaryAvailable: Boolean = it.isBinaryAvailable()
                                    val promoteText: String? = it.promoteText
                                    val partType = it.mediaField.contentType
                                    val oriMsgTxId = it.oriMsgTxId
                                    val isSecurity: Boolean = binaryField.isSecurity
                                    // Bulletins, enter/leave notices, change notices and untimed messages are not backed up
                                    if (type == "@gbulletin" || type == "@bulletin" || "N" != isEnterOrLeave) { // NON-NLS
                                        // return@forEach skips only this message; the loop goes on
                                        // with the next one.
                                        return@forEach
                                    }

                                    val exclusiveTypes = setOf(
                                        "@vcchange?",
                                        "@rcchange?",
                                        "@meetchange?",
                                        "@redenvch?",
                                        "@transch?"
                                    )
                                    if (exclusiveTypes.contains(type)) {
                                        return@forEach
                                    }
                                    // Messages without a timestamp (a failed one keeps "null",
                                    // MessageManager.updateErrorStatus) cannot be placed under a
                                    // date header, so they are skipped before parsing it as a long.
                                    if (TextUtils.isEmpty(timestamp) || timestamp == "null") {
                                        return@forEach
                                    }

                                    var message: String? = null

                                    // The timestamp is read as epoch milliseconds. A value that is
                                    // not a number (other than "null") throws
                                    // NumberFormatException here, which ends the whole export in
                                    // the catch and deletes the file.
                                    val timestampDate = Date(timestamp.toLong())
                                    val dateText = DateUtils.format(timestampDate, "yyyy/MM/dd")
                                    // A date line is written only when the day differs from the
                                    // last one written. Messages of one day share a header as long
                                    // as they come in a row.
                                    if (theLastDate != dateText) {
                                        theLastDate = dateText
                                        bw.write("\r\n$dateText\r\n")
                                    }

                                    val timeText = DateUtils.format(timestampDate, "HH:mm:ss")
                                    // The user id looked up is the first eight characters of
                                    // clientKey in a celebrity room, else of fromId. A null value
                                    // or one shorter than eight characters throws and ends the
                                    // export.
                                    val cleanFromId = if (chatRoom.isCelebrityUser) {
                                        clientKey!!.substring(0, 8)
                                    } else {
                                        fromId!!.substring(0, 8)
                                    }
                                    val senderMember = MemberManager.getInstance().getMemberByUserId2(context, cleanFromId)
                                    // With no known member, the name falls back to the text
                                    // between the first "[" and the first "]" of fromId. Example:
                                    // "abcd1234[Ann]" gives "Ann". With either bracket missing, or
                                    // "]" before "[", the name is null and the line shows "null".
                                    val senderName = if (senderMember != null) {
                                        senderMember.getDisplayName()
                                    } else {
                                        val startIndex = fromId!!.indexOf("[")
                                        val endIndex = fromId.indexOf("]")
                                        if (startIndex != -1 && endIndex != -1) {
                                            try {
                                                fromId.substring(startIndex + 1, endIndex)
                                            } catch (e: Exception) {
                                                null
                                            }
                                        } else {
                                            null
                                        }
                                    }

                                    when {
                                        // Text chats write nothing when their text is empty. A
                                        // sticker shows the promote label when promoteText is set,
                                        // else the sticker label. A quoted message (oriMsgTxId
                                        // set) is wrapped in the isQuoteMsg format using
                                        // Locale.TAIWAN.
                                        type == "@chat?" ||
                                                type == "@gchat?" -> {
                                            if (!TextUtils.isEmpty(messageText)) {
                                                message = if (isSticker) {
                                                    if (TextUtils.isEmpty(promoteText)) {
                                                        resources.getString(R.string.isSticker)
                                                    } else {
                                                        resources.getString(R.string.isPromote)
                                                    }
                                                } else if (!TextUtils.isEmpty(oriMsgTxId)) {
                                                    String.format(
                                                        Locale.TAIWAN,
                                                        resources.getString(R.string.isQuoteMsg),
                                                        messageText
                                                    )
                                                } else {
                                                    messageText
                                                }
                                            }
                                        }

                                        type == "@image?" -> {
                                            // binaryAvailable chooses between the isLetter and
                                            // isPicture labels.
                                            message = if (binaryAvailable) {
                                                resources.getString(R.string.isLetter)
                                            } else {
                                                resources.getString(R.string.isPicture)
                                            }
                                        }

                                        type == "@file?" -> {
                                            message = resources.getString(R.string.isFile)
                                        }

                                        type == "@video?" -> {
                                            message = resources.getString(R.string.isVideo)
                                        }

                                        type == "@audio?" -> {
                                            message = resources.getString(R.string.isInfoVoice)
                                        }

                                        type == "@location?" -> {
                                            message = resources.getString(R.string.isPosition)
                                        }

                                        type == "@ginvite?" -> {
                                            message = resources.getString(R.string.groupInvite)
                                        }

                                        type == "@vcinvite?" ||
                                                type == "@rcinvite?" ||
                                                type == "@meet?" -> {
                                            message = resources.getString(R.string.isConference)
                                        }

                                        type == "@redenv?" -> {
                                            message = resources.getString(R.string.isRedEnvelope)
                                        }

                                        type == "@gauth?" -> {
                                            message = resources.getString(R.string.GroupAuth)
                                        }

                                        type == "@transfer?" -> {
                                            if (!TextUtils.isEmpty(messageText)) {
                                                // Only the text before the embedded "@transfer?"
                                                // marker is written. Example: "Sent
                                                // 100@transfer?..." gives "Sent 100". A marker at
                                                // index 0, or none at all, leaves message null, so
                                                // no line is written.
                                                val index = messageText!!.indexOf("@transfer?")
                                                if (index > 0) {
                                                    message = messageText.substring(0, index)
                                                }
                                            }
                                        }

                                        type == "@qnr?" || type == "@casefunction?" -> {
                                            message = resources.getString(R.string.isQnr)
                                        }

                                        type == "@voip?" -> {
                                            message = resources.getString(R.string.isCall)
                                        }

                                        type == "@einvite?" -> {
                                            message = resources.getString(R.string.enterpriseInvite)
                                        }

                                        type == "@recall" -> {
                                            message = resources.getString(R.string.isRecall)
                                        }

                                        type == "@vccall?" -> {
                                            message = resources.getString(R.string.isVideoCall)
                                        }

                                        type == "@oriimage?" -> {
                                            // isSecurity chooses between the watermark label and
                                            // the original image label.
                                            message = if (isSecurity) {
                                                resources.getString(R.string.isWaterMark)
                                            } else {
                                                resources.getString(R.string.isOriginalImage)
                                            }
                                        }

                                        type == "@gift?" -> {
                                            message = resources.getString(R.string.isGift)
                                        }

                                        type == "@msgbox?" -> {
                                            message = resources.getString(R.string.isBroadCast)
                                        }

                                        else -> {
                                            // Any other kind writes the unknownType label followed
                                            // by the media content type, so even unknown kinds
                                            // leave a line.
                                            message = resources.getString(R.string.unknownType) + partType
                                        }
                                    }
                                    // Each message line is the time, a tab, the sender, a colon, a
                                    // tab and the text, ended by CRLF.
                                    if (!TextUtils.isEmpty(message)) {
                                        bw.write("$timeText\t$senderName:\t$message\r\n")
                                    }
                                }

                            // Flushes after each page; a later failure still deletes the whole
                            // file.
                            bw.flush()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The catch takes any Exception, not only I/O errors, so a parse or substring failure
            // also deletes the file.
            file.delete()
        }

        // The path is returned whether or not the export finished.
        return file.absolutePath
    }
}
