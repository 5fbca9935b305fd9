/*
 * Publishes one revert progress value into the view model's revert-result flow, suspending while
 * that flow's emit runs.
 */
package app.background

import com.ixvinix.talrenor.ui.more.component.RevertMessageStatus
import com.ixvinix.talrenor.ui.more.viewmodel.ChatSettingFragmentViewModel

internal suspend fun emitRevertProgressCoroutine(
    viewModel: ChatSettingFragmentViewModel,
    progress: Int,
) = viewModel._revertMessageResult.emit(RevertMessageStatus.Progress(progress))
