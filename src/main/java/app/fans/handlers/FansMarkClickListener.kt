/*
 * Handles the fans-mark dialog's buttons. Action 0 only dismisses. Any other code trims the
 * entered mark, URL-encodes it and starts an updateFansMark API task, whose result goes to the
 * fragment's apiResultListener.
 */
package app.fans.handlers

import android.view.View
import app.util.AppUtils.urlEncode
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansMarkDialogFragment

class FansMarkClickListener(
    private val fragment: FansMarkDialogFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // cancel
        if (action == 0) {
            try {
                // dismissAllowingStateLoss still works after the host has saved its state, where a
                // plain dismiss would throw.
                fragment.dismissAllowingStateLoss()
            } catch (e: Exception) {
                // ignored
            }

            return
        }

        try {
            // Trimming drops surrounding whitespace; a null text stays null through the safe
            // calls.
            val fansMarkContent = fragment.binding.fansMarkEdit.text?.toString()?.trim()

            val encodeFansMark = urlEncode(fansMarkContent)

            // The task's parameter is a single comma-joined string in the order userId,
            // serviceCircleManagerId, encoded mark.
            ApiCoroutineTask(
                ServiceCircleApiProcessor::class.java,
                fragment.requireActivity().resources.getString(R.string.proccessing),
                fragment.apiResultListener,
                true,
                fragment.userId + "," + fragment.serviceCircleManagerId + "," + encodeFansMark
            ).execute(fragment.requireActivity(), "updateFansMark")

            // Dismissed right after the task is started, without waiting for its result (the task
            // runs on the screen's scope, not the dialog's).
            fragment.dismissAllowingStateLoss()
        } catch (e: Exception) {
            // ignored
        }
    }
}
