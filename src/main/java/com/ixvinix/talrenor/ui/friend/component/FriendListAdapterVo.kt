/*
 * Wraps either a friend Member or a GroupObject for one friend-list row. From whichever one is
 * set, it derives the row's id, name, headshot paths and URLs, status text and permission flags.
 * Each constructor sets only one of the two and the setters are private, so getters that prefer
 * the member fall back to the group when there is no member. Equality and hash code compare both
 * fields.
 */
package com.ixvinix.talrenor.ui.friend.component

import android.content.Context
import app.util.AppUtils
import app.chat.Member
import com.ixvinix.talrenor.ui.group.component.GroupObject
import app.account.GroupManager
import app.account.MemberManager
import files.FileUtils

class FriendListAdapterVo {
    var member: Member? = null
        private set
    var group: GroupObject? = null
        private set

    constructor(member: Member) {
        this.member = member
    }

    /**
     * Groups get the default of 1.
     */
    fun getHeadShotNo(): Int {
        return member?.headshotNo ?: 1
    }

    /**
     * When member is null the group must be present, since group!! is dereferenced.
     */
    fun getHeadShotPath(context: Context): String {
        return if (member != null) {
            FileUtils.getMemberHeadShotPath(context, member!!.userId)
        } else FileUtils.getGroupHeadShotPath(context, group!!.groupId)
    }

    val headShotUrl: String?
        get() = if (member != null) {
            AppUtils.buildSmallHeadshotUrl(member!!.domainIp, member!!.userId)
        } else group?.groupIconUrl

    // 好友大頭貼原始檔路徑
    fun getOriHeadShotPath(context: Context): String {
        // Groups have no separate original file, so the small headshot path is reused.
        return if (member != null) {
            FileUtils.getMemberOriHeadShotPath(context, member!!.userId)
        } else getHeadShotPath(context)
    }

    // 好友大頭貼原始檔URL
    val oriHeadShotUrl: String?
        get() = if (member != null) {
            // For groups the small icon URL also serves as the original.
            AppUtils.buildHeadshotUrl(member!!.domainIp, member!!.userId)
        } else headShotUrl

    /**
     * The member's userId is used only when it is non-null; otherwise the group's id is read.
     */
    val id: String
        get() = if (member != null && member!!.userId != null) {
            member!!.userId
        } else group!!.groupId

    val name: String
        get() = if (member != null && member!!.displayName != null) {
            member!!.displayName
        } else group!!.groupName

    val isGroup: Boolean
        get() = group != null

    val isMember: Boolean
        get() = member != null

    val presenceStatus: Int
        get() = member?.presenceStatus ?: 0

    /**
     * Always false for groups; for members it reflects hasLiveCelebrity.
     */
    val isEnterpriseMember: Boolean
        get() = null != member && member!!.hasLiveCelebrity()

    /**
     * A missing member or message gives an empty string rather than null, and updateTime below
     * follows the same rule.
     */
    val statusMessage: String?
        get() = if (member != null && member!!.statusMessage != null) {
            member!!.statusMessage
        } else ""

    val updateTime: String
        get() {
            var time = ""
            if (member != null && member!!.updateTime != null) {
                time = member!!.updateTime
            }
            return time
        }

    /**
     * False for groups; for members, only a userId matching the celebrity prefix counts.
     */
    val isCelebrity: Boolean
        get() = member?.let { Member.matchesCelebrityPrefix(it.userId) } ?: false

    constructor(groupsObject: GroupObject) {
        group = groupsObject
    }

    /**
     * Computes 31 * (31 * 0 + memberHash) + groupHash, using 0 for a null field, so a member hash
     * of 5 with no group gives 155. Objects that are equal share both fields and therefore hash
     * the same.
     */
    override fun hashCode(): Int {
        val prime = 31
        var result = 0
        result = prime * result + if (member == null) 0 else member.hashCode()
        result = prime * result + if (group == null) 0 else group.hashCode()
        return result
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj == null || this::class.java != obj::class.java) return false
        val other = obj as FriendListAdapterVo
        // After the class check, member and group are compared with their own equals, and both
        // must match.
        return if (member != other.member) false else group == other.group
    }

    /**
     * 是否可以被刪除
     */
    val isDeletable: Boolean
        get() = !isGroup && (!isEnterpriseMember || member?.celebrityInfo?.isLive ?: false) && isMember

    /**
     * Always false for groups; for members it reflects hasDefaultFans.
     */
    val isTheSameEnterpriseAccount: Boolean
        get() = null != member && member!!.hasDefaultFans()

    /**
     * 是否可以被封鎖
     */
    val isBlockable: Boolean
        get() = !isGroup && !isEnterpriseMember

    /**
     * 是否為企業群組
     */
    val isEnterpriseGroup: Boolean
        get() = null != group && group!!.isEnterprise()

    /**
     * 是否為新成員或群組
     */
    val isNew: Boolean
        get() = if (null != member) {
            // 好友的判斷
            MemberManager.getInstance().specUserIds.contains(member!!.userId)
        } else if (null != group) {
            // 群組的判斷
            GroupManager.getInstance().pendingGroupIds.contains(group!!.groupId)
        } else false

    /**
     * 空的 FriendListAdapterVo
     */
    val isNull: Boolean
        get() = member == null && group == null

    /**
     * Prints both fields, one of which is null for any instance built by these constructors.
     */
    override fun toString(): String {
        return "FriendListAdapterVo [member=" + member + ", groupsObject=" + group + "]"
    }
}
