/*
 * Runs one background maintenance job on its own thread, and the integer type given at
 * construction picks both the job and the thread name. Each branch of run is independent and
 * handles its own failures. The jobs are: notifying a failed message, checking the resource time,
 * purging history and cleaning the database, refreshing friend enterprise info, sending a helper
 * message, fetching the init config, loading badge counts, and loading pinyin tables. The resource
 * and housekeeping branches set flags in DynamicData and clear them in finally, so callers reading
 * those flags see them reset even after an error.
 */
package app.chat.sync

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.text.TextUtils
import androidx.core.content.edit
import app.account.ChatRoomManager
import app.account.MemberManager
import app.account.MessageManager
import app.account.OpenGraphManager
import app.account.PendingMessageManager
import app.account.VideoCallMessageHandler
import app.chatroom.history.HistoryApi
import app.chat.notify.PinyinTableLoader
import app.util.AppUtils
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.api.json.HistoryResetChatroomBoundaryJson
import com.ixvinix.talrenor.dao.main.EnterpriseAccountInfoDao
import com.ixvinix.talrenor.dao.main.OpenGraphProtocolMessageDao
import com.ixvinix.talrenor.dao.main.PendingTolistMessageDao
import com.ixvinix.talrenor.dao.main.ReadMessageDao
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.MenuPreferences
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import files.FileUtils
import friend.FriendUtils
import app.chat.image.MessageManager as MessageResultManager
import org.json.JSONException
import org.json.JSONObject
import util.TimeUtils

/**
 * The thread name comes from the same type: 0 and any value not listed get
 * "checkErrorMessageThread".
 */
