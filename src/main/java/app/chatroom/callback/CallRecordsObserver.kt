/*
 * Applies a call-records Result to the fragment's views, or, for any non-zero kind, builds a new
 * CallRecordsFragmentViewModel from the fragment's context. LiveData results arrive through
 * onChanged and go on to invoke, so an observing instance must use kind 0, and fragment.binding
 * must be non-null while results arrive.
 */
package app.chatroom.callback

import android.view.View
import androidx.lifecycle.SavedStateHandle
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment
import com.ixvinix.talrenor.ui.chatroom.vm.CallRecordsFragmentViewModel

class CallRecordsObserver(private val fragment: CallRecordsFragment, private val kind: Int) : (Any?) -> Any,
    androidx.lifecycle.Observer<CallRecordsFragmentViewModel.Result?> {
    override fun onChanged(value: CallRecordsFragmentViewModel.Result?) {
        invoke(value)
    }


    /**
     * Kind 0 expects a Result and any other kind expects a SavedStateHandle; a null or mismatched
     * argument makes the cast throw.
     */
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val result = p1 as CallRecordsFragmentViewModel.Result
                result.toString()
                this.fragment.callType = result.recordType
                fragment.binding!!.progressLayout.visibility = View.GONE
                fragment.adapter?.setData(result.data)
                // record type 1 = all calls, 2 = missed calls
                if (result.recordType != 3) {
                    // Reached only for types other than 3, so type 3 keeps the earlier toggle
                    // state; e.g. type 2 unchecks all-calls and checks missed-calls.
                    fragment.binding!!.allCallsButton.isChecked = result.recordType == 1
                    fragment.binding!!.missedCallsButton.isChecked = result.recordType == 2
                }
                // Empty data hides the list and shows tvNoData; e.g. type 2 with no rows shows
                // voip_no_records, and type 3 shows addressbookResultZero.
                if (result.data.isEmpty()) {
                    fragment.binding!!.listView.visibility = View.GONE
                    fragment.binding!!.tvNoData.apply {
                        visibility = View.VISIBLE
                        fragment.binding!!.tvNoData.text = if (result.recordType == 3)
                            fragment.getString(R.string.addressbookResultZero)
                        else
                            fragment.getString(R.string.voip_no_records)
                    }
                } else {
                    fragment.binding!!.listView.visibility = View.VISIBLE
                    fragment.binding!!.tvNoData.visibility = View.GONE
                }
                return Unit
            }

            else -> {
                // Each call returns a new view model built from the fragment's context.
                return with (p1 as SavedStateHandle) {
                    CallRecordsFragmentViewModel(fragment.requireContext())
                }
            }
        }
    }
}
