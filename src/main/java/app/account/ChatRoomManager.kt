package app.account

import android.content.Context
import android.text.TextUtils
import app.chat.ChatRoom
import app.chat.Member
import app.chat.Message2
import app.chat.notify.ChatNotifyHelper
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.dao.main.ChatRoomDao
import com.ixvinix.talrenor.dao.main.MessageDao
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper
import com.ixvinix.talrenor.util.NetworkUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process-wide cache of the chat rooms ChatRoomDao loads, each with its member ids (CHAT_MEMBER)
 * and the messages read into it; the single place the app reads rooms from.
 *
 * A one-to-one room is keyed by its user id and a group room by its group id. Writers of
 * roomsById hold lock. Friends are MemberManager's; the friend calls here are kept for the screens
 * that make them on this manager.
 */
class ChatRoomManager private constructor() {

    @JvmField
    val lock = Any()

    /** Every room by its id, filled from the database on first use. */
    @JvmField
    val roomsById = ConcurrentHashMap<String, ChatRoom>()

    private val loaded = AtomicBoolean(false)

    /** Set while the friend list is being synced. */
    @JvmField
    val syncing = AtomicBoolean(false)

    private fun load(context: Context?) {
        if (loaded.get()) {
            return
        }
        synchronized(lock) {
            if (loaded.get()) {
                return
            }
            val dao = ChatRoomDao.getInstance()
            for (roomId in dao.getChatRoomIdList(context)) {
                if (!roomsById.containsKey(roomId)) {
                    dao.getRoomByRoomPrimaryId(context, roomId)?.let { cache(context, it) }
                }
            }
            loaded.set(true)
        }
    }

    private fun cache(context: Context?, room: ChatRoom): ChatRoom {
        synchronized(room.memberLock) {
            room.members.clear()
            room.members.addAll(ChatRoomDao.getInstance().getChatMemberUserIds(context, room.id))
        }
        roomsById[room.id] = room
        return room
    }

    /**
     * The rooms sorted as the chat list shows them.
     */
    private fun rooms(context: Context?, filter: (ChatRoom) -> Boolean): ArrayList<ChatRoom> {
        load(context)
        val list = ArrayList(roomsById.values.filter(filter))
        list.sort()
        return list
    }

    fun getRoomById(context: Context?, roomId: String?): ChatRoom? {
        if (context == null || TextUtils.isEmpty(roomId)) {
            return null
        }
        load(context)
        return roomsById[roomId!!]
    }

    fun getChatRoomById(context: Context?, roomId: String?): ChatRoom? = getRoomById(context, roomId)

    fun getChatRoomByHostId(context: Context?, roomId: String?): ChatRoom? = getRoomById(context, roomId)

    /**
     * The room of a user id or a group id.
     */
    fun getRoomByUserId(context: Context?, userIdOrGroupId: String?): ChatRoom? {
        if (context == null || TextUtils.isEmpty(userIdOrGroupId)) {
            return null
        }
        load(context)
        return roomsById.values.firstOrNull { it.userId == userIdOrGroupId || it.groupId == userIdOrGroupId }
    }

    fun getChatRoomByTarget(context: Context?, userIdOrGroupId: String?): ChatRoom? =
        getRoomByUserId(context, userIdOrGroupId)

    /**
     * The room of a room id, else of a user or group id.
     */
    fun getChatRoom(context: Context?, id: String?): ChatRoom? = getRoomById(context, id) ?: getRoomByUserId(context, id)

    /** The room whose shared files a file list shows. */
    fun getFileMessageDetail(context: Context?, roomId: String?): ChatRoom? = getChatRoom(context, roomId)

    fun getCachedChatRoom(roomId: String?): ChatRoom? = if (roomId == null) null else roomsById[roomId]

    fun findCachedRoom(roomId: String?): ChatRoom? = getCachedChatRoom(roomId)

    /** The cached room of a user or group id; null when none is cached. */
    fun getCachedRoom(userIdOrGroupId: String?): ChatRoom? =
        if (TextUtils.isEmpty(userIdOrGroupId)) null
        else roomsById.values.firstOrNull { it.userId == userIdOrGroupId || it.groupId == userIdOrGroupId }

