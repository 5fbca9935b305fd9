/*
 * Supplies the pages of a ViewPager2 photo viewer: one ChatRoomPhotoViewerFragment for each image
 * message id, in list order. Each page gets its message id, the chat room id and a "n/total" title
 * through its arguments Bundle. getMsgTxIdByPosition maps a page index back to its id.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.adapter

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.ChatRoomPhotoViewerFragment

class PhotoViewerStatePagerAdapter(val fragment: Fragment, val chatRoomId: String, private val imageMsgTxIds: List<String>) : FragmentStateAdapter(fragment) {

    companion object {}

    override fun getItemCount(): Int {
        return imageMsgTxIds.size
    }

    override fun createFragment(position: Int): Fragment {
        val msgTxId = imageMsgTxIds.get(position)
        // The title is one-based: position 0 of three ids gives "1/3".
        val chatRoomTitle = "${position + 1}/${itemCount}"
        val bundle = Bundle()

        // An empty id is left out of the bundle, and the page's onCreate then pops the viewer off
        // the back stack.
        if (!TextUtils.isEmpty(msgTxId)) {
            bundle.putString(ChatRoomPhotoViewerFragment.BUNDLE_KEY_MSG_TX_ID, msgTxId)
        }
        if (!TextUtils.isEmpty(chatRoomId)) {
            bundle.putString(ChatRoomPhotoViewerFragment.BUNDLE_KEY_CHAT_ROOM_ID, chatRoomId)
        }
        if (!TextUtils.isEmpty(chatRoomTitle)) {
            bundle.putString(ChatRoomPhotoViewerFragment.BUNDLE_KEY_CHAT_ROOM_TITLE, chatRoomTitle)
        }

        val fragment = ChatRoomPhotoViewerFragment()
        fragment.arguments = bundle
        return fragment
    }

    fun getMsgTxIdByPosition(position: Int): String? {
        // Returns null for a position at or past the end instead of letting get throw.
        if (position < imageMsgTxIds.size) {
            return imageMsgTxIds.get(position)
        } else {
            return null
        }
    }
}
