/*
 * Runs one of several startup or reset tasks chosen by an integer type and returns a result whose
 * kind depends on that type, so callers cast it. Types 0 to 2 resolve recently changed one-to-one,
 * group and service-circle room ids to rooms and return their titles joined by commas. Type 3
 * records member and message counts in Crashlytics, type 4 wipes caches, databases and preference
 * files, and type 5 requests celebrity data. Type 6 and every other value query the payment
 * binding.
 */
package app.home.compose

import android.content.Context
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.ixvinix.talrenor.bulletin.dao.MessagePlusBulletinDaoHelper
import com.ixvinix.talrenor.dao.ext.MessagePlusExtDaoHelper
import com.ixvinix.talrenor.dao.main.ChatRoomDao
import com.ixvinix.talrenor.dao.main.MemberDao
import com.ixvinix.talrenor.dao.main.MessageDao
import com.ixvinix.talrenor.dao.main.MessagePlusGiftDaoHelper
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.ApiPreferences
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.preference.ChatRoomPreferences
import com.ixvinix.talrenor.preference.ChatRoomReadTimePreferences
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.preference.FansPreferences
import com.ixvinix.talrenor.preference.FinancePreferences
import com.ixvinix.talrenor.preference.GiftPreferences
import com.ixvinix.talrenor.preference.MenuPreferences
import com.ixvinix.talrenor.preference.MigratePreferences
import com.ixvinix.talrenor.preference.MqttPreferences
import com.ixvinix.talrenor.preference.PushPreferences
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.preference.StickerDownloadStatusPreferences
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import com.ixvinix.talrenor.utils.parser.ResponseParser
import app.account.ChatRoomManager
import app.account.ContactManager
import app.account.GroupManager
import app.account.MemberManager
import app.account.MessageManager
import app.chat.ChatRoom
import app.chat.notify.ChatNotifyHelper
import app.chatroom.history.PaymentManager
import app.server.command.ServerCommandHandler
import files.FileUtils
import kotlinx.coroutines.CoroutineScope

