/*
 * Signals that a revert was stopped by emitting the Stop status into the view model's
 * revert-result flow.
 */
package app.background

import com.ixvinix.talrenor.ui.more.component.RevertMessageStatus
import com.ixvinix.talrenor.ui.more.viewmodel.ChatSettingFragmentViewModel

internal suspend fun emitRevertStopCoroutine(
    viewModel: ChatSettingFragmentViewModel,
) = viewModel._revertMessageResult.emit(RevertMessageStatus.Stop)
