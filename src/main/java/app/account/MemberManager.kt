package app.account

import android.content.Context
import android.text.TextUtils
import app.chat.CelebrityInfo
import app.chat.EnterpriseAccountInfo
import app.chat.Member
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import com.ixvinix.talrenor.ui.servicecircle.component.CelebrityMember
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import com.ixvinix.talrenor.dao.main.CelebrityDao
import com.ixvinix.talrenor.dao.main.EnterpriseAccountInfoDao
import com.ixvinix.talrenor.dao.main.FansInfoDao
import com.ixvinix.talrenor.dao.main.MemberDao
import com.ixvinix.talrenor.dbinfo.main.MemberTable
import com.ixvinix.talrenor.preference.AppPreferences2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process-wide cache of the members (MEMBER rows with their celebrity, fans and enterprise
 * records) that MemberDao loads; the single place the app reads members and friends from.
 *
 * Every write goes to the database first and then replaces the cached copy with the row read
 * back, so the cache never holds a state the database does not. The boolean that createMember and
 * updateMember take is stored in IS_BLOCK as 0 when the member is blocked.
 */
class MemberManager private constructor() {

    /** Members by user id. */
    @JvmField
    val memberCache = ConcurrentHashMap<String, Member>()

    /** The friends (TYPE 0 or 1) that loadFriends read; guarded by its own lock. */
    @JvmField
    val friendList = ArrayList<Member>()

    /** User ids looked up and not found in MEMBER, so they are not queried again. */
    @JvmField
    val notFriendListCache: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Ids of the enterprise accounts (celebrity TYPE "E" or "D") among the members. */
    @JvmField
    val specialUserIds = CopyOnWriteArrayList<String>()

    /** Friends added since the friend list last showed them. */
    @JvmField
    val newFriendIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Members found by the last friend search. */
    @JvmField
    val searchResults = ArrayList<Member>()

    /** Set once the members were queried from the server in this session. */
    @JvmField
    val initialized = AtomicBoolean(false)

    val friendListCache: MutableList<Member>
        get() = friendList

    val specUserIds: MutableList<String>
        get() = specialUserIds

    val cachedList: MutableList<Member>
        get() = searchResults

    /**
     * Reads the member row with its celebrity, fans and enterprise records.
     */
    private fun load(context: Context?, userId: String): Member? {
        val member = MemberDao.getInstance().getMember(context, userId) ?: return null
        fill(context, member)
        return member
    }

    private fun fill(context: Context?, member: Member) {
        CelebrityDao.getInstance().setCelebrityInfo(context, member)
        member.fansInfo = ArrayList(FansInfoDao.getFansInfo(context, member.userId))
        member.setEnterpriseAccountInfos(
            EnterpriseAccountInfoDao.getInstance().getEnterpriseAccountInfoByUserId(context, member.userId)
        )
    }

    /**
     * Puts the member read back from the database in the caches, in place of any older copy.
     */
    private fun refresh(context: Context?, userId: String?): Member? {
        if (TextUtils.isEmpty(userId)) {
            return null
        }
        val member = load(context, userId!!)
        if (member == null) {
            memberCache.remove(userId)
            synchronized(friendList) {
                friendList.removeAll { it.userId == userId }
            }
            return null
        }
        memberCache[userId] = member
        notFriendListCache.remove(userId)
        refreshFriend(member)
        return member
    }

    /**
     * Keeps friendList in step with one member: replaced while a friend, dropped otherwise. The
     * list is only touched once loadFriends has filled it.
     */
    fun refreshFriend(member: Member) {
        synchronized(friendList) {
            val index = friendList.indexOfFirst { it.userId == member.userId }
            val isFriend = member.type >= 0 && member.isBlock != 0
            if (index >= 0) {
                if (isFriend) friendList[index] = member else friendList.removeAt(index)
            } else if (isFriend && friendList.isNotEmpty()) {
                friendList.add(member)
            }
        }
    }

    fun getMemberByUserId2(context: Context?, userId: String?): Member? {
        if (TextUtils.isEmpty(userId)) {
            return null
        }
        memberCache[userId!!]?.let { return it }
        if (notFriendListCache.contains(userId)) {
            return null
        }
        val member = load(context, userId)
        if (member == null) {
            notFriendListCache.add(userId)
        } else {
            memberCache[userId] = member
        }
        return member
    }

    fun getMemberByUserId(context: Context?, userId: String?): Member? = getMemberByUserId2(context, userId)

    fun getMemberByUserId3(context: Context?, userId: String?): Member? = getMemberByUserId2(context, userId)

