/*
 * Handles a button press on a dialog opened from GiftCardEditMessageFragment, choosing where to go
 * next by the action code fixed at construction. Action 0 clears the back stack and opens the chat
 * room for the gift's receiver. Actions 1 and 2 open the gift list, and any other value sends a
 * feedback mail and then opens the gift list.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.content.DialogInterface
import android.os.Bundle

import app.feedback.FeedbackMailer
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment

/**
 * 傳送禮物 click fragment 內部的 component in mvc
 */
class GiftCardEditMessageClickListener(
    val fragment: GiftCardEditMessageFragment,
    val action: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        // The dialog's which argument is not read; only action decides the outcome, so a single
        // instance always does the same thing whichever button it is attached to.
        when (this.action) {
            0 -> {//回聊天對話頁，更新訊息
                val fragmentManager = fragment.parentFragmentManager
                CommonUtils2.popAllBackStack(fragmentManager)
                val bundle = Bundle()
                // The safe call means a null sendGiftObject puts a null user_id into the bundle
                // rather than throwing.
                bundle.putString("user_id", fragment.sendGiftObject?.receiverId)
                bundle.putInt("back_to_mode", 1)
                bundle.putBoolean("request_from_inside", true)
                CommonUtils2.replaceFragmentByClass(fragmentManager, ChatRoomFragment::class.java, R.id.fragmentArea, bundle)
            }
            1 -> CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, GiftListFragment::class.java, R.id.fragmentArea, null)
            2 -> CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, GiftListFragment::class.java, R.id.fragmentArea, null)
            else -> {// 寄送意見回饋後回禮物列表
                val recipients = arrayOf(ServerUrls.feedbackMailAddress)
                FeedbackMailer.sendFeedbackMail(
                    fragment.requireActivity(),
                    fragment.requireActivity().getString(R.string.feedBackTitle),
                    recipients,
                    arrayOf<String>(),
                    false
                )
                // The gift list replaces the current fragment right after the mail call returns,
                // without waiting for any result from it.
                CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, GiftListFragment::class.java, R.id.fragmentArea, null)
            }
        }
    }
}
