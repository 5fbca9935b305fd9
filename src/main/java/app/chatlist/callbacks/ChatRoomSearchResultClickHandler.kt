/*
 * Handles taps in the chat-room search result list. A tap reported through onClick only calls
 * focusSearchEditor on the fragment. A tap on a result child has two outcomes: it opens a message
 * search scoped to that room, or it hands the room to the view model's openChatRoom.
 */
package app.chatlist.callbacks

import android.os.Bundle

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomSearchResultPagingAdapter
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomSearchResultModel
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment
import com.ixvinix.talrenor.ui.chatlist.fragment.MessageSearchResultListFragment
import com.ixvinix.talrenor.ui.friend.component.SearchEditor

import app.util.CommonUtils2

class ChatRoomSearchResultClickHandler(
    private val fragment: ChatRoomSearchResultListFragment
) : ChatRoomSearchResultPagingAdapter.OnChildClickListener, SearchEditor.DrawableClickListener {
    /**
     * position is ignored, so every drawable tap leads to the same call.
     */
    override fun onClick(position: Int) {
        fragment.focusSearchEditor()
    }

    override fun onClickChild(model: ChatRoomSearchResultModel.Child) {
        val chatRoom = model.chatRoom
        // A child with message results gets a MessageSearchResultListFragment in
        // R.id.fragmentArea, built through the fragment's parentFragmentManager; the query_words
        // and chat_room_id keys carry its arguments.
        if (model.isHasMessageResult()) {
            val bundle = Bundle()
            bundle.putString("query_words", model.queryWords)
            bundle.putString("chat_room_id", chatRoom.id)
            CommonUtils2.replaceFragmentByClass(
                fragment.parentFragmentManager,
                MessageSearchResultListFragment::class.java,
                R.id.fragmentArea, bundle
            )
        } else {
            fragment.viewModel.openChatRoom(chatRoom)
        }
    }
}
