/*
 * Runs one of four UI actions on ScheduleMeetFragment, chosen by kind: 0 opens a URL, 1 sets the
 * invite-member label, 2 sets the time text, and any other kind toggles the progress bar. The type
 * of p depends on kind, so a mismatched value fails the cast.
 */
package app.meet.callbacks

import android.content.Context
import android.net.Uri
import androidx.core.view.isVisible
import com.talrenor.R
import com.ixvinix.talrenor.ui.meet.ScheduleMeetFragment
import app.util.CommonUtils2

// Fragment-accessor callbacks for ScheduleMeetFragment (open meet link,
// invited-member label, selected time, progress visibility).
class MeetUiCallback(
    private val fragment: ScheduleMeetFragment,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(p: Any?) {
        when (kind) {
            0 -> { // url: open through the meet helper or externally
                val url = p as String
                val ctx = fragment.context ?: return
                // A null meetLinkHelper makes this false, so the URL opens through CommonUtils2.
                // The kind-3 callback handed to the helper falls into the else branch, so it must
                // receive a Boolean.
                if (fragment.meetLinkHelper?.checkMeetUrl(url) == true) {
                    fragment.meetLinkHelper?.openMeetLink(ctx, url, MeetUiCallback(fragment, 3))
                } else {
                    CommonUtils2.openUri(ctx, android.net.Uri.parse(url))
                }
            }
            1 -> { // invited-member label: Pair(name, count)
                @Suppress("UNCHECKED_CAST")
                val pair = p as Pair<String, Int>
                // For example Pair("Team", 2) shows "Team", while a count of zero or less restores
                // the default meetInviteMember label.
                if (pair.second > 0) {
                    fragment.binding!!.btInviteMember.text = pair.first
                } else {
                    fragment.binding!!.btInviteMember.text = fragment.getString(R.string.meetInviteMember)
                }
            }
            2 -> { // selected time text
                fragment.binding!!.btTime.text = p as String
            }
            else -> { // progress visibility
                fragment.binding!!.progressBar.root.isVisible = p as Boolean
            }
        }
    }
}
