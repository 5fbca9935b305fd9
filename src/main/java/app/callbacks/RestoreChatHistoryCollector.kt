package app.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.flow.FragmentFlowCollector
import kotlinx.coroutines.CoroutineScope
import com.ixvinix.talrenor.ui.more.fragment.RestoreChatHistoryFragment

/**
 * 還原聊天記錄 收集
 */
suspend fun RestoreChatHistoryFragment.collectRestoreChatHistory() =
   viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED,
        FragmentFlowCollector(21, this) as suspend CoroutineScope.() -> Unit
    )
