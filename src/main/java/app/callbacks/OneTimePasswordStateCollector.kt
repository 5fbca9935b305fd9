/*
 * Collects the web client's one-time password states and maps each one onto the page's views.
 * These are the loading bar, the get-password button, the expiry row and, for failures, an alert
 * that cannot be cancelled.
 */
package app.callbacks

import android.app.AlertDialog
import android.view.View
import app.dialog.DialogHelper
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.WebClientFragment
import com.ixvinix.talrenor.ui.more.viewmodel.WebClientFragmentViewModel.OneTimePasswordState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows the one-time password for the web client: the code with its expiry while it is valid,
 * the button again once it has run out, and a message when none could be had.
 */
class OneTimePasswordStateCollector(private val fragment: WebClientFragment) : FlowCollector<OneTimePasswordState> {
    override suspend fun emit(value: OneTimePasswordState) {
        // A null binding leaves no views to update, so the state is dropped.
        val binding = fragment.binding ?: return
        // The loading bar is set for every state, so any state other than Loading hides it.
        binding.pbLoading.root.visibility = if (value is OneTimePasswordState.Loading) View.VISIBLE else View.GONE
        when (value) {
            is OneTimePasswordState.Loading -> binding.getPasswordButton.isEnabled = false
            is OneTimePasswordState.Success -> {
                // Success does not enable the button again, so after a Loading state the code
                // shows on a disabled button.
                binding.getPasswordButton.text = value.code
                binding.expirationTimeTextView.text = value.expiredTimeText
                binding.expirationLayout.visibility = View.VISIBLE
            }
            is OneTimePasswordState.Reset -> {
                binding.getPasswordButton.setText(R.string.get_one_time_password)
                binding.getPasswordButton.isEnabled = true
                binding.expirationLayout.visibility = View.GONE
            }
            else -> {
                binding.getPasswordButton.isEnabled = true
                // Any state not handled above other than NoNetwork or InvalidSessionId is shown as
                // a server error.
                val message = when (value) {
                    is OneTimePasswordState.NoNetwork -> R.string.noNetwork
                    is OneTimePasswordState.InvalidSessionId -> R.string.invalid_session_id
                    else -> R.string.serverError
                }
                val builder = AlertDialog.Builder(fragment.requireActivity())
                    .setCancelable(false)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                // The confirm button gets no listener of its own.
                DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
            }
        }
    }
}
