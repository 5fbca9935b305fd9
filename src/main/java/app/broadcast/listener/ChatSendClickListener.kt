/*
 * Handles two kinds of clicks on the broadcast chat screen. Action 0 goes back. Any other action
 * needs a non-empty targetList and reads the text in binding.inputMessage. When
 * AppUtils.waitUntilAppVisible returns true, it launches StateMachineLambda with that text and
 * code 21 in the view lifecycle scope. Otherwise it shows an alert.
 */
package app.broadcast.listener

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.chatroom.callback.StateMachineLambda
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastChatFragment
import kotlinx.coroutines.launch

class ChatSendClickListener
constructor(
    val fragment: BroadcastChatFragment,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> fragment.onBackPressed()
            else -> if (!fragment.targetList.isNullOrEmpty()) {
                // The text is copied into a String before the launch, so edits to the field after
                // the click don't change what the lambda receives.
                when (
                    val content =
                        fragment
                            .binding!!
                            .inputMessage
                            .text
                            .toString()
                ) {
                    // Empty message: only the shared date format is read
                    "" -> LogUtil.dateFormat

                    else -> {
                        val context = fragment.requireContext()
                        val isNetworkUsable = AppUtils.waitUntilAppVisible(context)
                        // The block calls StateMachineLambda.invoke with the launched coroutine's
                        // own scope.
                        if (isNetworkUsable) fragment.viewLifecycleOwner.lifecycleScope.launch(
                            block = { StateMachineLambda(fragment, content, 21).invoke(this) },
                        ) else fragment.showAlertDialog(R.string.noNetwork)
                    }
                }
            } else {
                fragment.showAlertDialog(R.string.ChoseFriendSMin)
            }
        }
    }
}
