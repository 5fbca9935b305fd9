/*
 * Dialog button listener for the schedule screen: case 0 asks the view model to cancel the meet,
 * and every other case pops the back stack. The dialog and the button index passed in are never
 * read. ScheduleMeetClickListener uses case 0 for its cancel confirmation.
 */
package app.meet.callbacks

import android.content.DialogInterface
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.meet.ScheduleMeetFragment

class ScheduleMeetCancelListener(val fragment: ScheduleMeetFragment,
                                 val caseIndex: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        with(fragment) {
            when (caseIndex) {
                0 -> {
                    // The id is copied into a local so the null check smart-casts it. With no id,
                    // nothing is cancelled.
                    val eaMeetIdValue = eaMeetId.value
                    if (eaMeetIdValue != null) {
                        viewModel.cancelMeet(
                            userId, eaUserId.value, eaMeetIdValue, ownerId.value,
                            meetId.value)
                    }
                }
                1 -> {
                    CommonUtils2.popBackStack(parentFragmentManager)
                } // case 1
                else -> {
                    CommonUtils2.popBackStack(parentFragmentManager)
                }
            }
        }
    }
}
