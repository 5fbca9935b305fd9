/*
 * Loads member profiles and runs a lighter group-member sync for one chat room. Each routine posts
 * its outcome to a view model field through postValue. queryUserInfo builds one id argument: a
 * single user id, a group id, or member ids joined with '@'. It calls UserInfoApiProcessor, and on
 * success it records a per-room time in ChatRoomPreferences so repeat group queries inside
 * DynamicData.FREQUENCY_SYNC_GROUP_MEMBER are skipped. syncGroupMembers tracks each room id in
 * QueryStatusCollection. It writes 1 before the network call, then 2 on success or 3 on failure,
 * and releases the entry in finally.
 */
package app.chatroom

import android.content.Context
import app.account.MemberManager
import app.chat.ChatRoom
import callbacks.PermissionRequester
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.ChatRoomPreferences
import com.ixvinix.talrenor.ui.chatroom.component.QueryStatusCollection
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentViewModel
import com.ixvinix.talrenor.ui.group.component.GroupObject

/**
 * Handles member synchronization for chat rooms.
 */
class ChatRoomMemberSync {

    /**
     * Every early exit from the labeled run block still reaches the timing log. Every path past
     * the first check posts the room, so observers always get an answer once isUserQuerying has
     * been set.
     */
    suspend fun queryUserInfo(
        chatRoom: ChatRoom, viewModel: ChatRoomFragmentViewModel, groupObject: GroupObject?, context: android.content.Context
    ) {
        val id = chatRoom.id

        try {
            val start = System.currentTimeMillis()

            run query@{
                // Celebrity rooms and rooms with memberCount zero or negative leave before
                // isUserQuerying is set and post nothing.
                if (chatRoom.isCelebrityUser || chatRoom.memberCount <= 0) {
                    return@query
                }

                viewModel.isUserQuerying = true
                val dateFormat = LogUtil.dateFormat
                // After one successful query, later calls on the same view model post straight
                // away without touching the network.
                if (viewModel.userQueryDone) {
                    viewModel.queryUserInfoResult.postValue(chatRoom)
                    return@query
                }

                // 檢查距離上次查詢使用者資料的時間是否已超過同步頻率
                if (groupObject != null) {
                    // A room with no stored time reads 0L, which is the value isIntervalElapsed
                    // compares against.
                    val lastQueryTime = ChatRoomPreferences.getInstance(context).preferences
                        .getLong("last_query_user_info_time_" + id, 0L)
                    if (!PermissionRequester.isIntervalElapsed(DynamicData.FREQUENCY_SYNC_GROUP_MEMBER, lastQueryTime)) {
                        viewModel.queryUserInfoResult.postValue(chatRoom)
                        return@query
                    }
                }
                if (chatRoom.hasUserId()) {
                    // For favorite rooms only the part after the last '_' is used, e.g. "x_y_42"
                    // gives "42". With no '_', lastIndexOf returns -1 and substring(0) keeps the
                    // whole id.
                    val userId =
                        if (chatRoom.isFavorite) chatRoom.userId?.substring(chatRoom.userId!!.lastIndexOf("_") + 1)
                        else chatRoom.userId
                    MemberManager.getInstance()
                    if (MemberManager.getDeletedUserIds(context).contains(userId)) {
                        // 使用者在刪除清單中，不再查詢
                        viewModel.queryUserInfoResult.postValue(chatRoom)
                        return@query
                    }
                }

                // When there is neither a user id nor a group object, the member ids are joined
                // with '@', e.g. [a, b] gives "a@b".
                val userIds =
                    if (chatRoom.hasUserId()) {
                        if (chatRoom.isFavorite) chatRoom.userId?.substring(chatRoom.userId!!.lastIndexOf("_") + 1)
                        else chatRoom.userId
                    } else {
                        if (groupObject != null) {
                            chatRoom.groupId
                        } else {
                            chatRoom.memberUserIds.joinToString("@") { it }
                        }
                    }
                // Only favorite rooms pass their avatar URL to queryMembers.
                val avatars = if (chatRoom.isFavorite) chatRoom.avatarUrl else null
                val result =
                    if (groupObject != null) {
                        UserInfoApiProcessor.queryGroupMembers(context, userIds)
                    } else {
                        UserInfoApiProcessor.queryMembers(context, userIds, avatars)
                    }

                // Only a return of 0 counts as success. It sets userQueryDone and stores the time
                // read by the interval check above. Other codes still post the room below.
                if (result == 0) {
                    viewModel.userQueryDone = true
                    ChatRoomPreferences.getInstance(context).setLastQueryUserInfoTime(id, System.currentTimeMillis())
                }
                viewModel.queryUserInfoResult.postValue(chatRoom)
            }
            val end = System.currentTimeMillis()
            LogUtil.log("TimeCount", "queryUserInfo end, chatRoom ${id} takes ${end - start}")
        } catch (e: Exception) {
            LogUtil.dateFormat
            e.message
            // An exception still posts the room, so an error does not leave observers waiting.
            viewModel.queryUserInfoResult.postValue(chatRoom)
        } finally {
            viewModel.isUserQuerying = false
        }
    }