    /**
     * Hands the chat list's rooms to the listener (onComplete), sorted, with their member names
     * loaded for their titles; the hidden rooms only while the hidden chats are unlocked.
     */
    fun getChatRooms2(context: Context?, listener: AccountLoadListener, compact: Boolean) {
        val rooms = getChatRoomList(context, null, AppPreferences2.isHiddenChatUnlock())
        rooms.forEach { it.loadMemberNames(context) }
        // AccountLoadListener's lists are the rooms (its users read ChatRoom items).
        @Suppress("UNCHECKED_CAST")
        listener.onComplete(rooms as List<String>)
    }

    fun getServiceChatRoom(context: Context?, userId: String?, managerUserId: String?): ChatRoom? =
        getRoomByUserId(context, userId) ?: createChatRoom(context, "", "", userId, null, managerUserId, listOf(userId))

    /**
     * Stores a new room with its members and caches it; returns null when the room can not be
     * stored (no room id, neither user nor group id).
     */
    fun createChatRoom(
        context: Context?, name: String?, lastMessage: String?, userId: String?, groupId: String?,
        managerUserId: String?, memberIds: List<String?>?
    ): ChatRoom? {
        if (context == null) {
            return null
        }
        load(context)
        val roomId = if (!TextUtils.isEmpty(userId)) userId else groupId
        synchronized(lock) {
            getRoomByUserId(context, roomId)?.let { return it }
            val dao = ChatRoomDao.getInstance()
            val room = dao.createChatRoom(context, roomId, userId, groupId, managerUserId, name, "N", lastMessage, null)
                ?: return null
            val members = ArrayList<Member>()
            memberIds?.forEach { id -> ContactManager.getInstance().getMember(context, id)?.let { members.add(it) } }
            dao.createChatMembers(context, room.id, members)
            return cache(context, room)
        }
    }

    fun createRoom(
        context: Context?, name: String?, lastMessage: String?, userId: String?, groupId: String?,
        managerUserId: String?, members: List<Member?>
    ): ChatRoom? = createChatRoom(context, name, lastMessage, userId, groupId, managerUserId, members.map { it?.userId })

    fun findOrCreateRoom(context: Context?, userIdOrGroupId: String?, name: String?): ChatRoom? {
        if (TextUtils.isEmpty(userIdOrGroupId)) {
            return null
        }
        return getRoomByUserId(context, userIdOrGroupId)
            ?: createChatRoom(context, name, "", userIdOrGroupId, null, null, listOf(userIdOrGroupId))
    }

    /**
     * Re-reads a room and its members from the database into the cache.
     */
    fun refreshChatRoom(context: Context?, roomId: String?) {
        if (TextUtils.isEmpty(roomId)) {
            return
        }
        synchronized(lock) {
            val stored = ChatRoomDao.getInstance().getRoomByRoomPrimaryId(context, roomId) ?: run {
                roomsById.remove(roomId!!)
                return
            }
            val cached = roomsById[roomId!!]
            if (cached == null) {
                cache(context, stored)
                return
            }
            cached.roomName = stored.roomName
            cached.lastMsgStr = stored.lastMsgStr
            cached.lastMsgType = stored.lastMsgType
            cached.lastMsgTxId = stored.lastMsgTxId
            cached.lastMsgTime = stored.lastMsgTime
            cached.lastTime = stored.lastTime
            cached.hidden = stored.hidden
            cached.pinned = stored.pinned
            cached.archived = stored.archived
            cache(context, cached)
        }
    }

    fun refreshRoom(context: Context?, roomId: String?) = refreshChatRoom(context, roomId)

    /**
     * Adds the message to the room's list; false when the room holds it already.
     */
    fun countUnreadMessage(context: Context?, room: ChatRoom, message: Message2): Boolean {
        synchronized(room.msgLock) {
            if (room.msgs.contains(message)) {
                return false
            }
            room.msgs.add(message)
        }
        return true
    }

