/*
 * Handles the result bundles that come back to the meet result screen, with kind choosing how the
 * bundle is read. Kind 0 reads the selected members and sends them an invite that carries a
 * formatted share message. Any other kind reads the delete flag and pops the back stack when it is
 * set. Both branches call clear on the fragment and log the value they read before they decide.
 */
package app.meet.callbacks

import android.os.Bundle
import androidx.core.os.BundleCompat
import app.dialog.clear
import app.util.CommonUtils2.popBackStack
import com.talrenor.R
import com.ixvinix.talrenor.global.component.log
import com.ixvinix.talrenor.preference.nickname
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.meet.CreateMeetResultFragment

class CreateMeetResultBundleHandler(
    val fragment: CreateMeetResultFragment,
    val kind: Int,
) : (Any, Any) -> Any? {
    override fun invoke(unused: Any, arg: Any) =
        when (kind) {
            0 -> {
                (arg as Bundle).run {
                    // BundleCompat returns null when the key is missing, and apply still runs on
                    // that null list, so the isNullOrEmpty check below skips the invite for both a
                    // missing and an empty selection.
                    BundleCompat.getParcelableArrayList(
                        this,
                        "bundle_key_selected_members",
                        MemberInfoParcelable::class.java
                    ).apply {
                        clear(fragment)
                        log(toString())
                        if (!isNullOrEmpty()) {
                            val shareMessage = fragment.getString(
                                R.string.meetShareMsg,
                                nickname,
                                fragment.meetHostState.value,
                                fragment.meetTopicState.value,
                            )
                            fragment.viewModel.sendInvite(this, shareMessage)
                        }
                    }
                }
                Unit
            }

            else -> {
                (arg as Bundle).run {
                    // A missing key reads as false, so the screen stays open unless the result
                    // explicitly reports the deletion.
                    getBoolean("REQUEST_RESULT_DELETE", false).apply {
                        clear(fragment)
                        log(toString())
                        if (this) {
                            popBackStack(fragment.parentFragmentManager)
                        }
                    }
                }
                Unit
            }
        }
}
