/*
 * Handles clicks on the address book screen: mode 0 goes back, and any other mode confirms the
 * selected members. Values picked in the address book and friend-invite adapters are merged and
 * sorted. They are then either passed to the view model for an EA membership check, or returned as
 * a fragment result before the back stack is popped.
 */
package app.enterprise.account

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.ui.callbacks.DialogClickListener
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.SortComparator
import java.util.ArrayList

class AddressBookClickListener(
	private val fragment: EnterpriseAddressBookFragment,
	private val mode: Int
) : View.OnClickListener {

	override fun onClick(view: View) {
		when (mode) {
			0 -> {
				fragment.onBackClick()
			}
			else -> {
				try {
					// The search text is cleared before the user id check, so it is emptied even
					// when the click then returns early.
					fragment.binding!!.searchEditor.text = null

					if (TextUtils.isEmpty(fragment.getEnterpriseUserId())) {
						return
					}

					// With selectType 1 nothing is sent yet; the confirm button hands the work to
					// DialogClickListener with code 20.
					if (1 == fragment.selectType) {
						val builder = AlertDialog.Builder(fragment.activity)
						builder.setTitle(R.string.app_name).setMessage(R.string.joinConferenceConfirm)
						builder.setPositiveButton(
							fragment.activity?.getString(R.string.confirm),
							DialogClickListener(20, fragment, view)
						)
						builder.setNegativeButton(fragment.activity?.getString(R.string.cancel), null)
						builder.show()
					} else {
						fragment.binding!!.progressLayout.visibility = View.VISIBLE
						val resultData = ArrayList<Any>()
						fragment.addressBookAdapter?.getSelect()?.forEach { selectData ->
							resultData.add(selectData.value)
						}
						fragment.friendInviteAdapter?.getSelect()?.forEach { selectData ->
							resultData.add(selectData.value)
						}
						// A single item needs no ordering, so sorting only runs for two or more.
						if (resultData.size > 1) {
							resultData.sortWith(SortComparator())
						}

						if (fragment.needCheckEaMembers.value) {
							// 檢查 EA 權限流程
							fragment.getEnterpriseUserId()?.let { groupId ->
								val userIds = (resultData as ArrayList<MemberInfoParcelable>).map {
									it.userId
								}
								fragment.viewModel.checkEaMember(view.context, groupId, userIds)
							}
						} else {
							// The merged list goes back under request_key_select_members with
							// result flag 1, and this fragment then leaves the back stack.
							fragment.setFragmentResult(
								requestKey = "request_key_select_members",
								result = bundleOf(
									"bundle_key_select_members_result" to 1,
									"bundle_key_selected_members" to resultData
								)
							)
							val fragmentManager = fragment.parentFragmentManager
							CommonUtils2.popBackStack(fragmentManager)
						}
					}
				} catch (exception: Exception) {
					exception.message
				}
			}
		}
	}
}
