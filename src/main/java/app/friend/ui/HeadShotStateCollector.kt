/*
 * Reacts to each LoadHeadShotState that ProfileFragment's view model emits for the head shot. The
 * progress layout is hidden first and shown again only for Loading. Fail opens an alert with the
 * state's message, or the serverError string when that message is null. Success removes the
 * current user's bitmap from BitmapCache, so a later lookup cannot return the old image.
 */
package app.friend.ui

import android.app.AlertDialog
import android.view.View
import app.imageloader.BitmapCache
import app.ui.callbacks.DialogButtonListener
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileFragmentViewModel.LoadHeadShotState
import kotlinx.coroutines.flow.FlowCollector

class HeadShotStateCollector(private val profileFragment: ProfileFragment) : FlowCollector<LoadHeadShotState> {

    override suspend fun emit(value: LoadHeadShotState) {
        // Hiding before the when means any state other than Loading clears a spinner left by an
        // earlier Loading.
        profileFragment.binding!!.progressDialog.progressLayout.visibility = View.GONE
        when (value) {
            is LoadHeadShotState.Loading -> {
                profileFragment.binding!!.progressDialog.progressLayout.visibility = View.VISIBLE
            }
            is LoadHeadShotState.Fail -> {
                AlertDialog.Builder(profileFragment.requireActivity()).setTitle(R.string.app_name)
                    .setMessage(value.msg ?: profileFragment.getString(R.string.serverError))
                    .setPositiveButton(R.string.ok, DialogButtonListener(10))
                    .create().show()
            }
            is LoadHeadShotState.Success -> {
                BitmapCache.getInstance().removeBitmap(AppPreferences2.getUserId())
            }
        }
    }
}
