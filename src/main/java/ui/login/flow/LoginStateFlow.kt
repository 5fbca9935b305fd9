/*
 * Supplies the body of a login-screen flow, chosen by mode. Mode 0 runs the latest-app-version
 * check on the IO dispatcher and emits its result. Any other mode runs StateMachineLambda, built
 * with 7, on IO and then emits Unit.
 */
package ui.login.flow

import android.content.Context
import app.chatroom.callback.StateMachineLambda
import app.ui.callbacks.HeartbeatTask
import com.ixvinix.talrenor.ui.register.viewmodel.LoginFragmentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Flow bodies for the login screen; [mode] selects which one runs.
 */
class LoginStateFlow(
    private val context: Context,
    private val viewModel: LoginFragmentViewModel,
    private val mode: Int
) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(flowCollector: FlowCollector<Any?>) {
        when (mode) {
            0 -> {
                val boolResult = withContext(Dispatchers.IO) { HeartbeatTask().checkLatestAppVersion(context) }
                flowCollector.emit(boolResult)
            }
            else -> {
                withContext(Dispatchers.IO, StateMachineLambda(context, viewModel, 7))
                // Unit is emitted only after the IO work returns, so collectors are notified once
                // that work has finished.
                flowCollector.emit(kotlin.Unit)
            }
        }
    }
}
