/*
 * Handles incoming TcpObjects in one of three ways, chosen by the constructor's type, and also
 * parses bulletin replies and reads a sticker category table. For type 5 and type 6, handle()
 * changes the TcpObject in place. Type 5 returns false only for club objects, and type 6 always
 * returns false. Every other type records read receipts and returns true. The companion lazily
 * creates two shared handlers with types 0 and 9, so both take the read-receipt path. The
 * companion's sticker helpers filter StickerCategoryTable by the code from getLanguageCode, and
 * every one that opens a cursor releases it through closeCursor in a finally block.
 */
package com.ixvinix.talrenor.utils.parser

import android.app.NotificationManager
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import app.account.ChatRoomManager
import app.account.MemberManager
import app.account.MessageManager
import app.account.PendingMessageManager
import app.chat.session.BulletinCache
import app.chat.image.TcpObject
import app.chat.notify.ChatNotifyHelper
import app.filter.SearchFilter
import app.handler.TcpObjectHandler
import app.util.AppUtils
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.bulletin.dao.AttachmentDao
import com.ixvinix.talrenor.bulletin.dao.BulletinDao
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.dao.main.PendingTolistMessageDao
import com.ixvinix.talrenor.dbinfo.sticker.StickerCategoryTable
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.preference.PushPreferences
import com.ixvinix.talrenor.ui.sticker.util.StickerUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * Each instance handles TcpObjects according to its type: 5 handles club updates, 6 turns the
 * extra field into JSON text, and every other value records read receipts.
 */
// The other interfaces and the no-argument constructor the shrinker had merged in here are
// library code; the handler chain's members stay.
class PlusResponseHandler(@JvmField val type: Int) : TcpObjectHandler, SearchFilter {

    override fun matches(context: Context, tag: String, ch: TcpObject): Boolean {
        val chatType = ch.chatType
        val message = ch.text

        return "@gchat?" == chatType && TextUtils.isEmpty(message)
    }

