package com.ixvinix.talrenor.ui.chatroom.component

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.material.badge.BadgeDrawable
import java.util.concurrent.ConcurrentHashMap

/**
 * The unread counts of the chat rooms, kept in memory: the count of each room key (a room id,
 * or "Fans_CELEBRITY_USER" for a fans room), the oldest unread message of each room, the rooms
 * that are muted and the unread messages that tag the user. The total of the unmuted rooms is
 * published as LiveData.
 */
object ChatBadgeCountUtils {

    private const val FANS_PREFIX = "Fans_"

    private val badgeCounts = ConcurrentHashMap<String, Int>()
    private val oldestTxIds = ConcurrentHashMap<String, String>()
    private val mutedRooms = ConcurrentHashMap.newKeySet<String>()
    private val tagMeCounts = ConcurrentHashMap<String, Int>()
    private val unreadCount = MutableLiveData(0)

    @JvmStatic
    fun setBadgeCounts(key: String, count: Int) {
        if (count > 0) badgeCounts[key] = count else badgeCounts.remove(key)
        publish()
    }

    @JvmStatic
    fun getBadgeCount(key: String?): Int = if (key == null) 0 else badgeCounts[key] ?: 0

    @JvmStatic
    fun clearBadgeCount(key: String?) {
        if (key == null) return
        badgeCounts.remove(key)
        oldestTxIds.remove(key)
        publish()
    }

    @JvmStatic
    fun setOldestBadgeCountTxId(key: String, txId: String) {
        oldestTxIds[key] = txId
    }

    @JvmStatic
    fun getOldestBadgeCountTxId(key: String?): String? = if (key == null) null else oldestTxIds[key]

    /** Forgets where the room's unread messages start. */
    @JvmStatic
    fun clearChatRoomUnReadMarker(context: Context?, key: String?) {
        if (key != null) oldestTxIds.remove(key)
    }

    /** Muted rooms keep their own count but leave the total. */
    @JvmStatic
    fun setMuted(key: String?, muted: Boolean) {
        if (key == null) return
        if (muted) mutedRooms.add(key) else mutedRooms.remove(key)
        publish()
    }

    @JvmStatic
    fun setUnReadTagMeCountMap(map: Map<String, Int>?) {
        tagMeCounts.clear()
        if (map != null) tagMeCounts.putAll(map)
    }

    @JvmStatic
    fun getUnReadTagMeCount(key: String?): Int = if (key == null) 0 else tagMeCounts[key] ?: 0

    /** The unread messages of one celebrity's fans rooms. */
    @JvmStatic
    fun getFansBadgeCount(celebrityId: String): Int =
        badgeCounts.entries.filter { it.key.startsWith("$FANS_PREFIX${celebrityId}_") }.sumOf { it.value }

    @JvmStatic
    fun getFansTotalBadgeCount(): Int = badgeCounts.entries.filter { it.key.startsWith(FANS_PREFIX) }.sumOf { it.value }

    /** The unread total of the unmuted rooms, updated whenever a count changes. */
    @JvmStatic
    fun getChatRoomUnReadCountLiveData(): LiveData<Int> = unreadCount

    /** The unread total of the unmuted rooms now (the LiveData gets it a moment later). */
    @JvmStatic
    fun getChatRoomUnReadCount(): Int = badgeCounts.entries.filter { it.key !in mutedRooms }.sumOf { it.value }

    /** After all chat rooms but the fans rooms were deleted, their counts and markers go too. */
    @JvmStatic
    fun clearAllChatRoomsReadLatestTime(context: Context?) = clearWhere { !it.startsWith(FANS_PREFIX) }

    /** After the fans rooms were deleted, their counts and markers go too. */
    @JvmStatic
    fun clearAllFansChatRoomsReadLatestTime(context: Context?) = clearWhere { it.startsWith(FANS_PREFIX) }

    private fun clearWhere(match: (String) -> Boolean) {
        badgeCounts.keys.removeIf(match)
        oldestTxIds.keys.removeIf(match)
        publish()
    }

    private fun publish() {
        unreadCount.postValue(badgeCounts.entries.filter { it.key !in mutedRooms }.sumOf { it.value })
    }

    /** Shows a count on a badge text, "99+" above 99; no count hides it. */
    @JvmStatic
    fun setBadgeText(view: TextView, count: Int) {
        if (count <= 0) {
            view.visibility = View.GONE
            return
        }
        view.text = if (count > 99) "99+" else count.toString()
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun setTabMenuBadgeCount(badge: BadgeDrawable, count: Int) {
        badge.number = count
        badge.isVisible = count > 0
    }
}
