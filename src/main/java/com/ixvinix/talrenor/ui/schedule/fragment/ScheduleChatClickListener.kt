/*
 * Click handler for the schedule chat screen: argType 0 acts as back, and any other value
 * validates the input and then asks the view model to schedule a text message. Checks run in order
 * (targets, message text, app visibility, schedule time), and the first one that fails shows its
 * dialog and stops.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.text.TextUtils
import android.view.View
import com.talrenor.R
import app.util.AppUtils

class ScheduleChatClickListener(
    private val fragment: ScheduleChatFragment,
    private val argType: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (argType != 0) {
            val targetList = fragment.targetList
            if (targetList.isNullOrEmpty()) {
                fragment.showAlertDialog(R.string.ChoseFriendSMin)
                return
            }

            val msg = fragment.binding!!.inputMessageEdit.text.toString()
            if (TextUtils.isEmpty(msg)) {
                fragment.showAlertDialog(R.string.schMsgEmpty)
                return
            }

            if (!AppUtils.waitUntilAppVisible(fragment.requireActivity())) {
                fragment.showAlertDialog(R.string.noNetwork)
                return
            }

            if (!fragment.validateScheduleTimeAndShowDialogIfInvalidation()) {
                return
            }

            // The progress bar is shown only after every check passes, so a rejected click never
            // leaves the spinner visible.
            fragment.binding!!.progressBar.root.visibility = View.VISIBLE

            if (!TextUtils.isEmpty(msg)) {
                val targets = fragment.targetList
                val dateTime = fragment.currentScheduleTime.toString()
                // Sent as a plain message with isSticker false, and the schedule time passed as
                // its string form.
                fragment.viewModel.scheduleChat(
                    targets,
                    dateTime,
                    msg,
                    isSticker = false
                )
            }
        } else {
            fragment.onBackPressed()
        }
    }
}