    /**
     * 同步群組 member
     */
    suspend fun syncGroupMembers(
        chatRoom: ChatRoom,
        viewModel: ChatRoomFragmentViewModel,
        groupObject: GroupObject?,
        context: android.content.Context
    ) {
        val id = chatRoom.id

        try {
            val start = System.currentTimeMillis()
            LogUtil.dateFormat

            // Posts false for no group or a status other than "1". Posts true for a room already
            // at 2 or synced within the interval. Otherwise posts the outcome of the lightweight
            // query.
            run sync@{
                // 只有群組才需要同步
                if (groupObject == null) {
                    viewModel.syncGroupMembersResult.postValue(false)
                    return@sync
                }

                // 檢查群組狀態
                val isGroupLeader = groupObject?.groupStatus == "1"
                if (!isGroupLeader) {
                    viewModel.syncGroupMembersResult.postValue(false)
                    return@sync
                }

                // 從 QueryStatusCollection 檢查狀態
                val status = QueryStatusCollection.getStatus(id)
                // 2 is the value a successful sync below writes, so a later call for the same room
                // skips the network.
                if (status == 2) {
                    // 已查詢完成
                    viewModel.syncGroupMembersResult.postValue(true)
                    return@sync
                }

                // 檢查距離上次同步群組成員時間是否已超過同步頻率
                val lastSyncTime = ChatRoomPreferences.getInstance(context).preferences
                    .getLong("last_sync_group_member_time_" + id, 0L)
                if (!PermissionRequester.isIntervalElapsed(DynamicData.FREQUENCY_SYNC_GROUP_MEMBER, lastSyncTime)) {
                    // Inside the interval the room is marked 2, so the next call exits at the
                    // status check without reading preferences.
                    QueryStatusCollection.saveStatus(id, 2)
                    viewModel.syncGroupMembersResult.postValue(true)
                    return@sync
                }

                // 設為查詢中狀態
                QueryStatusCollection.checkStatus(id)
                val previousStatus = QueryStatusCollection.getStatus(id)
                // Writing 1 before the network call lets the catch block recognise an interrupted
                // sync and turn it into 3.
                QueryStatusCollection.saveStatus(id, 1)

                // 執行輕量同步
                val result = UserInfoApiProcessor.queryLightWeightGroupMembers(context, chatRoom.groupId)
                // Only 0 counts as success; it also stores the time the interval check reads.
                if (result == 0) {
                    // 成功
                    QueryStatusCollection.saveStatus(id, 2)
                    ChatRoomPreferences.getInstance(context).setLastSyncGroupMemberTime(id, System.currentTimeMillis())
                    viewModel.syncGroupMembersResult.postValue(true)
                } else {
                    // 失敗
                    QueryStatusCollection.saveStatus(id, 3)
                    viewModel.syncGroupMembersResult.postValue(false)
                }
            }

            val end = System.currentTimeMillis()
            LogUtil.log("TimeCount", "syncGroupMembers ${id} takes ${end - start}")
        } catch (e: Exception) {
            LogUtil.dateFormat
            e.message
            // Only an entry still at 1 is marked failed, so a 2 already written is kept.
            if (QueryStatusCollection.getStatus(id) == 1) QueryStatusCollection.saveStatus(id, 3)
            viewModel.syncGroupMembersResult.postValue(false)
        } finally {
            // releaseStatus runs on every path for this id, including the no-group exit.
            QueryStatusCollection.releaseStatus(id)
        }
    }

}