    override fun handle(
        context: Context,
        ch: TcpObject,
    ): Boolean {
        var resultReturn = true
        // The branch is fixed per instance by type, and the companion's shared handlers use 0 and
        // 9, so both of those land in the else branch.
        when (type) {
            5 -> {
                val typeId = ch.club
                val groupID = ch.clubGroupId
                val action = ch.module
                // Only club objects are changed here; for any other club value the object is left
                // as is and the method returns true.
                if ("club" == typeId) {
                    // These three actions only refresh the user's own profile through querySelf
                    // before the relabelling below.
                    if ("fans" == action || "appAdminCampaign" == action || "appAdminManage" == action) {
                        UserInfoApiProcessor.querySelf(context)
                    } else if ("user" == action) {
                        val serviceUserIds =
                            CelebrityPreferences.getInstance(context).celebrityManagerAccounts

                        // Both preferences hold ids joined with "@", and split drops trailing
                        // empty pieces, so "a@b@" becomes [a, b] while a null preference becomes
                        // an empty list.
                        val serviceUserList: MutableList<String> = if (serviceUserIds != null) {
                            serviceUserIds.split("@".toRegex()).dropLastWhile { it.isEmpty() }
                                .toMutableList()
                        } else {
                            ArrayList()
                        }

                        // This reads the service club manager ids, kept apart from the celebrity
                        // manager accounts in serviceUserIds, before groupID is removed.
                        val savedCelebrityAccounts =
                            CelebrityPreferences.getInstance(context).serviceClubManagerUserId
                        val cachedCelebrityAccounts: MutableList<String> = if (savedCelebrityAccounts != null) {
                            savedCelebrityAccounts.split("@".toRegex()).dropLastWhile { it.isEmpty() }
                                .toMutableList()
                        } else {
                            ArrayList()
                        }
                        // remove drops only the first occurrence of groupID from each list; an id
                        // that is not there leaves the list unchanged.
                        serviceUserList.remove(groupID)
                        cachedCelebrityAccounts.remove(groupID)
                        ChatRoomManager.getInstance()
                            .deleteFansRooms(context, groupID)

                        val memberManager = MemberManager.getInstance()
                        // Every fans friend of this group has its fans value for the group
                        // adjusted by -1 before the group's chat notifications are removed.
                        for (member in MemberManager.getFansFriends2(context, groupID)) {
                            memberManager.updateFansValue(context, -1, member.userId, groupID)
                        }
                        ChatNotifyHelper.removeChatRooms(context, groupID)

                        // Each list is written back to the preference it was read from, with
                        // groupID removed.
                        CelebrityPreferences.getInstance(context)
                            .celebrityManagerAccounts =
                            serviceUserList.joinToString("@")
                        CelebrityPreferences.getInstance(context)
                            .serviceClubManagerUserId =
                            cachedCelebrityAccounts.joinToString("@")
                        // The fans channel is deleted only when no service club manager id is
                        // left; for example, "g1@g2" with groupID g2 leaves "g1", so the channel
                        // stays.
                        if (cachedCelebrityAccounts.isEmpty()) {
                            val nm =
                                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            nm.deleteNotificationChannel(
                                PushPreferences.getInstance(context).fansChannelId
                            )
                        }
                        AppUtils.broadcastFriendsMessage(
                            context,
                            groupID,
                            null,
                            true,
                            219,
                            48
                        )
                        AppUtils.broadcastFriendsEvent(
                            context,
                            null,
                            102,
                            0,
                            true
                        )
                    }
                    // Whatever the action, a club object is relabelled to "@chat?" in both
                    // chatType and status. Because matches() requires "@gchat?", a relabelled
                    // object no longer matches it.
                    resultReturn = false
                    ch.chatType = "@chat?"
                    ch.status = "@chat?"
                }
            }

            6 -> {
                try {
                    val rawText = ch.extra
                    // A null or empty extra leaves the text untouched.
                    if (!TextUtils.isEmpty(rawText)) {
                        val json = JSONObject()
                        json.put("text", ch.text)

                        // The extra is read as "&"-separated key=value pairs; with extra
                        // "a=1&b&c=x=y", b has no "=" and is skipped, and c takes everything after
                        // its first "=" ("x=y") before urlDecode.
                        val tokens = rawText.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        for (field in tokens) {
                            val pos = field.indexOf("=")
                            if (pos != -1) {
                                val key = field.substring(0, pos)
                                val decodedValue = AppUtils.urlDecode(field.substring(pos + 1))
                                // A key that appears again overwrites the earlier value, and a key
                                // named "text" replaces the original message text put above.
                                json.put(key, decodedValue)
                            }
                        }
                        // The text is replaced only after every pair is added; a JSONException
                        // skips this line and leaves the original text.
                        ch.text = json.toString()
                    }
                } catch (e: JSONException) {
                }
                // Type 6 returns false whether or not the conversion happened.
                resultReturn = false
            }

            else -> {

                // toId holds reader ids joined with "+"; when it is empty, nothing is recorded and
                // the method still returns true.
                val toId = ch.to
                val msgId = ch.messageId
                if (!TextUtils.isEmpty(toId)) {
                    // find message
                    val room = ChatRoomManager.getInstance()
                        .getRoomByUserId(context, ch.groupId)

                    // If no room exists for the object's groupId, the receipt is dropped.
                    if (room != null) {
                        val msg =
                            MessageManager.getInstance().findMessage(context, room, msgId)
                        // A receipt for a message that is not stored yet is kept as a pending
                        // record of message id, groupId and toId, but only when both ids are
                        // non-empty.
                        if (msg == null) {
                            PendingMessageManager.getInstance()
                            if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(toId)) {
                                PendingTolistMessageDao.getInstance()
                                    .createPendingToListMessage(
                                        context,
                                        msgId,
                                        ch.groupId,
                                        toId
                                    )
                            }
                        } else {
                            // The count is the number of "+"-separated pieces after trailing empty
                            // ones are dropped; "u1+u2+u3" gives 3, and "u1+u2+" gives 2.
                            val totalReaded =
                                toId.split("\\+".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray().size
                            // The stored message is matched by room.id and its txId, and it gets
                            // both the reader list and its count before the friends list is
                            // notified for its chat room.
                            MessageManager.getInstance()
                                .updateToIdAndCount(
                                    context,
                                    room.id,
                                    msg.txId,
                                    toId,
                                    totalReaded
                                )

                            AppUtils.notifyFriendsList(
                                context,
                                202,
                                msg.chatRoomId,
                                true
                            )
                        }
                    }
                }
                // The read-receipt path returns true even when nothing was found or stored.
                resultReturn = true
            }
        }

        return resultReturn
    }

