/*
 * Routes attachment download states to the bulletin info fragment: a success passes the state's vo
 * and the fragment's context to downloadAttachmentSuccess, and an expired state calls
 * updateAttachmentExpired.
 */
package app.bulletin.handlers

import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoFragment
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinInfoFragmentViewModel
import kotlinx.coroutines.flow.FlowCollector

/** State collector for attachment download states */
class AttachmentDownloadStateCollector(
    private val fragment: BulletinInfoFragment
) : FlowCollector<BulletinInfoFragmentViewModel.AttachmentDownloadState> {
    override suspend fun emit(value: BulletinInfoFragmentViewModel.AttachmentDownloadState) {
        // requireContext throws if the fragment is detached, so states must arrive while it is
        // attached.
        when (value) {
            is BulletinInfoFragmentViewModel.AttachmentDownloadState.DownloadSuccess ->
                fragment.downloadAttachmentSuccess(fragment.requireContext(), value.vo)
            is BulletinInfoFragmentViewModel.AttachmentDownloadState.AttachmentExpired ->
                fragment.updateAttachmentExpired()
        }
    }
}