    /**
     * Makes the message the room's preview (null clears it) and stores it: its kind's preview line
     * (ChatNotifyHelper.getMessagePreviewText: a photo, a file, a bulletin post...). lastMsgType tells the
     * state of an own message as the chat list shows it: 1 sent, -1 failed, -2 waiting; 0 for a
     * received one. One older than the room's newest loaded message leaves that one the preview
     * (the chat socket's frames are handled side by side).
     */
    @Synchronized
    fun updateRoomPreview(context: Context?, room: ChatRoom?, handled: Message2?) {
        if (room == null) {
            return
        }
        val message = handled?.let { room.getLastMsg()?.takeIf { newest -> it.compareMessages(newest) < 0 } ?: it }
        if (message == null) {
            room.reset()
        } else {
            room.lastMsgStr = context?.let { ChatNotifyHelper.getMessagePreviewText(it, message) } ?: message.text ?: ""
            room.lastMsgTxId = message.txId
            room.lastMsgTime = message.timeField.sendTime
            room.lastMsgType = when {
                !message.binaryField.isLocal -> 0
                "@error?" == message.status -> -1
                TextUtils.isEmpty(message.timeField.sendTime) -> -2
                else -> 1
            }
            if (!TextUtils.isEmpty(message.timeField.sendTime)) {
                room.lastTime = message.timeField.sendTime
            }
        }
        ChatRoomDao.getInstance().updateChatRoomLastMessage(
            context, room.id, room.lastMsgStr, room.lastMsgTxId, room.lastMsgType, room.lastMsgTime, room.lastTime
        )
    }

    fun updateLastMessage(context: Context?, room: ChatRoom?, message: Message2?) = updateRoomPreview(context, room, message)

    /**
     * Loads a page (25) of the room's stored messages into its list: older than state.sendTime (or of
     * it with a smaller state.txId) when state.isLoadBefore, else newer. state then holds how many
     * came and the send time and txId of the last one reached, where the next page starts. The page
     * goes through MessageManager's message cache (the copies that receipts and quotes read), and its
     * quoted messages are fetched into it.
     */
    fun queryMessages(context: Context?, room: ChatRoom?, state: MessageLoadState) {
        if (context == null || room == null) {
            return
        }
        val page = if (state.isLoadBefore) {
            MessageDao.getInstance().getMessagesBefore(context, room.id, state.sendTime, state.txId, PAGE_SIZE)
        } else {
            MessageDao.getInstance().getMessagesAfter(context, room.id, state.sendTime, state.txId, PAGE_SIZE)
        }.map { MessageManager.getInstance().run { cacheMessage(room.id, it.txId, it); getCachedMessage(room.id, it.txId) } }
        room.addMsgs(page)
        QuoteMsgHelper.fetchQuoteMsgList(context, room.id, page)
        state.count = page.size
        val edge = (if (state.isLoadBefore) page.firstOrNull() else page.lastOrNull { !TextUtils.isEmpty(it.timeField.sendTime) })
            ?: return
        state.sendTime = edge.timeField.sendTime
        state.txId = edge.txId
    }

    /**
     * Loads the room anew from its newest page: its loaded rows are dropped, then the page comes;
     * state then points before it, for the older pages.
     */
    fun queryLatestMessages(context: Context?, room: ChatRoom?, state: MessageLoadState) {
        state.reset()
        room?.clearMsgs()
        state.isLoadBefore = true
        queryMessages(context, room, state)
    }

    /**
     * Loads the room anew around a message: its loaded rows are dropped, then the pages on both
     * sides come, before from its send time back, after from it on (the message itself with them).
     * Both states start at the message's send time.
     */
    fun queryMessagesAround(context: Context?, room: ChatRoom?, before: MessageLoadState, after: MessageLoadState) {
        if (context == null || room == null) {
            return
        }
        room.clearMsgs()
        val sendTime = before.sendTime
        before.isLoadBefore = true
        queryMessages(context, room, before)
        after.isLoadBefore = false
        // With no txId the page after includes the messages at sendTime, the message itself with them.
        after.sendTime = sendTime
        queryMessages(context, room, after)
    }

