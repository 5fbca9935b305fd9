/*
 * Dispatches the meet result screen's callbacks by kind, and each kind casts its single argument
 * to the type it expects. Kind 0 fills a confirmation dialog whose button creates a kind 1
 * handler, and kind 1 cancels the meet through the enterprise or the peer path, depending on the
 * view model's meet type. Kind 2 builds the screen's view model and returns it. Kind 3 asks the
 * view model to delete the meet using the fragment's state values. Any other kind reveals the
 * result views for the given meet type.
 */
package app.meet.callbacks

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.lifecycle.SavedStateHandle
import app.ui.dialog3.addPositiveButton
import com.talrenor.R
import com.ixvinix.talrenor.ui.meet.CreateMeetResultFragment
import com.ixvinix.talrenor.ui.meet.viewmodel.CreateMeetResultFragmentViewModel
import com.ixvinix.talrenor.ui.meet.viewmodel.CreateMeetResultFragmentViewModel.MeetType
import java.lang.ref.WeakReference

class CreateMeetResultHandler(
    val fragment: CreateMeetResultFragment,
    val kind: Int,
) : (Any) -> Any? {
    override fun invoke(p1: Any) =
        when (kind) {
            0 -> {
                (p1 as AlertDialog.Builder).apply {
                    setTitle(R.string.app_name)
                    setMessage(R.string.MeetCancelComplete)
                    // Passing a new handler with kind 1 means that pressing confirm runs the
                    // cancel branch below, with the dialog as its argument.
                    addPositiveButton(R.string.confirm, CreateMeetResultHandler(fragment, 1))
                }
                Unit
            }

            1 -> {
                (p1 as DialogInterface).apply {
                    // A null meet type or any type not listed falls to the empty branch, so
                    // nothing is cancelled.
                    when (fragment.viewModel.meetType.value) {
                        MeetType.EnterpriseMeetNow,
                        MeetType.EnterpriseSchedule, -> {
                            fragment.cancelEnterpriseMeet()
                        }
                        MeetType.P2p,
                        MeetType.Group,
                        -> {
                            fragment.cancelP2pMeet()
                        }
                        else -> {}
                    }
                }
                Unit
            }

            2 -> (p1 as SavedStateHandle).run {
                // Unlike the other kinds, this branch returns the built view model instead of
                // Unit. It holds the application context through a weak reference, not the
                // fragment itself.
                CreateMeetResultFragmentViewModel(
                    WeakReference(
                        fragment.requireContext().applicationContext
                    )
                )
            }

            3 -> {
                (p1 as DialogInterface).apply {
                    fragment.viewModel.deleteMeet(
                        fragment.eaUserIdState.value,
                        fragment.meetTimeState.value?.div(1000)?.toString(),
                        fragment.meetNameState.value,
                        fragment.meetIdState.value,
                        fragment.meetHostState.value,
                        fragment.meetUrlState.value,
                        fragment.getString(R.string.meetCancelMsg),
                    )
                }
                Unit
            }

            // Shows the meet result; enterprise meets also show the share button,
            // an instant enterprise meet the invite button as well.
            else -> {
                val link = fragment.meetLinkState
                // Any argument that is not a MeetType makes this cast throw.
                val type = p1 as MeetType
                when (type) {
                    is MeetType.EnterpriseSchedule -> {
                        // Only a scheduled enterprise meet passes true here.
                        fragment.showMeetResult(link.value, true)
                        // binding is forced non-null, so this branch must run only while the
                        // fragment's view exists.
                        fragment.binding!!.run {
                            ivMeet.visibility = View.VISIBLE
                            tvMeetName.visibility = View.VISIBLE
                            btnShare.visibility = View.VISIBLE
                        }
                    }

                    is MeetType.EnterpriseMeetNow -> {
                        fragment.showMeetResult(link.value, false)
                        fragment.binding!!.run {
                            ivMeet.visibility = View.VISIBLE
                            tvMeetName.visibility = View.VISIBLE
                            btnInvite.visibility = View.VISIBLE
                            btnShare.visibility = View.VISIBLE
                        }
                    }

                    is MeetType.P2p, MeetType.Group -> {
                        fragment.showMeetResult(link.value, false)
                        fragment.binding!!.run {
                            ivMeet.visibility = View.VISIBLE
                            tvMeetName.visibility = View.VISIBLE
                        }
                    }
                }
                Unit
            }
        }
}