    /**
     * Each parse method is synchronized on this instance, so calls on one shared handler run one
     * at a time.
     */
    @Synchronized
    fun parseResultText(text: String?): String {
        try {
            // Null, empty or malformed text gives ""; a reply without "result" also gives "",
            // because optString defaults to an empty string.
            if (TextUtils.isEmpty(text)) {
                return ""
            }

            val json = JSONObject(text)
            return json.optString("result")
        } catch (e: Exception) {
            return ""
        }
    }

    @Synchronized
    fun parseMessageText(text: String?): String {
        // There is no empty check here, so any parse exception returns "", and a missing "text"
        // field also yields "".
        try {
            val json = JSONObject(text)
            val message = json.optString("text")


            return message
        } catch (e: Exception) {
            return ""
        }
    }

    @Synchronized
    fun parseBulletinResponse(context: Context, text: String?): String {
        // The code is kept outside the try, so a failure after the result is read still returns
        // that code, and a failure in JSON parsing returns "".
        var resultCode = ""
        try {
            if (TextUtils.isEmpty(text)) {
                return ""
            }
            val json = JSONObject(text)
            resultCode = json.optString("result")
            // Only "00" writes anything; any other code is returned without touching the bulletin
            // or its attachments.
            if (resultCode == "00") {
                val gid = json.optString("groupId")
                var ownerId = json.optString("eauserId")
                val bulletinId = json.optInt("bulletinId")
                var updateTime = json.optString("updateTime")
                val title = json.optString("bulletinTitle")
                val content = json.optString("textContent")
                val postUserId = json.optString("muserId")
                val postTime = json.optString("postTime")
                val count = json.optInt("attachCount")
                // A non-empty groupId replaces eauserId as the owner used for both the bulletin
                // and its new attachments.
                if (!TextUtils.isEmpty(gid)) {
                    ownerId = gid
                }
                // An empty updateTime falls back to postTime.
                if (TextUtils.isEmpty(updateTime)) {
                    updateTime = postTime
                }

                BulletinCache.getInstance()
                val bulletin =
                    BulletinDao.getInstance().getBulletinById(context, bulletinId)
                // An existing bulletin gets only its update time, title, content and attachment
                // count refreshed, while a new one is inserted with its owner, poster and post
                // time as well.
                if (bulletin != null) {
                    BulletinCache.getInstance()
                    BulletinCache.updateBulletin(
                        context,
                        bulletin,
                        updateTime,
                        title,
                        content,
                        count
                    )
                } else {
                    BulletinCache.getInstance()
                    BulletinCache.insertBulletin(
                        context,
                        bulletinId,
                        ownerId,
                        postUserId,
                        postTime,
                        updateTime,
                        title,
                        content,
                        count,
                        true
                    )
                }

                val attachData = json.optJSONArray("attachData")
                // A reply without an attachData array deletes every stored attachment of this
                // bulletin.
                if (attachData == null) {
                    BulletinCache.getInstance()
                    AttachmentDao.getInstance()
                        .deleteAttachmentByBulletinId(context, bulletinId)
                    return resultCode
                }

                // compare old cache attachments
                BulletinCache.getInstance()
                // Cached ids found in the reply are removed from this list, so whatever is left
                // after the loop is deleted; cached [1,2,3] with reply ids 2 and 4 inserts 4 and
                // deletes 1 and 3.
                val cachedAttachIds =
                    AttachmentDao.getInstance().getAttachmentIdsByBulletinId(context, bulletinId)

                var i = 0
                while (i < attachData.length()) {
                    val attachment = attachData.optJSONObject(i)
                    val attachId = attachment.optInt("attachId")
                    // An id of 0, which optInt also returns for a missing attachId, is neither
                    // inserted nor protected from deletion.
                    if (attachId != 0) {
                        if (!cachedAttachIds.contains(attachId)) {
                            val attachTime = attachment.optString("timestamp")
                            val fileName = attachment.optString("filename")
                            val contentType = attachment.optString("contentType")
                            val attachType = attachment.optString("attachType")
                            val previewUrl = attachment.optString("previewUrl")
                            val attachUrl = attachment.optString("attachUrl")
                            BulletinCache.getInstance()
                            BulletinCache.insertAttachment(
                                context,
                                attachId,
                                attachTime,
                                fileName,
                                attachType,
                                contentType,
                                previewUrl,
                                attachUrl,
                                bulletinId,
                                ownerId
                            )
                        } else {
                            // This removes by the value attachId, and it relies on cachedAttachIds
                            // being a collection of boxed ids rather than an index-based call.
                            cachedAttachIds.remove(attachId)
                        }
                    }
                    i++
                }

                for (oldId in cachedAttachIds) {
                    BulletinCache.getInstance()
                    AttachmentDao.getInstance().deleteAttachmentById(context, oldId)
                }
                return resultCode
            }
        } catch (e: Exception) {
            return resultCode
        } finally {
            val logFormat = LogUtil.dateFormat
        }

        return resultCode
    }

