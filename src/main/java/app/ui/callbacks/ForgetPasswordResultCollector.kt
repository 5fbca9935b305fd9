/*
 * Turns each ForgetPasswordResult emitted by the view model into UI on the fragment. Loading shows
 * progress. Success shows the message and navigates up once that dialog is confirmed. Fail builds
 * a non-cancelable alert and stores it on the fragment.
 */
package app.ui.callbacks

import app.ui.dialog3.addPositiveButton
import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.fragment.ForgetPasswordFragment
import com.ixvinix.talrenor.ui.register.viewmodel.ForgetPasswordFragmentViewModel
import kotlinx.coroutines.flow.FlowCollector

class ForgetPasswordResultCollector(private val fragment: ForgetPasswordFragment) : FlowCollector<ForgetPasswordFragmentViewModel.ForgetPasswordResult> {
    override suspend fun emit(value: ForgetPasswordFragmentViewModel.ForgetPasswordResult) {
        val result = value
        // Progress is hidden first on every emission, so it stays visible only after Loading, and
        // a Success or Fail that follows Loading clears it.
        fragment.toggleProgress(false)
        when (result) {
            is ForgetPasswordFragmentViewModel.ForgetPasswordResult.Loading ->
                fragment.toggleProgress(true)
            is ForgetPasswordFragmentViewModel.ForgetPasswordResult.Success ->
                fragment.showDialog(result.msg) { fragment.navigateUp() }
            is ForgetPasswordFragmentViewModel.ForgetPasswordResult.Fail -> {
                // A null failure message falls back to the generic server-error string.
                val msg = result.msg ?: fragment.getString(R.string.serverError)
                val activity: FragmentActivity = fragment.requireActivity()
                val builder = AlertDialog.Builder(activity)
                // Because the alert is not cancelable, it closes only through the confirm button,
                // whose DialogOkClickListener gets a null target and index 0.
                builder.setCancelable(false)
                builder.setTitle(R.string.app_name)
                builder.setMessage(msg)
                builder.addPositiveButton(R.string.confirm, DialogOkClickListener(null, 0))
                val dialog = builder.create()
                dialog.show()
                // The new dialog replaces any reference the fragment already held.
                fragment.dialog = dialog
            }
        }
    }
}
