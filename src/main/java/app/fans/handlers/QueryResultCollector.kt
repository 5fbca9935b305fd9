/*
 * Applies each query result from the chooser view model to the fragment's views. A Success fills
 * the list and the empty-state label, and NoPermission shows an alert configured by
 * CelebrityChooserCallback mode 2.
 */
package app.fans.handlers

import android.view.View
import com.ixvinix.talrenor.ui.servicecircle.adapter.AbsCelebrityChooserListAdapter
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityChooserFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityChooserFragmentViewModel
import app.ui.dialog3.showDialog
import kotlinx.coroutines.flow.FlowCollector

class QueryResultCollector(val fragment: CelebrityChooserFragment) : FlowCollector<CelebrityChooserFragmentViewModel.QueryResult> {

    override suspend fun emit(queryResult: CelebrityChooserFragmentViewModel.QueryResult) = when (queryResult) {
        is CelebrityChooserFragmentViewModel.QueryResult.Success -> {
            (fragment.vb.rvList.adapter as? AbsCelebrityChooserListAdapter)?.submitList(queryResult.dataList)
            // The label shows only for an empty list: an empty Success shows it, while three items
            // hide it. The label still updates when the adapter is of another type and submitList
            // is skipped.
            fragment.vb.tvNoData.visibility = if (queryResult.dataList.isEmpty()) View.VISIBLE else View.GONE
        }
        is CelebrityChooserFragmentViewModel.QueryResult.NoPermission -> {
            // The old dialog is dismissed before its reference is replaced, so repeated
            // NoPermission results do not pile dialogs. With no activity, fragment.dialog becomes
            // null.
            fragment.dialog?.dismiss()
            fragment.dialog = fragment.activity?.showDialog(CelebrityChooserCallback(fragment, 2))
        }
    }
}