class HousekeepingThread(private val context: Context,
                         val type: Int): Thread(when(type) {
  1 -> "initialResourceXmlsThread"
  2 -> "systemHouseKeepingThread"
  3 -> "queryFriendEnterpriseInfosThread"
  4 -> "sendHelpMessageThread"
  5 -> "init config"
  6 -> "load_badge_count"
  7 -> "loadBopomoOrderThread"
  else -> "checkErrorMessageThread"
}) {

  override fun run() {
    // Reused by several branches, so each branch assigns it before reading it.
    var sp: SharedPreferences
    when (type) {
      0 -> {
        val ms = MessageManager.getInstance().getErrorMessagesGroupByChatRoom(context)
        if (!ms.isEmpty()) {
          // Only the first message without a client key or without a send result is notified
          for (m in ms) {
            // A message with an empty client key is notified and the loop stops, so at most one
            // message is notified per run.
            if (TextUtils.isEmpty(m.clientKey)) {
              AppUtils.notifyMessage(context, m)
              break
            }

            // A message with a client key is notified only when no send result is stored for its
            // txId; messages that have both are skipped and the loop goes on.
            if (!MessageResultManager.getInstance().hasMessageResult(m.txId)) {
              AppUtils.notifyMessage(context, m)
              break
            }
          } // for (m in ms)
        } // if (!ms.isEmpty())
      }

      1 -> {
        try {
          // Set before the work and cleared in finally, so the flag never stays true after an
          // exception.
          DynamicData.isParsingResourceXML = true
          if (!DynamicData.isDeleteAccount) {
            val resourceTime = AppPreferences2.getResourceTime()
            val updateTime = ServerUrls.defaultResourceTime
            // The chat service message with code 4 is sent only when the stored resource time
            // equals the default one, and it carries that time as text.
            if (resourceTime == updateTime) {
              AppUtils.sendChatServiceMessage(context, 4,
                      updateTime.toString() + "")
            }
          }
        } catch (e: Exception) {
          Log.e("HousekeepingThread", "initialResourceXmls failed", e)
        } finally {
          DynamicData.isParsingResourceXML = false
        }
      }

      2 -> {
        try {
          val menuPreferences = MenuPreferences.getInstance(context)
          sp = menuPreferences.preferences
          // A missing key or 0 days disables the server-side history reset and the local purge.
          val cleanDays = sp.getInt("APP_HOUSE_KEEPING_DAYS", 0)
          if (cleanDays > 0) {
            val chatRooms = ChatRoomManager.getInstance().getChatRoomIds(context)
            // The reset boundary is requested for every local chat room id, and messages are
            // purged locally only when the response is non-null and reports success.
            val json: HistoryResetChatroomBoundaryJson? = HistoryApi.fetchResetChatroomBoundary(cleanDays,
                    AppPreferences2.getUserId(), ArrayList(chatRooms))
            if (json != null && json.isSuccess) {
              val timestamp = TimeUtils.getPurgeTime(cleanDays)
              // A purge time of 0 skips the purge and its broadcast.
              if (timestamp != 0L) {
                MessageManager.getInstance().purgeOldMessages(context, timestamp)
                AppUtils.broadcastFriendsCode(context, true, 102, 0)
              }
            }
          }

          // This second part runs whatever the purge did, and reads and writes app preferences
          // instead of menu preferences.
          val appPreferences = AppPreferences.getInstance(context)
          sp = appPreferences.preferences
          val lastPurgeTime = sp.getLong("system_house_keeping_last_time", 0)
          // The file and database cleanup below runs only when 24 hours have passed since the
          // stored time, which defaults to 0 when it was never saved.
          if (TimeUtils.isHoursPassed(24, lastPurgeTime)) {
            FileUtils.cleanUpFiles(context)
            MessageManager.getInstance().deleteOrphanMessages(context)
            VideoCallMessageHandler.getInstance()
            TimeUtils.getExpiredTime(1).let {
              ReadMessageDao.getInstance().deleteByExpiredCreateDate(context, it.toString())
            }
            ReadMessageDao.getInstance().deleteOrphanMessageMember(context)

            PendingMessageManager.getInstance()
            PendingTolistMessageDao.getInstance().deleteByExpiredCreateDate(
              context, TimeUtils.getExpiredTime(1).toString()
            )

            OpenGraphManager.getInstance()
            OpenGraphProtocolMessageDao.getInstance().deleteOrphanOpenGraphProtocolInfo(
                    context
            )
            // The run time is saved only after every cleanup step has finished, so a failure
            // earlier leaves the old time and the cleanup is tried again next time.
            val purgeTime = System.currentTimeMillis()
            val editor = sp.edit()
            editor.putLong("system_house_keeping_last_time", purgeTime)
            editor.apply()
          }
        } catch (e: Exception) {
          e.message
        } finally {
          // Cleared whether or not the cleanup threw.
          DynamicData.isHouseKeeping.set(false)
        }
      }

      3 -> {
        val queryFriendEnterpriseInfos = FriendUtils.queryFriendEnterpriseInfos(context)
        // With no enterprise account of the user's, stored enterprise account info and the
        // in-memory friend list are cleared instead of querying the friends.
        if (!queryFriendEnterpriseInfos.isEmpty()) {
          UserInfoApiProcessor.queryFriends(context)
        } else {
          val manager = MemberManager.getInstance()
          EnterpriseAccountInfoDao.getInstance().deleteEnterpriseAccountInfo(context)
          manager.clearFriendList()
        }
      }

      4 -> {
        try {
          ApiProcessor.sendHelperMessage(context.applicationContext, ArrayList(), ArrayList())
        } catch (e: Exception) {
          e.message
        }
      }

      5 -> {
        super.run()
        // Posts an empty body to the InitConfig endpoint, and an empty response skips all parsing.
        val responseBody = HttpProcessor.post(ServerUrls.getApiUrl()
                + "InitConfig", "")

        if (!TextUtils.isEmpty(responseBody)) {
          try {
            val config = JSONObject(responseBody)
            // A missing "cause" throws JSONException, which is caught below, and only "0" leads to
            // storing the domains.
            val cause = config.getString("cause")
            if (cause == "0") {
              val meet_domains: MutableList<String> = ArrayList()
              val domains = config.optJSONArray("meetDomain")
              if (domains != null) {
                for (i in 0 until domains.length()) {
                  val domain = domains.getString(i)
                  meet_domains.add(domain)
                }
              }

              sp = AppPreferences.getInstance(context).preferences
              sp.edit {
                // Domains are stored comma-joined, so ["a","b"] becomes "a,b", and a missing array
                // stores an empty string.
                this.putString("MEET_DOMAIN", TextUtils.join(",", meet_domains.toTypedArray()))
              }

              val qr_domains = config.optJSONArray("qrDomain")
              // Stored as the array's JSON text, so ["x","y"] is saved with its brackets and
              // quotes, and a missing array passes null.
              val qr_domains_result = qr_domains?.toString()
              sp = AppPreferences.getInstance(context).preferences
              sp.edit {
                this.putString("QR_DOMAIN", qr_domains_result)
              }
            } else {
              config.getString("text")
            }
          } catch (e: JSONException) {
            e.message
          }
        }
      }

      6 -> {

        MessageManager.getInstance().getUnReadMessageTxIdsGroupByChatRoom(context).let {
          for ((key, unreadMessages) in it) {
            // Each chat room gets its count of unread tx ids, and the first id its collection
            // yields is saved as the oldest one; for example, three ids give a count of 3.
            val badgeCount = unreadMessages.size
            var txId: String? = null

            // With an empty collection the count is set to 0 and the stored oldest id is left
            // unchanged.
            if (unreadMessages.iterator().hasNext()) {
              txId = unreadMessages.iterator().next()
            } // if (unreadMessages.iterator().hasNext())

            ChatBadgeCountUtils.setBadgeCounts(key, badgeCount)

            if (txId != null) {
              ChatBadgeCountUtils.setOldestBadgeCountTxId(key, txId)
            }
          } // for ((key, unreadMessages) in it)
        }


        // The tag-me counts are replaced as a whole map after the per-room badge counts are set.
        ChatBadgeCountUtils.setUnReadTagMeCountMap(
          MessageManager.getInstance().getUnReadTagMeCountGroupByChatRoom(context)
        )

        AppUtils.broadcastFriendsCode(context, false, 102, 0)
      }

      else -> {
        // Covers type 7 and every type outside 0 to 6.
        PinyinTableLoader.initZuyinTables(context)
      }
    } // when
  }
}
