/*
 * Builds the chat-room section of the share target list. load reads the non-fans rooms and the
 * deleted and blocked member ids, filters the rooms, groups the survivors under the single
 * chatRoom title, and posts the categories and the title-to-rooms map as a Pair to
 * viewModel.eventSource. All of this work runs on the calling thread.
 */
package app.share

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity
import app.account.ChatRoomManager
import app.account.GroupManager
import app.account.MemberManager
import app.chat.ChatRoom

class ChatRoomLoader(
    private val activity: ShareTargetListActivity,
    private val viewModel: ShareViewModel
) {
    fun load() {
        val context: Context = activity
        try {
            val allRoom: List<ChatRoom> = ChatRoomManager.getInstance().getNonFansChatRooms(context)
            allRoom.size
            val userIds = MemberManager.getInstance().getDeleteMemberUserIds(context)
            val blockUserIds = MemberManager.getInstance().getBlockedUserIds(context)
            val categories = ArrayList<String?>()
            val itemDataMap = hashMapOf<String?, ArrayList<ChatRoom>?>()
            val title = context.getString(R.string.chatRoom)
            for (chatRoom in allRoom) {
                // A room is kept only if it is neither a celebrity room nor a special user, is not
                // hidden, and passes the trial, deleted and blocked checks below.
                if (chatRoom.isCelebrityRoom == false && chatRoom.isSpecialUser == false) {
                    if (chatRoom.isHidden == true) continue
                    var isReject = true
                    if (chatRoom.isTrialRoom) {
                        // A trial room is kept only when its group exists with status "1"; a
                        // missing group leaves isReject true.
                        val groupObject = GroupManager.getInstance().getGroup(context, chatRoom.groupId)
                        val groupStatus = groupObject?.groupStatus
                        if (groupStatus == "1") {
                            isReject = false
                        }
                    } else {
                        isReject = false
                    }
                    var isDeleteUser = false
                    var isBlockUser = false
                    // Rooms without a user id skip the deleted and blocked checks.
                    if (chatRoom.hasUserId()) {
                        val groupUserId = chatRoom.userId
                        isDeleteUser = userIds.contains(groupUserId)
                        isBlockUser = blockUserIds.contains(groupUserId)
                    }
                    if (!isReject && !isDeleteUser && !isBlockUser) {
                        // Every kept room goes under the same title, so categories holds at most
                        // that one entry; three rooms with one hidden give [title] mapped to the
                        // other two, and no kept rooms give an empty list and map.
                        if (!categories.contains(title)) {
                            categories.add(title)
                            val value = ArrayList<ChatRoom>()
                            value.add(chatRoom)
                            itemDataMap[title] = value
                        } else {
                            val itemDataList = itemDataMap[title]
                            if (itemDataList != null) {
                                itemDataList.add(chatRoom)
                                itemDataMap[title] = itemDataList
                            }
                        }
                    }
                }
            }
            viewModel.eventSource.postValue(Pair(categories, itemDataMap))
        } catch (e: Exception) {
            // On any exception an empty list and empty map are posted, so observers still get an update.
            viewModel.eventSource.postValue(
                Pair(ArrayList<String?>(), hashMapOf<String?, ArrayList<ChatRoom>?>())
            )
        }
    }
}
