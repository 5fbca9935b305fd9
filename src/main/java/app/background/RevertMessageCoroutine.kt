package app.background

import android.content.Context

import com.ixvinix.talrenor.ui.more.component.RevertMessageStatus
import com.ixvinix.talrenor.ui.more.viewmodel.ChatSettingFragmentViewModel

internal suspend fun revertMessageCoroutine(
    viewModel: ChatSettingFragmentViewModel,
    context: Context,
) {
    // Start is emitted before the check runs, so collectors see it ahead of any progress or
    // result.
    viewModel._revertMessageResult.emit(RevertMessageStatus.Start)

    // Each callback only forwards its outcome to the same result stream, in the order the helper
    // calls them.
    viewModel.helper.checkRecentDays(
        context = context,
        groupUUID = null,
        doProgressCallback = { progress ->
            emitRevertProgressCoroutine(
                viewModel = viewModel,
                progress = progress,
            )
        },
        doSuccessCallback = {
            emitRevertSuccessCoroutine(
                viewModel = viewModel,
            )
        },
        doFailCallback = { failList ->
            emitRevertFailCoroutine(
                viewModel = viewModel,
                failList = failList,
            )
        },
        doStopCallback = {
            emitRevertStopCoroutine(
                viewModel = viewModel,
            )
        },
    )
}