    /** The enterprise accounts that may hold RTC conferences (AccountManager2), as members. */
    fun getEnterpriseMembersWithRtcConferenceAuth(context: Context?): List<Member> =
        AccountManager2.getInstance().getRtcConferenceAccounts(context).mapNotNull { getMemberByUserId2(context, it) }

    fun getMember(context: Context?, userId: String?): Member? = getMemberByUserId2(context, userId)

    fun findMember(context: Context?, userId: String?): Member? = getMemberByUserId2(context, userId)

    /**
     * Only the cache is read; a member not loaded yet gives null.
     */
    fun getCachedMember(context: Context?, userId: String?): Member? =
        if (TextUtils.isEmpty(userId)) null else memberCache[userId!!]

    fun hasMember(context: Context?, userId: String?): Boolean = getMemberByUserId2(context, userId) != null

    fun isMemberExists(context: Context?, userId: String?): Boolean = hasMember(context, userId)

    fun getMemberByMsisdn(context: Context?, msisdn: String?): Member? {
        val member = MemberDao.getInstance().getMemberByMsisdn9(context, msisdn) ?: return null
        return getMemberByUserId2(context, member.userId)
    }

    /**
     * Builds a member; with save set it is also inserted and cached, otherwise insertMembers
     * stores it later.
     */
    fun createMember(
        context: Context?, userId: String?, contactId: Int?, type: Int, msisdn9: String?, blocked: Boolean,
        headshotNo: Int, operator: Int?, domainIp: String?, innerIp: String?, nickName: String?,
        presenceStatus: Int, statusMessage: String?, updateTime: String?, serverNickName: String?,
        serviceAgreementVersion: Float?, save: Boolean
    ): Member {
        val member = Member(
            userId, contactId, type, msisdn9, if (blocked) 0 else 1, headshotNo, operator, domainIp, innerIp,
            nickName, presenceStatus, statusMessage, updateTime, serverNickName, serviceAgreementVersion
        )
        if (save) {
            if (MemberDao.getInstance().createMember(context, member) >= 0 && type >= 0 && userId != null) {
                newFriendIds.add(userId)
            }
            return refresh(context, userId) ?: member
        }
        return member
    }

    fun getOrCreateMember(
        context: Context?, userId: String?, contactId: Int?, type: Int, msisdn9: String?, blocked: Boolean,
        headshotNo: Int, operator: Int?, domainIp: String?, innerIp: String?, nickName: String?,
        presenceStatus: Int, statusMessage: String?, updateTime: String?, serverNickName: String?,
        serviceAgreementVersion: Float?, save: Boolean
    ): Member = getMemberByUserId2(context, userId) ?: createMember(
        context, userId, contactId, type, msisdn9, blocked, headshotNo, operator, domainIp, innerIp, nickName,
        presenceStatus, statusMessage, updateTime, serverNickName, serviceAgreementVersion, save
    )

    fun insertMembers(context: Context?, members: List<Member>) {
        if (members.isEmpty()) {
            return
        }
        MemberDao.getInstance().createMembers(context, members)
        for (member in members) {
            if (member.type >= 0) {
                newFriendIds.add(member.userId)
            }
            refresh(context, member.userId)
        }
    }

    fun updateMember(
        context: Context?, member: Member, contactId: Int?, type: Int, msisdn9: String?, blocked: Boolean,
        headshotNo: Int, operator: Int?, domainIp: String?, innerIp: String?, nickName: String?,
        presenceStatus: Int, statusMessage: String?, updateTime: String?, serverNickName: String?,
        serviceAgreementVersion: Float?, customNickName: String?, save: Boolean
    ) {
        member.updateFrom(
            contactId, type, msisdn9, blocked, headshotNo, operator, domainIp, innerIp, nickName, presenceStatus,
            statusMessage, updateTime, serverNickName, serviceAgreementVersion, customNickName
        )
        if (save) {
            MemberDao.getInstance().updateMember(context, member)
            refresh(context, member.userId)
        }
    }

    fun updateMembers(context: Context?, members: List<Member>) {
        if (members.isEmpty()) {
            return
        }
        MemberDao.getInstance().updateMembers(context, members)
        for (member in members) {
            refresh(context, member.userId)
        }
    }

    private fun updateColumn(context: Context?, userId: String?, column: String, value: Any?): Int {
        if (TextUtils.isEmpty(userId)) {
            return 0
        }
        val count = MemberDao.getInstance().updateColumn(context, column, value, "USER_ID=?", arrayOf(userId!!))
        refresh(context, userId)
        return count
    }

