/*
 * Pairs a chat member with an unread count and an advanced-functions flag. Equality also checks
 * the display name and celebrity info.
 */
package com.ixvinix.talrenor.ui.servicecircle.component

import app.chat.Member

data class CelebrityMember(val member: Member, var unreadCount: Int, var hasAdvancedFunctions: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if(other?.javaClass != CelebrityMember::class.java) {
            return false
        }
        val otherCast = other as CelebrityMember
        if(member != otherCast.member) return false
        if(member.displayName != otherCast.member.displayName) return false
        // Members that compare equal still count as different here when isCelebrityChanged reports
        // a change against the other's celebrityInfo.
        if(member.isCelebrityChanged(otherCast.member.celebrityInfo)) return false
        if(unreadCount != otherCast.unreadCount) return false
        return hasAdvancedFunctions == otherCast.hasAdvancedFunctions
    }

    override fun hashCode(): Int {
        var result = member.hashCode()
        // A null celebrityInfo contributes 0 to the hash.
        result = 31 * result + (member.celebrityInfo?.hashCode() ?: 0)
        result = 31 * result + unreadCount
        result = 31 * result + hasAdvancedFunctions.hashCode()
        return result
    }
}