    /**
     * Leaves a chat: tells the other members (a group's members through the group) and deletes the
     * room with its messages. Needs the network; false when offline or the room is gone.
     */
    fun leaveChatRoom(context: Context?, room: ChatRoom?): Boolean {
        if (context == null || room == null || !NetworkUtils.isNetworkAvailable(context)) {
            return false
        }
        val myId = AppPreferences2.getUserId()
        val toMembers = room.getMembers().filter { it != myId }
            .mapNotNull { MemberManager.getInstance().getMemberByUserId2(context, it)?.toDisplayKey() }
            .joinToString("+")
        if (room.hasUserId()) {
            app.chat.image.MessageManager.getInstance().leaveChat(context, toMembers)
        } else {
            app.chat.image.MessageManager.getInstance().leaveGroup(context, room.groupId, toMembers)
        }
        return deleteRoomById(context, room.id)
    }

    /**
     * Asks the server for the room's members (a fans chat for its service circle) and stores what
     * comes back.
     */
    fun queryMemberInfo(context: Context?, room: ChatRoom?) {
        if (context == null || room == null) {
            return
        }
        val myId = AppPreferences2.getUserId()
        val ids = room.getMembers().filter { it != myId }
        if (ids.isEmpty()) {
            return
        }
        if (room.hasUserId()) {
            UserInfoApiProcessor.queryMembers(context, ids.joinToString("@"), if (room.favorite) room.avatarUrl else null)
        } else {
            UserInfoApiProcessor.queryGroupMembers(context, ids.joinToString("@"))
        }
    }

    /**
     * Sets the stored last message text of the room (null clears it) and its cached copy.
     */
    fun updateLastMessageByRoomId(context: Context?, roomId: String?, lastMessage: String?, lastMessageTime: String?) {
        val room = getRoomById(context, roomId) ?: return
        room.lastMsgStr = lastMessage ?: ""
        room.lastMsgTxId = null
        room.lastMsgTime = lastMessageTime
        room.lastMsgType = 0
        ChatRoomDao.getInstance().updateChatRoomLastMessage(context, room.id, lastMessage, null, 0, lastMessageTime, null)
    }

    /**
     * Rebuilds every room's preview from its newest stored message.
     */
    fun updateLastMessages(context: Context?) {
        for (room in rooms(context) { true }) {
            updateRoomPreview(context, room, MessageDao.getInstance().getLastMessageByChatRoom(context, room.id))
        }
    }

    /**
     * Marks (or unmarks) that the room holds a message that tags the user.
     */
    fun setTagMyself(context: Context?, roomIdOrGroupId: String?, isTagMyself: Boolean) {
        val room = getRoomById(context, roomIdOrGroupId) ?: getRoomByUserId(context, roomIdOrGroupId) ?: return
        room.archived = isTagMyself
        ChatRoomDao.getInstance().updateChatRoomIsTagMyself(context, room.id, isTagMyself)
    }

    fun updateTagMyselfState(context: Context?, roomId: String?, groupId: String?) =
        setTagMyself(context, roomId ?: groupId, false)

    fun updateRoomNameByGroupId(context: Context?, groupId: String?, name: String?) {
        if (ChatRoomDao.getInstance().updateRoomNameByGroupId(context, groupId, name) > 0) {
            roomsById.values.filter { it.groupId == groupId }.forEach { it.roomName = name }
        }
    }

    fun addRoomMembers(context: Context?, room: ChatRoom?, members: List<Member?>?) {
        if (room == null || members == null) {
            return
        }
        ChatRoomDao.getInstance().createChatMembers(context, room.id, members.filterNotNull())
        cache(context, room)
    }

    fun deleteAndAddNewMembers(context: Context?, room: ChatRoom?, members: List<Member?>?) {
        if (room == null) {
            return
        }
        ChatRoomDao.getInstance().deleteChatMembers(context, room.id)
        addRoomMembers(context, room, members ?: emptyList())
    }

