/*
 * Runs a message revert through the view model's helper. It first emits Start, then turns each
 * helper callback into a status on the revert-result flow: a progress value, Success on
 * completion, a failure carrying the fail list, or Stop on cancellation.
 */
package app.background

import android.content.Context

import com.ixvinix.talrenor.ui.more.component.RevertMessageStatus
import com.ixvinix.talrenor.ui.more.viewmodel.ChatSettingFragmentViewModel

internal suspend fun revertMessageCoroutine(
    viewModel: ChatSettingFragmentViewModel,
    context: Context,
) {
    viewModel._revertMessageResult.emit(RevertMessageStatus.Start)

    // The callbacks call suspend functions, so checkRecentDays must invoke them from a coroutine.
    viewModel.helper.checkRecentDays(
        context = context,
        groupId = null,
        onProgress = { progress ->
            emitRevertProgressCoroutine(
                viewModel = viewModel,
                progress = progress,
            )
        },
        onComplete = {
            emitRevertSuccessCoroutine(
                viewModel = viewModel,
            )
        },
        onIncomplete = { failList ->
            emitRevertFailCoroutine(
                viewModel = viewModel,
                failList = failList,
            )
        },
        onCancelled = {
            emitRevertStopCoroutine(
                viewModel = viewModel,
            )
        },
    )
}
