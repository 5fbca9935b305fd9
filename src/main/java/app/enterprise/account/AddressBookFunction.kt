/*
 * Serves as one of three address book callbacks, chosen by mode: a paging load-state listener, a
 * handler that opens the remark input screen for a member list, or a factory that builds the
 * address book view model. Every branch except the view model factory returns Unit, which only
 * fills the Any return type.
 */
package app.enterprise.account

import android.os.Bundle
import android.view.View
import androidx.lifecycle.SavedStateHandle
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseAddressBookViewModel
import com.ixvinix.talrenor.ui.webrtc.fragment.RecordFileRemarkInputFragment

class AddressBookFunction(private val fragment: EnterpriseAddressBookFragment, private val mode: Int):
	Function1<Any?, Any> {
	override fun invoke(any: Any?): Any {
		when (mode) {
			0 -> {
				val loadStates = any as CombinedLoadStates
				loadStates.toString()

				// The hello text and the toast share one condition: refresh has finished with no
				// items. A null adapter makes itemCount null, so neither of them shows.
				fragment.binding!!.helloTextView.visibility = if (loadStates.refresh is LoadState.NotLoading && fragment.addressBookAdapter?.itemCount == 0) View.VISIBLE else View.GONE

				// The spinner only covers a load into an empty list; once items exist, a refresh
				// keeps it hidden.
				fragment.binding!!.progressLayout.visibility = if (loadStates.refresh is LoadState.Loading && fragment.addressBookAdapter?.itemCount == 0) View.VISIBLE else View.GONE

				// Toast
				if (loadStates.refresh is LoadState.NotLoading && fragment.addressBookAdapter?.itemCount == 0) {
					fragment.emptyDataToast.show()
				}
				return Unit
			}
			1 -> {
				val memberData = any as String?
				fragment.binding!!.progressLayout.visibility = View.GONE

				val bundle = Bundle()
				// The memberData string is passed through unchanged, and the mode is fixed to P2P.
				bundle.putString("bundle_key_enterprise_userId", fragment.enterpriseUserId)
				bundle.putString("bundle_key_mode", "P2P")
				bundle.putString("bundle_key_member_list", memberData)

				CommonUtils2.replaceFragmentByClass(
					fragmentManager = fragment.parentFragmentManager,
					clazz = RecordFileRemarkInputFragment::class.java,
					containerViewId = R.id.fragmentArea,
					args = bundle
				)
				return Unit
			}
			else -> {
				val savedStateHandle = any as SavedStateHandle
				val enterpriseUserId = fragment.enterpriseUserId
				val preferences = EnterprisePreferences.getInstance(fragment.context)
				// Show-all is stored per enterprise and defaults to true when never saved; for
				// example, id 42 reads is_show_Address_book_all_42.
				val showAll = preferences.sharedPreferences.getBoolean(
					"is_show_Address_book_all_" + fragment.enterpriseUserId,
					true
				)
				return EnterpriseAddressBookViewModel(
					enterpriseUserId,
					showAll
				)
			}
		}
	}
}
