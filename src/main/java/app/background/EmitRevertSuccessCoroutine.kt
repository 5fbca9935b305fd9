/*
 * Signals that a revert finished by emitting the Success status into the view model's
 * revert-result flow.
 */
package app.background

import com.ixvinix.talrenor.ui.more.component.RevertMessageStatus
import com.ixvinix.talrenor.ui.more.viewmodel.ChatSettingFragmentViewModel

internal suspend fun emitRevertSuccessCoroutine(
    viewModel: ChatSettingFragmentViewModel,
) = viewModel._revertMessageResult.emit(RevertMessageStatus.Success)