    fun removeMember(context: Context?, roomId: String?, userId: String?) {
        val room = getRoomById(context, roomId) ?: return
        ChatRoomDao.getInstance().deleteChatMember(context, room.id, userId)
        cache(context, room)
    }

    /**
     * Deletes the room's CHAT_MEMBER rows.
     */
    fun removeRoomMembers(context: Context?, roomId: String?) {
        if (TextUtils.isEmpty(roomId)) {
            return
        }
        ChatRoomDao.getInstance().deleteChatMembers(context, roomId)
        roomsById[roomId!!]?.let { cache(context, it) }
    }

    /**
     * Deletes the room's messages and empties its list and preview; false when nothing was
     * deleted.
     */
    fun clearRoomMessages(context: Context?, room: ChatRoom?): Boolean {
        if (room == null) {
            return false
        }
        val count = MessageDao.getInstance().deleteMessageByChatRoom(context, room.id)
        updateRoomPreview(context, room, null)
        return count > 0
    }

    fun deleteHistory(context: Context?, room: ChatRoom?): Boolean = clearRoomMessages(context, room)

    /**
     * Deletes the room with its members and messages; true when the room row went.
     */
    fun deleteRoomById(context: Context?, roomId: String?): Boolean {
        if (TextUtils.isEmpty(roomId)) {
            return false
        }
        synchronized(lock) {
            MessageDao.getInstance().deleteMessageByChatRoom(context, roomId)
            ChatRoomDao.getInstance().deleteChatMembers(context, roomId)
            roomsById.remove(roomId!!)?.clearMsgs()
            return ChatRoomDao.getInstance().deleteChatRoom(context, roomId) > 0
        }
    }

    fun deleteRoom(context: Context?, room: ChatRoom?, notify: Boolean): Boolean =
        room != null && deleteRoomById(context, room.id)

    fun deleteFansRooms(context: Context?, managerUserId: String?) {
        getFansChatRooms2(context, true, managerUserId, null).forEach { deleteRoomById(context, it.id) }
    }

    /**
     * Deletes the rooms that are not fans rooms; hidden rooms only when includeHidden is set.
     */
    fun deleteNonFansRooms(context: Context?, includeHidden: Boolean) {
        getNonFansChatRooms(context).filter { includeHidden || !it.isHidden }.forEach { deleteRoomById(context, it.id) }
    }

    fun getNonFansChatRooms(context: Context?): ArrayList<ChatRoom> = rooms(context) { !it.favorite }

    /**
     * The rooms of the chat list (not fans rooms); hidden ones only with includeHidden.
     */
    fun getChatRoomList(context: Context?, keyword: String?, includeHidden: Boolean): ArrayList<ChatRoom> =
        rooms(context) { !it.favorite && (includeHidden || !it.isHidden) && matches(context, it, keyword) }

    fun getChatRooms(context: Context?, keyword: String?, includeHidden: Boolean) = getChatRoomList(context, keyword, includeHidden)

    fun getAllChatRoomsList(context: Context?, keyword: String?, includeHidden: Boolean): ArrayList<ChatRoom> =
        rooms(context) { (includeHidden || !it.isHidden) && matches(context, it, keyword) }

    fun getAllChatRooms(context: Context?): ArrayList<ChatRoom> = rooms(context) { true }

    fun getAllChatRoomsListLite(context: Context?): ArrayList<ChatRoom> = getAllChatRooms(context)

    /**
     * The fans rooms of the manager's service circle.
     */
    fun getFansChatRooms2(context: Context?, includeHidden: Boolean, managerUserId: String?, keyword: String?): ArrayList<ChatRoom> =
        rooms(context) {
            it.favorite && it.avatarUrl == managerUserId && (includeHidden || !it.isHidden) && matches(context, it, keyword)
        }

    fun getServiceChatRoomList(context: Context?, includeHidden: Boolean, managerUserId: String?, keyword: String?) =
        getFansChatRooms2(context, includeHidden, managerUserId, keyword)