    fun updateInnerIp(context: Context?, member: Member, innerIp: String?) {
        updateColumn(context, member.userId, MemberTable.INNER_IP, innerIp ?: "")
    }

    fun updateMemberNickname(context: Context?, userId: String?, nickname: String?) {
        updateColumn(context, userId, MemberTable.NICKNAME, nickname ?: "")
    }

    fun updateMemberAlias(context: Context?, userId: String?, nickname: String?) {
        updateColumn(context, userId, MemberTable.NICKNAME, nickname ?: "")
    }

    fun updateMemberMark(context: Context?, userId: String?, statusMessage: String?) {
        updateColumn(context, userId, MemberTable.STATUS_MESSAGE, statusMessage)
    }

    fun updateCustomNickname(context: Context?, member: Member, customNickname: String?) {
        updateColumn(context, member.userId, MemberTable.CUSTOM_NICKNAME, customNickname)
    }

    fun updateMemberExtra(context: Context?, member: Member, customNickname: String?) {
        updateCustomNickname(context, member, customNickname)
    }

    /**
     * Copies a phone book name onto the phone book friend with that number.
     */
    fun updateNickName(context: Context?, displayName: String?, msisdn9: String?) {
        if (TextUtils.isEmpty(msisdn9)) {
            return
        }
        val member = MemberDao.getInstance().getMemberByMsisdn9(context, msisdn9) ?: return
        MemberDao.getInstance().updateColumn(
            context, MemberTable.NICKNAME, displayName ?: "", "MSISDN9=? AND TYPE=1", arrayOf(msisdn9!!)
        )
        refresh(context, member.userId)
    }

    fun updateMemberType(context: Context?, type: Int, userId: String?) {
        updateColumn(context, userId, MemberTable.TYPE, type)
    }

    fun updateFriendType(context: Context?, type: Int, userId: String?) = updateMemberType(context, type, userId)

    fun updateFriendStatus(context: Context?, type: Int, userId: String?) = updateMemberType(context, type, userId)

    fun updateBlocked(context: Context?, userId: String?, blocked: Boolean) {
        updateColumn(context, userId, MemberTable.IS_BLOCK, if (blocked) 0 else 1)
    }

    fun setBlocked(context: Context?, userId: String?, blocked: Boolean) = updateBlocked(context, userId, blocked)

    fun updateFansFlag(context: Context?, userId: String?, managerUserId: String?, blocked: Boolean) {
        if (userId == null || managerUserId == null) {
            return
        }
        FansInfoDao.updateFansIsBlock(context, userId, managerUserId, blocked)
        refresh(context, userId)
    }

    fun updateFansValue(context: Context?, fansType: Int, userId: String?, managerUserId: String?) {
        if (userId == null || managerUserId == null) {
            return
        }
        FansInfoDao.updateFansType(context, userId, managerUserId, fansType)
        refresh(context, userId)
    }

    /**
     * Replaces the member's enterprise records; a null list clears them.
     */
    fun updateEnterpriseAccounts(context: Context?, userId: String?, accounts: List<EnterpriseAccountInfo>?) {
        if (TextUtils.isEmpty(userId)) {
            return
        }
        EnterpriseAccountInfoDao.getInstance().createOrUpdateEnterpriseAccountMember(context, userId, accounts ?: emptyList())
        refresh(context, userId)
    }

    /**
     * Stores each group member's name within the enterprise account; entries are {userId, name}.
     */
    fun updateEnterpriseAccountNames(context: Context?, enterpriseAccount: String?, userIdNames: List<Array<String>>?) {
        if (TextUtils.isEmpty(enterpriseAccount) || userIdNames == null) {
            return
        }
        for (entry in userIdNames) {
            if (entry.size < 2 || TextUtils.isEmpty(entry[0])) {
                continue
            }
            EnterpriseAccountInfoDao.getInstance().createOrUpdateEnterpriseAccountName(context, entry[0], enterpriseAccount, entry[1])
            refresh(context, entry[0])
        }
    }

    /**
     * Writes the celebrity record (inserted when the member has none); null removes it.
     */
    fun updateCelebrityInfo(context: Context?, userId: String?, celebrityInfo: CelebrityInfo?) {
        if (TextUtils.isEmpty(userId)) {
            return
        }
        val dao = CelebrityDao.getInstance()
        if (celebrityInfo == null) {
            dao.deleteCelebrityInfoByUserId(context, userId)
        } else if (dao.isCelebrityInfoExisted(context, userId)) {
            dao.updateCelebrityInfo(context, celebrityInfo)
        } else {
            dao.createCelebrityInfo(context, celebrityInfo)
        }
        specialUserIds.clear()
        refresh(context, userId)
    }

