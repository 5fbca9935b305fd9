/*
 * Receives create/edit view-model states, hides the progress overlay and forwards each state to
 * the fragment. Any value that is not a `BulletinState` throws ClassCastException.
 */
package app.bulletin.handlers

import android.view.View
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinCreateOrEditFragment
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinCreateOrEditFragmentViewModel
import kotlinx.coroutines.flow.FlowCollector

class BulletinStateCollector(val fragment: BulletinCreateOrEditFragment) : FlowCollector<Any?> {
    override suspend fun emit(bulletin: Any?) {
        val data = bulletin as BulletinCreateOrEditFragmentViewModel.BulletinState
        fragment.binding!!.progressDialog.progressLayout.visibility = View.GONE
        fragment.onBulletinStateChanged(data)
    }
}
