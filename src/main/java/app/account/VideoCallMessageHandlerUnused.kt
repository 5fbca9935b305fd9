package app.account

// Out of the build: VideoCallMessageHandler's OneTimeWorkExecutor role. Nothing runs a
// VideoCallMessageHandler as a work executor, and the ChatDispatcher.dispatch(Context) it calls
// exists nowhere, so what that work did is unknown.
import android.content.Context
import androidx.work.Data
import app.chat2.ChatDispatcher
import com.ixvinix.talrenor.global.component.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object VideoCallMessageHandlerUnused {
    override fun executeOneTimeWork(
        externalScope: CoroutineScope, dispatcherProvider: DispatcherProvider,
        context: Context, data: Data
    ): Job {
        // Only the application context is captured, so the launched job does not hold on to a
        // short-lived Activity context.
        val applicationContext = context.applicationContext
        // The cast throws ClassCastException if the provider given is not a ChatDispatcher.
        val chatDispatcher = dispatcherProvider as ChatDispatcher
        return externalScope.launch {
            chatDispatcher.dispatch(applicationContext)
        }
    }
}
