/*
 * A click listener for QnrReplyFragment whose mode selects the action. Mode 0 hides the keyboard
 * and goes back, 1 opens the reply history for the current message, and any other value sends the
 * typed reply. Each action runs inside try/catch that discards exceptions, so a failing step
 * leaves the screen as it was.
 */
package app.chatroom.callback

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.QnrReplyFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.QnrReplyHistoryFragment
import app.chat.HighlightedText
import app.util.CommonUtils2
import files.FileUtils

class QnrReplyClickListener(private val fragment: QnrReplyFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            // 0: 收起鍵盤並返回
            0 -> {
                try {
                    CommonUtils2.hideKeyboardForView(fragment.activity, fragment.binding!!.replyEditText)
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                }
            }

            // 1: 開啟回覆紀錄
            1 -> {
                try {
                    CommonUtils2.hideKeyboardForView(fragment.activity, fragment.binding!!.replyEditText)
                    val bundle = Bundle()
                    // txId may be null, and then the bundle carries a null id.
                    bundle.putString("BUNDLE_KEY_QNR_MESSAGE_ID", fragment.qnrMessage?.txId)
                    // The history screen replaces the content of fragmentArea.
                    CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, QnrReplyHistoryFragment::class.java, R.id.fragmentArea, bundle)
                } catch (e: Exception) {
                }
            }

            // 送出回覆
            else -> {
                try {
                    try {
                        // The text is trimmed, so "  hi " is sent as "hi".
                        val rich = fragment.binding!!.replyEditText.text.toString().trim()
                        // Empty or whitespace-only input does nothing, and the keyboard and the
                        // screen both stay open.
                        if (!TextUtils.isEmpty(rich)) {
                            // Without a chat room or member nothing is sent, but the screen still
                            // closes.
                            if (fragment.chatRoom != null && fragment.chatRoomMember != null) {
                                // The reply is tied to qnrId and the message's txId.
                                val highlightedText = HighlightedText(fragment.qnrId, 8, fragment.qnrMessage?.txId, rich)
                                FileUtils.sendTextMessage(fragment.requireActivity(), fragment.chatRoom, fragment.chatRoomMember, false, rich, null, false, highlightedText)
                            }
                            CommonUtils2.hideKeyboard(fragment.activity)
                            CommonUtils2.popBackStack(fragment.parentFragmentManager)
                        }
                    } catch (e: Exception) {
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
}