class HomeStartupCoroutine(
    type: Int,
    context: Context
) : suspend (CoroutineScope) -> Any? {
    /**
     * Selects the branch in invoke: 0 to 6 have their own branches, and every other value,
     * negative ones included, takes the else branch.
     */
    private val type: Int = type
    private val context: Context = context

    /**
     * The result is a String for types 0 to 2 and Unit for 3 to 5. Type 6 returns the raw
     * payQueryBinding result, and any other type returns a two-element array. The scope is not
     * read.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (type) {
            0 -> {
                val manager = ChatRoomManager.getInstance()
                val rooms = ArrayList<ChatRoom>()
                val p2PChatRoomIdList =
                    ChatRoomDao.getInstance()
                        .getRecentlyChangeP2pChatRoomIdList(
                            context
                        )
                val size: Int = p2PChatRoomIdList.size
                // Ids for which the manager returns no room are skipped, so the title list can be
                // shorter than the id list.
                for (roomId in p2PChatRoomIdList) {
                    val room: ChatRoom? = manager.getRoomByUserId(context, roomId)
                    if (room != null) {
                        rooms.add(room)
                    }
                }
                // Rooms whose title is null are dropped. Titles "Ann" and "Bo" give "Ann,Bo", and
                // no rooms give an empty string, which the title producers treat as blank.
                return rooms.mapNotNull {
                    ChatNotifyHelper.getChatRoomTitle(
                        context,
                        it
                    )
                }.joinToString(",")
            }

            1 -> {
                val manager = ChatRoomManager.getInstance()
                val rooms = ArrayList<ChatRoom>()

                // Group rooms go through the same resolve-and-join steps as type 0.
                val groupRoomIdList =
                    ChatRoomDao.getInstance()
                        .getRecentlyChangeGroupChatRoomIdList(context)
                val size: Int = groupRoomIdList.size
                for (roomId in groupRoomIdList) {
                    val room: ChatRoom? = manager.getRoomByUserId(context, roomId)
                    if (room != null) {
                        rooms.add(room)
                    }
                }

                return rooms.mapNotNull {
                    ChatNotifyHelper.getChatRoomTitle(
                        context,
                        it
                    )
                }.joinToString(",")
            }

            2 -> {
                val manager = ChatRoomManager.getInstance()
                val rooms = ArrayList<ChatRoom>()

                // Service-circle rooms are resolved and joined the same way as the other two room
                // types.
                val offRoomIdList: List<String> =
                    ChatRoomDao.getInstance()
                        .getRecentlyChangeServiceCircleChatRoomIdList(
                            context
                        )
                val size: Int = offRoomIdList.size
                for (roomId in offRoomIdList) {
                    val room: ChatRoom? = manager.getRoomByUserId(context, roomId)
                    if (room != null) {
                        rooms.add(room)
                    }
                }

                return rooms.mapNotNull {
                    ChatNotifyHelper.getChatRoomTitle(
                        context,
                        it
                    )
                }.joinToString(",")
            }

            3 -> {
                // The manager instance is fetched before each count, but the returned instance is
                // not kept.
                MemberManager.getInstance()
                val memberCount = MemberDao.getInstance().getMemberCount(context)
                // The custom keys attach these counts to later crash reports under the given
                // names.
                Firebase.crashlytics.setCustomKey("All Member count", memberCount)
                MessageManager.getInstance()
                val messageCount = MessageDao.getInstance().getMessageCount(context)
                Firebase.crashlytics.setCustomKey("All Message count", messageCount)
                // Returns Unit, so a caller of this type gets no data back.
                return Unit
            }

            4 -> {
                // Wipe cached managers, local databases and stored preferences

                ChatRoomManager.getInstance().clearCache()

                // Four member caches are cleared one by one on the same manager instance.
                val manager = MemberManager.getInstance()
                manager.memberCache.clear()
                manager.friendListCache.clear()
                manager.notFriendListCache.clear()
                manager.specialUserIds.clear()

                MessageManager.getInstance().clearAll()
                ContactManager.getInstance().clearCache()
                val groupManager = GroupManager.getInstance()
                groupManager.groupCache.clear()

                // Two databases are named by the FileUtils prefix plus a base name; the other four
                // use fixed file names.
                context.deleteDatabase("mplus_main.db")
                context.deleteDatabase("mplus_bulletin.db")
                context.deleteDatabase(FileUtils.getDatabasePrefix(context) + "messagePlusExt")
                context.deleteDatabase(FileUtils.getDatabasePrefix(context) + "messagePlus")
                context.deleteDatabase("mplus_gift.db")
                context.deleteDatabase("sticker_transaction.db")

                // The DAO helpers are released only after all six database files have been
                // deleted.
                MessagePlusMainDaoHelper.release()
                MessagePlusBulletinDaoHelper.release()
                MessagePlusLegacyDaoHelper.release()
                MessagePlusExtDaoHelper.release()
                MessagePlusGiftDaoHelper.release()

                // Each preference file below is deleted, and then the matching holder's cached
                // field is set to null. Every file name is paired with one holder.
                context.deleteSharedPreferences(
                    "MESSAGE_PLUS_PREFS"
                )

                context.deleteSharedPreferences(
                    "MESSAGE_PLUS_PREFS_FOR_STATUS"
                )
                // Both preference references are cleared before init runs again with the same
                // context, so init starts from null fields after their two files were deleted.
                AppPreferences2.messagePrefs = null
                AppPreferences2.statusPrefs = null
                AppPreferences2.init(context)

                // The cached account fields are reset; the headshot uses -1 as its reset value, not
                // null.
                AppPreferences2.userId = null
                AppPreferences2.msisdn = null
                AppPreferences2.countryCodeMsisdn = null
                AppPreferences2.nickname = null
                AppPreferences2.sessionId = null
                AppPreferences2.deviceUid = null
                AppPreferences2.headshot = -1
                AppPreferences2.statusMsg = null

                context.deleteSharedPreferences("MESSAGE_PLUS_PREFS_FOR_API")
                ApiPreferences.instance = null

                context.deleteSharedPreferences("MESSAGE_PLUS_PREFS_FOR_APPLICATION")
                AppPreferences.instance = null

                context.deleteSharedPreferences("MESSAGE_PLUS_PREFS_FOR_CELEBRITY_ACTIVITY")
                CelebrityPreferences.instance = null

                context.deleteSharedPreferences("MESSAGE_PLUS_PREFS_FOR_CHAT_ROOM")
                ChatRoomPreferences.instance = null

                context.deleteSharedPreferences("MESSAGE_PLUS_PREFS_FOR_ENTERPRISE")
                EnterprisePreferences.instance = null

                context.deleteSharedPreferences("MESSAGE_PLUS_PREFS_FOR_MIGRATE")
                MigratePreferences.instance = null

                context.deleteSharedPreferences("MESSAGE_PLUS_PREFS_FOR_MQTT")
                MqttPreferences.instance = null

                context.deleteSharedPreferences("MESSAGE_PLUS_PREFS_FOR_MENU")
                MenuPreferences.instance = null

                context.deleteSharedPreferences("MESSAGE_PLUS_PREFS_FOR_PUSH")
                PushPreferences.instance = null

                context.deleteSharedPreferences("MESSAGE_PLUS_PREFS_FOR_REGISTER")
                RegisterPreferences.instance = null

                context.deleteSharedPreferences("MESSAGE_PLUS_PREFS_FOR_STICKERDOWNLOADSTATUS")
                StickerDownloadStatusPreferences.instance = null

                context.deleteSharedPreferences("MESSAGE_PLUS_PREFS_FOR_VOIP")
                VoipPreferences.instance = null

                context.deleteSharedPreferences("MESSAGE_PLUS_PREFS_FOR_FINANCE")
                FinancePreferences.instance = null

                // The read-time file is deleted and its holder cleared before the two badge
                // helpers clear the stored latest read times for normal and fan chat rooms.
                context.deleteSharedPreferences("CHATROOM_LATEST_READ_TIME")
                ChatRoomReadTimePreferences.instance = null
                ChatBadgeCountUtils.clearAllChatRoomsReadLatestTime(context)
                ChatBadgeCountUtils.clearAllFansChatRoomsReadLatestTime(context)

                context.deleteSharedPreferences("MESSAGE_PLUS_PREFS_FOR_FANS")
                FansPreferences.instance = null

                context.deleteSharedPreferences("MESSAGE_PLUS_PREFS_FOR_GIFT")
                GiftPreferences.instance = null

                val serverCommandHandler = ServerCommandHandler.getInstance()

                // The cache directories are cleared last, after every database and preference file
                // is gone, through a call on the handler class.
                ServerCommandHandler.clearCacheDirs(context)
                return Unit
            }

            5 -> {
                // The request and head lists each hold the single entry "getCelebrity".
                val request = arrayListOf<String?>("getCelebrity")

                val head = arrayListOf<String?>("getCelebrity")

                ApiProcessor.getCelebrity(
                    context,
                    request,
                    head
                )
                return Unit
            }

            6 -> {

                // Returns the binding query result unparsed; the else branch parses the result of
                // the same call.
                return PaymentManager.getInstance().payQueryBinding(context)
            }

            else -> {

                // The same result is parsed twice: index 0 of the returned array holds the result
                // code and index 1 the message text for this context.
                val result: String? = PaymentManager.getInstance().payQueryBinding(context)
                return arrayOf<String?>(
                    ResponseParser.parseResultCode(result),
                    ResponseParser.parseMessageText(
                        context,
                        result
                    )
                )
            }
        }
    }

}
