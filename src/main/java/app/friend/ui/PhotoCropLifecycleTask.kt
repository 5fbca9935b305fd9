/*
 * Each time the fragment's view reaches STARTED, this collects the view model's unitState and maps
 * each state to showing or clearing loading, or showing a toast. Collection is cancelled when the
 * view falls below STARTED and starts again on the next start.
 */
package app.friend.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment
import kotlinx.coroutines.launch

internal suspend fun PhotoCropFragment.runPhotoCropLifecycleTask() =
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch {
            // With an empty subUserId, nothing is collected.
            if (subUserId.isNotEmpty()) setupWithViewModel(viewModel) {
                unitState.collect { state ->
                    when (state) {
                        is Dispatcher -> state.reset()
                        is ActionLoading -> showLoading()
                        is ActionLoadCompleted -> clearLoading()
                        is ActionLoadFailed -> clearLoading()
                        is ActionError -> state.error.toast.show()
                        is ActionFailed -> state.message.toast.show()
                        else -> {
                        }
                    }
                }
            }
        }
    }
