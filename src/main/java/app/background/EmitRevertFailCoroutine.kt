/*
 * Pushes a failed revert status, carrying the optional list of failures, into the view model's
 * revert-result flow.
 */
package app.background

import com.ixvinix.talrenor.ui.more.component.RevertMessageStatus
import com.ixvinix.talrenor.ui.more.viewmodel.ChatSettingFragmentViewModel

internal suspend fun emitRevertFailCoroutine(
    viewModel: ChatSettingFragmentViewModel,
    failList: List<String>?,
) = viewModel._revertMessageResult.emit(RevertMessageStatus.Fail(failList))
