package work

import android.content.Context
import androidx.work.Data
import app.ui.callbacks.MultiFlowCollector
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.global.component.OneTimeWorkExecutor
import com.ixvinix.talrenor.global.component.UserProfileSync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs the app log upload once (kind 1, the one the app builds), as the chat server asks at login
 * (option UPLOG): MultiFlowCollector's log upload job, on the IO dispatcher of dispatchers.
 */
class WorkScheduler(val kind: Int) : OneTimeWorkExecutor {
    override fun executeOneTimeWork(
        externalScope: CoroutineScope,
        dispatchers: DispatcherProvider,
        context: Context,
        inputData: Data?
    ): Job {
        val applicationContext = context.applicationContext
        return externalScope.launch(dispatchers.io()) {
            MultiFlowCollector(7, 0, UserProfileSync(applicationContext)).run()
        }
    }
}
