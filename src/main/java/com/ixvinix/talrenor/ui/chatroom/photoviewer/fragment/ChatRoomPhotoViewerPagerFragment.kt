/*
 * Hosts a ViewPager of chat-room photos. It reads the chat room id, target txId and sort order
 * from its arguments and asks its view model for the image messages. ChatRoomPhotoViewerCallback
 * then swaps the progress view for the pager once the list arrives. Child photo fragments call
 * isCurrentFragment to act only when they are visible, which depends on pagerAdapter being set
 * between that callback and onDestroyView.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import extensions.booleanArgument as lazyBooleanArg
import extensions.stringArgument as lazyStringArg
import com.ixvinix.talrenor.global.component.logE
import app.audio.AudioPlayer
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.photoviewer.adapter.PhotoViewerStatePagerAdapter
import com.ixvinix.talrenor.ui.chatroom.photoviewer.viewmodel.ChatRoomPhotoViewerPagerFragmentViewModel
import app.util.AppUtils

class ChatRoomPhotoViewerPagerFragment : PhotoViewerPagerFragment() {

    companion object {
        const val BUNDLE_KEY_MSG_TX_ID = "txId"
        const val BUNDLE_KEY_CHAT_ROOM_ID = "chat_room_id"
        const val BUNDLE_KEY_IS_SEND_TIME_ASC = "is_send_time_asc"
    }

    private val viewModel by viewModels<ChatRoomPhotoViewerPagerFragmentViewModel>(
        factoryProducer = { ChatRoomPhotoViewerPagerFragmentViewModel.factory }
    )
    private val txIdLazy = lazyStringArg(BUNDLE_KEY_MSG_TX_ID)
    internal val chatRoomIdLazy = lazyStringArg(BUNDLE_KEY_CHAT_ROOM_ID)
    /**
     * When the argument is absent, ascending send-time order is the default.
     */
    private val sendTimeAscLazy = lazyBooleanArg(BUNDLE_KEY_IS_SEND_TIME_ASC, true)

    internal var pagerAdapter: PhotoViewerStatePagerAdapter? = null

    fun isCurrentFragment(txId: String?): Boolean {
        logE { "isCurrentFragment viewPager currentIndex=${viewPager.currentItem} txId=$txId" }
        // With no adapter the left side is null, so the result is true only for a null txId.
        return pagerAdapter?.getMsgTxIdByPosition(viewPager.currentItem) == txId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolve the argument lazies as soon as the fragment is created
        chatRoomIdLazy.value
        logE { "ChatRoomPhotoViewerPagerFragment onCreate" }
        txIdLazy.value
        sendTimeAscLazy.value
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        // Clears the shared AudioPlayer's current path when the viewer pauses.
        AudioPlayer.getInstance().currentPath = ""

    }

    override fun onDestroy() {
        // Cancels any pending toast, then sends a broadcast through AppUtils before the superclass
        // teardown.
        toast?.cancel()
        AppUtils.broadcastFriendsMessage(activity, null, null, true, 202, 48);
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.log("ChatRoomPhotoViewerPagerFragment", "onDestroyView")
        super.onDestroyView()

        // Cleared so the adapter does not outlive the view; the next list emission builds a new
        // one.
        pagerAdapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding to viewLifecycleOwner stops the callback along with the view, so it never
        // touches a destroyed pager.
        viewModel.loadDataResult.observe(viewLifecycleOwner, ChatRoomPhotoViewerCallback(this))
        logE { "chatRoomId=${chatRoomIdLazy.value} txId=${txIdLazy.value}" }
        // The pager stays hidden until the callback receives the list.
        progress_container.visibility = View.VISIBLE
        viewPager.visibility = View.GONE
        viewModel.loadImageMessageVoList(
            chatRoomId = chatRoomIdLazy.value,
            isSendTimeAsc = sendTimeAscLazy.value,
            targetTxId = txIdLazy.value
        )
    }
}
