/*
 * Collects the bulletin list state while the view is at least STARTED, hiding the progress overlay
 * before handing each state to the fragment.
 */
package app.bulletin.handlers

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment

class BulletinListStateLauncher(
    private val fragment: BulletinListFragment,
) {

    suspend operator fun invoke() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.bulletinState.collect { state ->
                fragment.binding!!.progressDialog.progressLayout.visibility = View.GONE
                fragment.onBulletinStateChanged(state)
            }
        }
    }
}
