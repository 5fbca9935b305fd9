/*
 * Acts as one of two callbacks for the join-account screen, chosen by mode: it either shows an
 * incoming member list or builds the screen's view model backed by an EnterpriseApi.
 */
package app.enterprise.account

import android.view.View
import androidx.lifecycle.SavedStateHandle
import app.chat.Member
import app.chatroom.history.EnterpriseApi
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAccountListAdapter
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseJoinAccountFragmentViewModel

class JoinAccountFunction(private val fragment: EnterpriseJoinAccountFragment, private val mode: Int): Function1<Any?, Any> {
	override fun invoke(any: Any?): Any {
		when (mode) {
			0 -> {
				// A null list is treated as empty, which shows the empty text and hides the list.
				val list = any as List<Member>? ?: emptyList()
				fragment.adapter.submitList(list)

				val isEmpty = list.isEmpty()
				val emptyText = fragment.binding!!.emptyText
				// The empty text and list are always shown opposite to each other.
				val visibility = if (isEmpty) View.VISIBLE else View.GONE
				emptyText.visibility = visibility

				val recyclerView = fragment.binding!!.enterpriseAddList
				val listVisibility = if (!isEmpty) View.VISIBLE else View.GONE
				recyclerView.visibility = listVisibility

				// Progress is hidden once a list has been displayed, whether or not that list is
				// empty.
				fragment.setProgressVisible(false)
				return Unit
			}
			else -> {
				val savedStateHandle = any as SavedStateHandle
				// requireContext throws if the fragment is not attached when the factory runs.
				return EnterpriseJoinAccountFragmentViewModel(EnterpriseApi(fragment.requireContext()))
			}
		}
	}
}
