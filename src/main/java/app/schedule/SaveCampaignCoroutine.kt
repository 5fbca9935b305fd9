/*
 * Validates the edit fragment's campaign input, then adds or updates the campaign and reports the
 * result. Every check runs and writes its message into the shared errorHolder, so the caller can
 * read the last error after the coroutine ends. If any error is set, a dialog shows it and no
 * request is made. Otherwise a "00" result code navigates back, and any other code shows the
 * parsed server error.
 */
package app.schedule

import android.text.TextUtils
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignEditFragment
import com.ixvinix.talrenor.utils.parser.ServiceCircleParser
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class SaveCampaignCoroutine(
    private val fragment: ScheduleCampaignEditFragment,
    private val errorHolder: Ref.ObjectRef<String?>
) : suspend (CoroutineScope) -> Unit {

    /** The edit fragment launches it as a coroutine body; the continuation it passes is not needed. */
    @Suppress("UNCHECKED_CAST")
    constructor(fragment: ScheduleCampaignEditFragment, errorHolder: Ref.ObjectRef<*>, continuation: Any?) :
        this(fragment, errorHolder as Ref.ObjectRef<String?>)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend fun invoke() {
        /**
         * Validates inputs, saves or updates the campaign
         */
        if (fragment.targetType < 0) {
            errorHolder.element = fragment.getString(R.string.please_choose_target)
        }

        if (!fragment.mEditHelper.hasMessage()) {
            errorHolder.element = fragment.getString(R.string.voipAtLeastChooseOneLeaveMessage)
        }

        // Check text messages are not empty
        for (msg in fragment.mEditHelper.messageList) {
            // A text message whose content is null or only spaces counts as empty.
            if (msg.type == "T" && TextUtils.isEmpty(msg.content?.trim())) {
                errorHolder.element = fragment.getString(R.string.campaign_message_text_empty)
            }
        }

        if (fragment.mEditHelper.isPhotoOverTotalSize) {
            errorHolder.element = fragment.getString(R.string.campaign_message_over_size)
        }

        if (!TextUtils.isEmpty(errorHolder.element)) {
            fragment.showMessageDialog(errorHolder.element!!)
            return
        }

        fragment.setProgressDialogVisible(View.VISIBLE)
        // A campaign that does not exist yet is added, otherwise it is updated
        val result: String = if (fragment.campaign == null) {
            fragment.addCampaign()
        } else {
            fragment.updateCampaign()
        }
        fragment.setProgressDialogVisible(View.GONE)

        if ("00" == ServiceCircleParser.getResultCode(result)) {
            fragment.navigateBack(true)
            return
        }

        // On failure, the error dialog is shown only while the fragment is still attached to a
        // context.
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