    fun updateCelebrity(context: Context?, userId: String?, celebrityInfo: CelebrityInfo?) =
        updateCelebrityInfo(context, userId, celebrityInfo)

    /**
     * Returns the number of member rows deleted.
     */
    fun deleteMember(context: Context?, userId: String?): Long {
        if (TextUtils.isEmpty(userId)) {
            return 0
        }
        val count = MemberDao.getInstance().deleteMember(context, userId)
        memberCache.remove(userId!!)
        newFriendIds.remove(userId)
        synchronized(friendList) {
            friendList.removeAll { it.userId == userId }
        }
        return count.toLong()
    }

    fun removeChatMember(context: Context?, userId: String?) {
        deleteMember(context, userId)
    }

    /**
     * Deletes the members among the ids that are not friends, such as the other users of a group
     * that was left.
     */
    fun deleteMembers(context: Context?, userIds: List<String>) {
        for (userId in userIds) {
            val member = getMemberByUserId2(context, userId) ?: continue
            if (member.type < 0) {
                deleteMember(context, userId)
            }
        }
    }

    /**
     * Deletes the room's CHAT_MEMBER rows.
     */
    fun deleteMembersByRoomId(context: Context?, roomId: String?) {
        ChatRoomManager.getInstance().removeRoomMembers(context, roomId)
    }

    fun clearFriendList() {
        synchronized(friendList) {
            friendList.clear()
        }
    }

    /**
     * The friends that are not blocked, read from the database when the list is empty.
     */
    fun loadFriends(context: Context?): ArrayList<Member> {
        synchronized(friendList) {
            if (friendList.isEmpty()) {
                for (member in MemberDao.getInstance().getFriends(context)) {
                    val cached = memberCache[member.userId]
                    if (cached != null) {
                        friendList.add(cached)
                    } else {
                        fill(context, member)
                        memberCache[member.userId] = member
                        friendList.add(member)
                    }
                }
            }
            return ArrayList(friendList)
        }
    }

    fun getFriendList(): ArrayList<Member> = loadFriends(MPlusApplication.instance)

    fun getMembersFromList(context: Context?): ArrayList<Member> = loadFriends(context)

    fun getFriendUserIds(context: Context?): ArrayList<String?> = ArrayList(loadFriends(context).map { it.userId })

    private fun loadSpecialUserIds(context: Context?) {
        if (specialUserIds.isEmpty()) {
            specialUserIds.addAllAbsent(CelebrityDao.getInstance().getEnterpriseMemberUserIds(context))
        }
    }

    fun isSpecialMember(context: Context?, userId: String?): Boolean {
        loadSpecialUserIds(context)
        return userId != null && specialUserIds.contains(userId)
    }

    /**
     * The friends that are not enterprise accounts.
     */
    fun getNonSpecialFriends(context: Context?): ArrayList<Member> {
        loadSpecialUserIds(context)
        return ArrayList(loadFriends(context).filter { !specialUserIds.contains(it.userId) })
    }

    fun getContactMembers(context: Context?): ArrayList<Member> =
        ArrayList(MemberDao.getInstance().getContactMembers(context).mapNotNull { getMemberByUserId2(context, it.userId) })

    fun getBlockedMembers(context: Context?): ArrayList<Member> =
        ArrayList(MemberDao.getInstance().getBlockedMembers(context).mapNotNull { getMemberByUserId2(context, it.userId) })

    fun getBlockedUserIds(context: Context?): Set<String> = HashSet(MemberDao.getInstance().getBlockedUserIds(context))

    fun getTempBlockUsers(context: Context?): ArrayList<String> = MemberDao.getInstance().getTempBlockUsers(context)

    fun getTempBlockUsers2(context: Context?): ArrayList<String> = getTempBlockUsers(context)

    fun getDeletedUserIds(context: Context?): Set<String> = HashSet(MemberDao.getInstance().getDeleteMemberUserIds(context))

    fun getDeleteMemberUserIds(context: Context?): Set<String> = getDeletedUserIds(context)

    fun isDeletedMember(context: Context?, userId: String?): Boolean =
        userId != null && getDeletedUserIds(context).contains(userId)