    companion object {
        @JvmField
        var instance: PlusResponseHandler? = null

        @JvmField
        var secondaryInstance: PlusResponseHandler? = null

        @JvmStatic
        fun getInstance(): PlusResponseHandler {
            // The instance is created at most once, under the class lock, with type 0, which takes
            // the read-receipt branch of handle.
            if (instance == null) {
                synchronized(PlusResponseHandler::class.java) {
                    if (instance == null) {
                        instance = PlusResponseHandler(0)
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        val secondInstance: PlusResponseHandler?
            get() {
                // The second handler is created on first access with type 9, which also takes the
                // read-receipt branch.
                if (secondaryInstance == null) {
                    secondaryInstance = PlusResponseHandler(9)
                }
                return secondaryInstance
            }

        /** The second shared instance (type 9), as the Java callers name it. */
        @JvmStatic
        fun getSecondaryInstance(): PlusResponseHandler = secondInstance!!

        @JvmStatic
        fun getLanguageCode(): String {
            // "cn" maps to "CN" and "en" to "EN"; any other or unset language maps to "TW", which
            // is the LANG value that every category query and delete below uses.
            when (AppPreferences2.getLanguage()) {
                "cn" -> return "CN"
                "en" -> return "EN"
            }
            return "TW"
        }

        @JvmStatic
        fun getBannerImageUrls(context: Context, categoryId: String): ArrayList<String> {
            val urls = ArrayList<String>()
            var cursor: Cursor? = null
            try {
                val db = MessagePlusLegacyDaoHelper.getInstance(context).readableDatabase
                // Only rows of this category with a non-empty BANNER_IMG in the current language
                // are read, and each value passes through StickerUtil.covertUrl.
                cursor = db?.query(
                    StickerCategoryTable.tableName(),
                    arrayOf("BANNER_IMG"),
                    "CATEGORY_ID=? and BANNER_IMG != '' and LANG = ?",
                    arrayOf(categoryId, getLanguageCode()), null, null, null
                )
                // With no database, cursor or rows, the empty list is returned, and the finally
                // block still closes the cursor.
                if (cursor == null || !cursor.moveToFirst()) {
                    return urls
                }
                do {
                    val imageBanner = cursor.getString(0)
                    urls.add(StickerUtil.covertUrl(imageBanner))
                } while (cursor.moveToNext())
            } catch (e: Exception) {
                // An exception stops the loop, and the urls gathered so far are returned.
                e.message
            } finally {
                closeCursor(cursor)
            }
            return urls
        }

        @JvmStatic
        fun getBannerSetIds(context: Context, categoryId: String): ArrayList<String> {
            val setIds = ArrayList<String>()
            var cursor: Cursor? = null

            try {
                val db = MessagePlusLegacyDaoHelper.getInstance(context).readableDatabase
                // This works like getBannerImageUrls, except that BANNER_SETID values are returned
                // without conversion.
                cursor = db.query(
                    StickerCategoryTable.tableName(),
                    arrayOf("BANNER_SETID"),
                    "CATEGORY_ID=? and BANNER_SETID != '' and LANG = ?",
                    arrayOf(categoryId, getLanguageCode()), null, null, null
                )
                if (cursor == null || !cursor.moveToFirst()) {
                    return setIds
                }
                do {
                    val imageBanner = cursor.getString(0)
                    setIds.add(imageBanner)
                } while (cursor.moveToNext())
            } catch (e: Exception) {
                e.message
            } finally {
                closeCursor(cursor)
            }
            return setIds
        }

        @JvmStatic
        fun closeCursor(cursor: Cursor?) {
            try {
                // It accepts null and ignores close errors, so finally blocks can call it whether
                // or not the query succeeded.
                if (null != cursor && !cursor.isClosed) {
                    cursor.close()
                }
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun getCategoryLists(context: Context): ArrayList<ArrayList<String>> {
            var cursor: Cursor? = null
            val categoryIds = ArrayList<String>()
            val categoryNames = ArrayList<String>()
            val lists = ArrayList<ArrayList<String>>()
            try {
                val db = MessagePlusLegacyDaoHelper.getInstance(context)?.readableDatabase
                // Grouping on both columns gives one row per distinct id and name pair, sorted by
                // CATEGORY_ID ascending.
                cursor = db?.query(
                    StickerCategoryTable.tableName(),
                    arrayOf(
                        "CATEGORY_ID",
                        "CATEGORY_NAME"
                    ),
                    "LANG= ?",
                    arrayOf(getLanguageCode()),
                    "CATEGORY_ID,CATEGORY_NAME",
                    null,
                    "CATEGORY_ID ASC"
                )
                if (cursor != null && cursor.moveToFirst()) {
                    categoryNames.clear()
                    categoryIds.clear()
                    do {
                        val categoryId = cursor.getString(0)
                        val categoryName = cursor.getString(1)
                        // A null id or name ends the read early; rows (1,A), (2,null), (3,C) give
                        // [[1],[A]], because the finally block still adds both lists to the
                        // returned object.
                        if (categoryName == null || categoryId == null) {
                            return lists
                        }
                        categoryNames.add(categoryName)
                        categoryIds.add(categoryId)
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                e.message
            } finally {
                closeCursor(cursor)
                // The result always holds exactly two parallel lists, ids at index 0 and names at
                // index 1, even when the lists are empty or an exception occurred.
                lists.add(categoryIds)
                lists.add(categoryNames)
            }
            return lists
        }

        @JvmStatic
        fun clearCategoriesByLanguage(context: Context): Boolean {
            try {
                val db = MessagePlusLegacyDaoHelper.getInstance(context).writableDatabase
                // Only rows of the current language are deleted; true means the delete ran without
                // an exception, however many rows it removed.
                db.delete(
                    StickerCategoryTable.tableName(),
                    "LANG = ? ",
                    arrayOf(getLanguageCode())
                )
                return true
            } catch (e: Exception) {
            }
            return false
        }
    }
}
