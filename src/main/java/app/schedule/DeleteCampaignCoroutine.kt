/*
 * Deletes the campaign open in the edit fragment and tells the user the outcome. A progress dialog
 * covers the request. Result code "00" then leads to an exit alert with the delete success text,
 * and any other code shows the server's parsed error message.
 */
package app.schedule

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignEditFragment
import com.ixvinix.talrenor.utils.parser.ServiceCircleParser
import kotlinx.coroutines.CoroutineScope

class DeleteCampaignCoroutine(private val fragment: ScheduleCampaignEditFragment) : suspend (CoroutineScope) -> Unit {

    /** The delete dialog launches it as a coroutine body; the continuation it passes is not needed. */
    constructor(fragment: ScheduleCampaignEditFragment, continuation: Any?) : this(fragment)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend fun invoke() {
        fragment.setProgressDialogVisible(View.VISIBLE)
        val result = fragment.deleteCampaign()
        val resultCode = ServiceCircleParser.getResultCode(result)
        // The progress dialog is hidden before the result is checked, so it is gone on both the
        // success and the error path.
        fragment.setProgressDialogVisible(View.GONE)

        if ("00" == resultCode) {
            val context = fragment.context
            // A detached fragment has no context, so no dialog is shown in that case.
            if (context != null) {
                fragment.showExitAlertDialog(context.getString(R.string.delete_success))
            }
        } else {
            val context = fragment.context
            if (context != null) {
                fragment.showMessageDialog(
                    ServiceCircleParser.parseErrorMessage(
                        context,
                        result
                    )
                )
            }
        }
    }
}
