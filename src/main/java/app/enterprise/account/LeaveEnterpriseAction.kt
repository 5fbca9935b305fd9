/*
 * Dialog callback for leaving an enterprise. Mode 0 shows progress and runs
 * LeaveEnterpriseCoroutine for the member on the view lifecycle scope, while any other mode calls
 * the view model's leaveEnterprise directly with the member's userId.
 */
package app.enterprise.account

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import app.chat.Member
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment
import kotlinx.coroutines.launch

class LeaveEnterpriseAction(
	private val fragment: EnterpriseJoinAccountFragment,
	private val member: Member,
	private val mode: Int
) : Function1<DialogInterface, Unit> {
	override fun invoke(dialog: DialogInterface) {
		when (mode) {
			0 -> {
				fragment.setProgressVisible(true)

				val lifecycleOwner = fragment.viewLifecycleOwner
				lifecycleOwner.lifecycleScope.launch {
					LeaveEnterpriseCoroutine(fragment, member)
				}
			}
			else -> {
				val viewModel = fragment.vm
				viewModel.leaveEnterprise(fragment.requireContext(), member.userId)
			}
		}
	}
}
