package app.background

import android.content.Context

import com.ixvinix.talrenor.ui.more.viewmodel.CreateTestChatRoomsTask
import com.ixvinix.talrenor.ui.more.viewmodel.TestToolFragmentViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Creates the test chat rooms on the IO dispatcher, so the caller's thread is not blocked while
 * they are built.
 */
suspend fun TestToolCoroutine(
    vm: TestToolFragmentViewModel,
    preferences: Boolean,
    chatRoomCount: Int,
    context: Context,
) {
    // Suspends until the task finishes.
    withContext(Dispatchers.IO) {
        CreateTestChatRoomsTask(
            vm,
            preferences,
            chatRoomCount,
            context,
            null
        ).invoke(this, null)
    }
}
