/*
 * Supplies the chat search avatar loader with what it needs for one result row: the cache key, the
 * local file path, the download URL, the fallback drawable and how to put a bitmap on the row's
 * head photo view. Items are cast to ChatRoomSearchResultModel.Child and view holders to
 * ChatRoomChildViewHolder, so any other type throws ClassCastException. A room that exists as a
 * group resolves to the group icon. Otherwise, a room with a user id resolves to that contact's
 * headshot, but only when the contact is in the member list. Bitmaps are read from and written to
 * the shared BitmapCache singleton.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import app.chat.ChatRoom
import app.chat.Member
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomSearchResultModel
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.group.component.GroupObject
import app.imageloader.BitmapCache
import app.imageloader.ImageLoader
import app.account.GroupManager
import app.account.MemberManager
import files.FileUtils
import app.util.AppUtils

class ChatRoomSearchImageAdapter(context: Context) :
    ImageLoader<Any, Any>(context) {
    /**
     * A holder counts as still showing the item when its chatRoomId equals the key, which getKey
     * takes from the user id or the group id.
     */
    override fun compareViewHolder(key: String, viewHolder: Any): Boolean {
        val childViewHolder = viewHolder as ChatRoomChildViewHolder
        return key == childViewHolder.chatRoomId
    }

    override fun getCacheBitmap(key: String): Bitmap? {
        return BitmapCache.getInstance().getBitmap(key)
    }

    /**
     * One-to-one rooms, meaning those with a user id, fall back to the bear headshot, and all
     * other rooms fall back to the group chat icon.
     */
    override fun getDefaultImageResourceId(item: Any): Int {
        item as ChatRoomSearchResultModel.Child
        val chatRoom: ChatRoom = item.chatRoom
        return if (chatRoom.hasUserId()) {
            R.drawable.friends_headshot_bear_nophoto
        } else {
            R.drawable.chat_icon_groupchat
        }
    }

    override fun getImageFilePath(item: Any): String {
        val chatRoom: ChatRoom = (item as ChatRoomSearchResultModel.Child).chatRoom
        var ret: String? = null

        // 判斷是否為群組
        if (GroupManager.getInstance().isGroupExists2(context, chatRoom.groupId)) {
            ret = FileUtils.getGroupIconPath(context, chatRoom.groupId)
        } else {
            if (chatRoom.hasUserId()) {
                // 判斷是否已在通訊錄
                val userId: String? = chatRoom.userId
                if (userId != null && 0 != userId.length &&
                    MemberManager.getInstance().getMemberByUserId2(context, userId) != null
                ) {
                    ret = FileUtils.getHeadshotPath(context, userId)
                }
            }
        }
        // No path: the loader finds no file and shows the default image.
        return ret ?: ""
    }

    override fun getImageUrl(item: Any): String {
        val chatRoom: ChatRoom = (item as ChatRoomSearchResultModel.Child).chatRoom
        var ret: String? = null

        // 判斷是群聊或單聊
        if (GroupManager.getInstance().isGroupExists2(context, chatRoom.groupId)) {
            val groupId: String? = chatRoom.groupId
            val group: GroupObject? = GroupManager.getInstance()
                .getGroup(context, groupId)
            if (group != null) {
                ret = group.groupIconUrl
            }
        } else if (chatRoom.hasUserId()) {
            val userId: String? = chatRoom.userId
            if (userId != null && 0 != userId.length) {
                val member: Member? = MemberManager.getInstance()
                    .getMemberByUserId2(context, userId)
                if (member != null) {
                    // The URL is built from the member's domain IP and user id; with no existing
                    // group and no known member the method returns an empty string.
                    ret = AppUtils.buildSmallHeadshotUrl(member.domainIp, userId)
                }
            }
        }
        return ret ?: ""
    }

    override fun getImageView(item: Any): ImageView {
        return (item as ChatRoomChildViewHolder).binding.headphoto
    }

    override fun getKey(item: Any): String {
        val child = item as ChatRoomSearchResultModel.Child
        val chatRoom: ChatRoom = child.chatRoom
        // The !! throws NullPointerException if the chosen id is null.
        return if (chatRoom.hasUserId()) chatRoom.userId!! else chatRoom.groupId!!
    }

    override fun isNeedLoadImage(item: Any): Boolean {
        item as ChatRoomSearchResultModel.Child
        // Zero means there is no custom image to load; the paging sources take headshotNo from the
        // member, or set it to 1 for an existing group whose id starts with 777.
        return item.headshotNo > 0
    }

    override fun setCacheBitmap(key: String, bitmap: Bitmap) {
        BitmapCache.getInstance().putBitmap(bitmap, key)
    }

    override fun setDefaultImage(resId: Int, imageView: ImageView) {
        imageView.setImageResource(resId)
    }

    override fun setImage(bitmap: Bitmap, imageView: ImageView) {
        imageView.setImageDrawable(SecureBitmapDrawable(bitmap))
    }
}
