/*
 * Routes a boolean to one of two view-model actions chosen by an integer type: 0 emits it on a
 * DocumentMediaFragmentViewModel flow, and any other value runs DeleteChatRoomCoroutine with it.
 */
package app.chatroom

import androidx.lifecycle.ViewModel
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel
import com.ixvinix.talrenor.ui.more.viewmodel.DeleteChatRoomCoroutine
import com.ixvinix.talrenor.ui.more.viewmodel.TestToolFragmentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The view model must match the type, a DocumentMediaFragmentViewModel for 0 and a
 * TestToolFragmentViewModel otherwise, or the cast in run throws.
 */
class ActionRunner(
    private val type: Int,
    private val viewModel: ViewModel,
    private val checkState: Boolean
) {
    suspend fun run() {
        when (type) {
            0 -> {
                var logTestDate = LogUtil.logDateFormat
                (viewModel as DocumentMediaFragmentViewModel)._executeAction.emit(checkState)
            }
            else -> {
                // The work moves to Dispatchers.IO, and run returns only after it finishes.
                withContext(Dispatchers.IO) { DeleteChatRoomCoroutine(viewModel as TestToolFragmentViewModel, checkState).run() }
            }
        }
    }
}
