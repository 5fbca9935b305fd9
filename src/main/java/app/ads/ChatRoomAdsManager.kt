package app.ads

import com.ixvinix.talrenor.preference.AppPreferences2

/** Whether a group message tags this user. */
object ChatRoomAdsManager {

    /**
     * True when an entry of the tag map ("start-end-id-@name", joined by "+") names this user, or
     * names the group itself (the "@All" tag).
     */
    @JvmStatic
    fun isAdsChatRoom(tagMap: String?, groupId: String?): Boolean {
        if (tagMap.isNullOrEmpty()) return false
        val userId = AppPreferences2.getUserId()
        return tagMap.split("+").any { entry ->
            val id = entry.split("-").getOrNull(2)
            id != null && (id == userId || (!groupId.isNullOrEmpty() && id == groupId))
        }
    }
}