    private fun matches(context: Context?, room: ChatRoom, keyword: String?): Boolean {
        if (TextUtils.isEmpty(keyword)) {
            return true
        }
        room.loadMemberNames(context)
        return room.getDisplayName()?.contains(keyword!!, ignoreCase = true) == true
    }

    /**
     * Rooms are sorted each time a list of them is read, so no stored order needs refreshing.
     */
    fun sortRoomList() {
    }

    /**
     * A copy of the cached rooms, sorted; empty before the rooms were loaded.
     */
    fun getRoomsSnapshot(): List<ChatRoom> = ArrayList(roomsById.values).also { it.sort() }

    fun getChatRoomIds(context: Context?): List<String> = rooms(context) { true }.map { it.id }

    /**
     * The group ids of the group rooms.
     */
    fun getUserGroupRoomIds(context: Context?): List<String> = rooms(context) { !it.hasUserId() }.mapNotNull { it.groupId }

    fun getHiddenRoomIds(context: Context?): List<String> = rooms(context) { it.isHidden }.map { it.id }

    /**
     * Drops the cache, so the next read loads the rooms again.
     */
    fun clearCache() {
        synchronized(lock) {
            roomsById.clear()
            loaded.set(false)
        }
    }

    fun notifyChatRoomsChanged() = clearCache()

    fun clearAllData(context: Context?) {
        for (room in getAllChatRooms(context)) {
            deleteRoomById(context, room.id)
        }
        clearCache()
    }

    fun getFriend(context: Context?, userId: String?): Member? = MemberManager.getInstance().getMemberByUserId2(context, userId)

    fun findFriend(context: Context?, userId: String?): Member? = getFriend(context, userId)

    fun getFriendInfo(context: Context?, userId: String?): Member? = getFriend(context, userId)

    fun getMember(context: Context?, userId: String?): Member? = getFriend(context, userId)

    fun getFriendByMsisdn9(context: Context?, msisdn9: String?): Member? = MemberManager.getInstance().getMemberByMsisdn(context, msisdn9)

    fun hasFriend(context: Context?, userId: String?): Boolean =
        getFriend(context, userId)?.let { it.type >= 0 } ?: false

    fun getFriendList(context: Context?): ArrayList<Member> = MemberManager.getInstance().loadFriends(context)

    fun getFriends(context: Context?): ArrayList<Member> = getFriendList(context)

    fun loadFriends(context: Context?): ArrayList<Member> = getFriendList(context)

    fun getContactFriends(context: Context?): ArrayList<Member> = MemberManager.getInstance().getContactMembers(context)

    fun getBlockList(context: Context?): ArrayList<Member> = MemberManager.getInstance().getBlockedMembers(context)

    fun removeFriend(context: Context?, userId: String?) {
        MemberManager.getInstance().deleteMember(context, userId)
    }

    fun setBlocked(context: Context?, userId: String?, blocked: Boolean) =
        MemberManager.getInstance().updateBlocked(context, userId, blocked)

    fun updateContactName(context: Context?, name: String?, msisdn9: String?) =
        MemberManager.getInstance().updateNickName(context, name, msisdn9)

    /** The number being registered, kept with its country code for the code page and the requests. */
    fun setPhoneNumber(countryCode: String?, msisdn: String?) =
        AppPreferences2.setCountryCodeAndMsisdn(countryCode, msisdn)

    companion object {
        /** Messages a page of the chat room holds. */
        const val PAGE_SIZE = 25

        @Volatile
        private var instance: ChatRoomManager? = null

        @JvmStatic
        fun getInstance(): ChatRoomManager =
            instance ?: synchronized(ChatRoomManager::class.java) {
                instance ?: ChatRoomManager().also { instance = it }
            }

        fun refreshChatRoom(context: Context?, roomId: String?) = getInstance().refreshChatRoom(context, roomId)

        fun addMembers(context: Context?, room: ChatRoom?, members: List<Member?>?) =
            getInstance().addRoomMembers(context, room, members)

        /**
         * The ids of the chat list's rooms, hidden ones included.
         */
        fun getChatRoomList(context: Context?): List<String> =
            getInstance().getChatRoomList(context, null, true).map { it.id }
    }
}
