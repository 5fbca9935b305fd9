/*
 * Handles the two buttons of the participant invite screen: action 0 goes back, and any other
 * action submits the invitation. A submit with at least one selected member shows the loading
 * overlay, then runs InviteSubmitCoroutine on the IO dispatcher. With no members selected, a
 * dialog asks the user to choose at least one participant.
 */
package app.webrtc.listener

import android.app.AlertDialog
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.webrtc.fragment.ParticipantsInviteFragment
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.dialog.DialogHelper

class ParticipantsInviteClickListener(
    private val fragment: ParticipantsInviteFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            else -> {
                if (fragment.adapter.selectedMemberList.size > 0) {
                    // The overlay is shown on the main thread before the background work starts.
                    fragment.binding!!.pbLoading.progressLayout.setVisibility(View.VISIBLE)
                    // Because the view lifecycle scope is used, the submit is cancelled if the
                    // fragment's view is destroyed.
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        withContext(Dispatchers.IO) { InviteSubmitCoroutine(fragment, 0).run() }
                    }
                } else {
                    var context = fragment.activity
                    // If the fragment is no longer attached to an activity, no warning is shown.
                    context?.let {
                        val builder: AlertDialog.Builder = AlertDialog.Builder(it)
                        // The dialog cannot be cancelled, so the user has to press confirm to
                        // close it.
                        builder.setCancelable(false)
                        builder.setTitle(R.string.MessagePlusMessage)
                        builder.setMessage(it.getString(R.string.choseConferenceParticipantMin))
                        DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
                    }
                }
            }
        }
    }
}
