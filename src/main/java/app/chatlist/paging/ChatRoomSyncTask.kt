/*
 * Runs a one-at-a-time sync of the chat room list. Once the app is visible, it marks the shared
 * state as Syncing, fetches the room history and parses it into rooms, then refreshes the device
 * profile; after a successful cloud restore it also runs the recent-days check. The shared state
 * and a class-wide flag both gate entry, and the finally block resets both whatever happens, so
 * later calls can run again.
 */
package app.chatlist.paging

import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.preference.ChatRoomPreferences
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.chatlist.component.SyncChatRoomListHelper
import com.ixvinix.talrenor.ui.chatroom.component.HistoryMessageParser
import com.ixvinix.talrenor.ui.state.SyncChatRoomListData
import app.chatroom.history.HistoryApi
import app.parser.ChatRoomListParser
import app.support.RecentDaysChecker
import app.util.AppUtils
import kotlinx.coroutines.delay
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class ChatRoomSyncTask(private val helper: SyncChatRoomListHelper) {

    private companion object {
        /**
         * Shared by every instance of the task, so two helpers cannot sync at the same time.
         */
        val running = AtomicBoolean(false)
    }

    // prevent the parallel run of this job.
    suspend fun run(): Boolean {
        LogUtil.logDateFormat
        // prevent multiple call.
        val syncData = SyncChatRoomListData
        // Reading and then setting the state are separate steps, so a running flag is also
        // claimed atomically to keep two callers starting together from both proceeding.
        if(syncData.state.value == SyncChatRoomListData.State.Syncing) return false
        if(!running.compareAndSet(false, true)) return false

        var hasChatList = false
        val context = helper.appContext

        try {
            // When this wait returns false nothing is fetched, but the finally block still sets
            // Finish and the call returns false.
            if(AppUtils.waitUntilAppVisible(context)){
                syncData.updateState(SyncChatRoomListData.State.Syncing)
                if(!DynamicData.isLoginDs) {
                    // Without the login flag set, the fetch waits two seconds first.
                    delay(2000)
                }

                val historyApiResponse = HistoryApi.fetchChatroomList()
                if (historyApiResponse != null) {
                    val resultJson = JSONObject(historyApiResponse)
                    // getString throws when the key is missing; the catch below takes it and the
                    // result stays false.
                    val resultCode = resultJson.getString("resultCode")
                    LogUtil.logDateFormat
                    if (resultCode == "00") {
                        val chatRoomListParser = ChatRoomListParser()
                        chatRoomListParser.historyMessageParser = HistoryMessageParser()
                        hasChatList = chatRoomListParser.parseChatRooms(context, resultJson)
                        val processor = RegisterApiProcessor()
                        processor.userDeviceProfile(helper.appContext)
                        // The list-finished flag is set only when parsing reported rooms;
                        // otherwise the stored flag is left as it was.
                        if(hasChatList){
                            val chatRoomPreferences = ChatRoomPreferences.getInstance(helper.appContext)
                            chatRoomPreferences.isListSyncFinished = true
                        }
                    } else {
                        resultJson.getString("resultMessage")
                    }
                }

                // Checked even when the fetch returned null or a code other than "00".
                val isCloudBkSuccess = RegisterPreferences.getInstance(helper.appContext).isCloudRestoreSuccess
                if(isCloudBkSuccess){
                    RecentDaysChecker().checkRecentDays(context, null, { _, _ -> }, null, null, null)
                }
            }

        }catch (e: Exception){
            LogUtil.logDateFormat
            e.message
        }finally {
            syncData.updateState(SyncChatRoomListData.State.Finish)
            running.set(false)
        }

        // True only when parsing found rooms; an exception thrown after parsing keeps that earlier
        // value.
        return hasChatList
    }
}
