package appsync

import android.content.Context
import com.ixvinix.talrenor.ui.register.viewmodel.AppSyncServerFragmentViewModel

/**
 * Runs the sync tasks of the view model one after the other. A task's own progress (0 to 100) is
 * published scaled to its weight; once it ends, its whole weight is added, so the published total
 * reaches 100 when the last task is done.
 */
suspend fun AppSyncCoroutine(viewModel: AppSyncServerFragmentViewModel, context: Context) {
    var finished = 0
    for (task in viewModel.syncTasks) {
        val base = finished
        task.startTask(context) { progress ->
            viewModel.publishProgress(base, task.proportion, progress)
        }
        finished = viewModel.publishProgress(finished, task.proportion, task.proportion)
    }
}
