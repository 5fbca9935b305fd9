/*
 * Receives address lookup results for ViewLocationFragment from a flow. Each emitted result hides
 * the fragment's progress layout, then copies a non-null address to the clipboard or shows a short
 * copy-failed toast.
 */
package app.ui.flow

import android.view.View
import android.widget.Toast
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil.logDateFormat
import com.ixvinix.talrenor.ui.location.fragment.ViewLocationFragment
import com.ixvinix.talrenor.ui.location.viewmodel.LocationFragmentViewModel
import app.util.CommonUtils2
import kotlinx.coroutines.flow.FlowCollector

class AddressCollector(
    val fragment: ViewLocationFragment
) : FlowCollector<LocationFragmentViewModel.AddressResult> {
        override suspend fun emit(value: LocationFragmentViewModel.AddressResult) {
        logDateFormat
        // Hidden before the null check, so the progress layout clears on success and on failure
        // alike.
        fragment.binding.progressDialog.progressLayout.visibility = View.GONE

        val address = value.address
        if (address != null) {
            CommonUtils2.copyToClipboard(fragment.requireContext(), address)
        } else {
            Toast.makeText( fragment.activity,
                fragment.activity?.getString(R.string.copyfailed),
                Toast.LENGTH_SHORT).show()
        }
    }
}
