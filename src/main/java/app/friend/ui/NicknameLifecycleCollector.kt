/*
 * Collects the nickname update state only while the fragment's view is at least STARTED,
 * restarting each time it starts again, until the view is destroyed.
 */
package app.friend.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.friend.fragment.CustomNickNameSetFragment

class NicknameLifecycleCollector(private val fragment: CustomNickNameSetFragment) {

    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            (FragmentFlowCollector(0, fragment)).run()
        }
    }
}