    fun getFansFriends2(context: Context?, managerUserId: String?): ArrayList<Member> =
        if (managerUserId == null) ArrayList()
        else ArrayList(MemberDao.getInstance().getFansFriends(context, managerUserId).mapNotNull { getMemberByUserId2(context, it.userId) })

    /**
     * Bulletins of these users are not shown: blocked and deleted members.
     */
    fun getIgnoredUserIds(context: Context?): Set<String> = getBlockedUserIds(context) + getDeletedUserIds(context)

    fun getMemberIds(context: Context?): ArrayList<String> = MemberDao.getInstance().getMemberUserIds(context)

    fun getMyUserId(context: Context?): String = AppPreferences2.getUserId()

    /** The stored members, read by user id. */
    @JvmField
    val memberStore = MemberStore()

    inner class MemberStore {
        /** The stored members among the ids; unknown ids are left out. */
        fun find(vararg userIds: String?): List<Member> =
            userIds.mapNotNull { getMemberByUserId2(MPlusApplication.instance, it) }
    }

    /** The stored members of the ids, read once when collected; the flow then ends. */
    fun flowOfMember(userIds: List<String?>): Flow<List<Member>?> = flow {
        emit(memberStore.find(*userIds.toTypedArray()))
    }

    /**
     * Asks the server for the member's profile; the reply is stored as the member.
     */
    fun getProfile(userId: String?): Int {
        if (TextUtils.isEmpty(userId)) {
            return 999998
        }
        return UserInfoApiProcessor.queryMembers(MPlusApplication.instance, userId)
    }

    /**
     * Asks the server for the service circles (celebrity accounts) of the user; the reply is stored
     * by MemberParser.processCelebrity.
     */
    fun fetchServiceCircles(context: Context?) {
        ApiProcessor.getCelebrity(context, arrayListOf<String?>("getCelebrity"), arrayListOf<String?>("getCelebrity"))
    }

    /**
     * The service circles the user manages ("@"-separated ids) as list entries: each with the
     * unread count of its fans chats, and advanced functions for the circles of the service link
     * (serviceClubManagerUserIds).
     */
    fun getCelebrityMembers(context: Context?, celebrityManagerAccounts: String?, serviceClubManagerUserIds: String?): List<CelebrityMember> {
        val clubIds = (serviceClubManagerUserIds ?: "").split("@").filter { it.isNotEmpty() }
        val ids = ((celebrityManagerAccounts ?: "").split("@") + clubIds).filter { it.isNotEmpty() }.distinct()
        return ids.mapNotNull { id ->
            getMemberByUserId2(context, id)?.let { CelebrityMember(it, ChatBadgeCountUtils.getFansBadgeCount(id), clubIds.contains(id)) }
        }
    }

    /**
     * Drops the cached record of the signed-in user, so the next read takes the new profile: its
     * row first takes the headshot number of the preferences, which a headshot upload or reset has
     * just changed (the row keeps the number of the login otherwise).
     */
    fun removeSelfFromCache() {
        val userId = AppPreferences2.getUserId()
        if (!TextUtils.isEmpty(userId)) {
            MemberDao.getInstance().updateColumn(MPlusApplication.instance, MemberTable.HEAD_SHUT_NO, AppPreferences2.getHeadshot(), "USER_ID=?", arrayOf(userId))
            memberCache.remove(userId)
        }
    }

    companion object {
        @Volatile
        private var instance: MemberManager? = null

        @JvmStatic
        fun getInstance(): MemberManager =
            instance ?: synchronized(MemberManager::class.java) {
                instance ?: MemberManager().also { instance = it }
            }

        /**
         * The server's block list kept in BLOCK_MEMBER; a user on it is stored blocked when it
         * becomes a member.
         */
        fun getFavoriteUserIds(context: Context?): Set<String> = HashSet(MemberDao.getInstance().getTempBlockUsers(context))

        fun getDeletedUserIds(context: Context?): Set<String> = getInstance().getDeletedUserIds(context)

        fun getDeletedMemberIds(context: Context?): Set<String> = getInstance().getDeletedUserIds(context)

        fun isDeletedMember(context: Context?, userId: String?): Boolean = getInstance().isDeletedMember(context, userId)

        fun getBlockedUserIds(context: Context?): Set<String> = getInstance().getBlockedUserIds(context)

        fun isBlockedUser(context: Context?, userId: String?): Boolean =
            userId != null && getInstance().getBlockedUserIds(context).contains(userId)

        fun getFansFriends2(context: Context?, managerUserId: String?): ArrayList<Member> =
            getInstance().getFansFriends2(context, managerUserId)
    }
}
