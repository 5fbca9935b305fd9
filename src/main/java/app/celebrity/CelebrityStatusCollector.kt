/*
 * Collects the view model's celebrity invite status changes while the fragment's view is started,
 * and shows a thank-you dialog for each non-null value.
 */
package app.celebrity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityStatusSetFragment

class CelebrityStatusCollector(private val fragment: CelebrityStatusSetFragment) {

    suspend operator fun invoke() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.celebrityInviteStatusChange.flowWithLifecycle(fragment.fragmentLifecycle)
                .collectWithStopListen { json ->
                    json ?: return@collectWithStopListen
                    fragment.showThankYouDialog(json)
                    // Sets isListenerStopped to true once the view model holds no mqttListener,
                    // and false otherwise.
                    isListenerStopped = fragment.viewModel.mqttListener == null
                }
        }
    }
}
