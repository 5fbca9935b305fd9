/*
 * Both branches catch their exceptions. A failed back navigation is dropped with no trace, while a
 * failure to open the feedback mail is logged with its stack trace under this class's name.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.util.Log
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ServerUrls
import app.util.CommonUtils2
import app.feedback.FeedbackMailer

/**
 * Type 0 goes back; any other type opens a feedback mail addressed to ServerUrls.feedbackMailAddress with no
 * CC addresses.
 */
class SendGiftListClickListener(
    private val fragment: SendGiftListFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
    try {
        CommonUtils2.popBackStack(fragment.getParentFragmentManager())
    } catch (e: Exception) {
        e.message
    }
            }
            else -> {
    try {
        // The subject is read from the feedBackTitle string of the hosting activity, and the final
        // true is passed through unchanged.
        FeedbackMailer.sendFeedbackMail(
            fragment.requireActivity(),
            fragment.requireActivity().getString(R.string.feedBackTitle),
            arrayOf(
                ServerUrls.feedbackMailAddress
            ),
            arrayOf<String>(),
            true
        )
    } catch (e: Exception) {
        Log.e("SendGiftListClickListener", "Could not open feedback mail", e)
    }
            }
        }
    }
}
