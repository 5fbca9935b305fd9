/*
 * One-argument callback for the minutes screen whose meaning depends on kind: 0 opens a tapped
 * link, and any other value shows or hides the progress bar.
 */
package app.meet.callbacks

import android.net.Uri
import android.view.View
import com.ixvinix.talrenor.ui.meet.MeetMinutesFragment
import app.util.CommonUtils2

class MeetMinutesCallback(private val fragment: MeetMinutesFragment, private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                val url = input as String
                val context = fragment.context
                // A detached fragment has no context, so the tap is ignored.
                if (context != null) {
                    val linkHelper = fragment.linkHelper
                    if (linkHelper != null && linkHelper.checkMeetUrl(url)) {
                        val currentLinkHelper = fragment.linkHelper
                        // Recognised meeting links open through the helper, which is passed a
                        // kind-1 instance so its Boolean input drives the progress bar. Other URLs
                        // go to a generic URI opener.
                        currentLinkHelper?.openMeetLink(context, url, MeetMinutesCallback(fragment, 1))
                    } else {
                        CommonUtils2.openUri(context, Uri.parse(url))
                    }
                }
            }
            else -> {
                val showProgress = input as Boolean
                fragment.binding!!.progressBar.root.visibility = if (showProgress) View.VISIBLE else View.GONE
            }
        }
    }
}
