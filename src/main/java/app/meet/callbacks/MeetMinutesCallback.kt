package app.meet.callbacks

import android.net.Uri
import android.view.View
import com.ixvinix.talrenor.ui.meet.MeetMinutesFragment
import app.util.CommonUtils2

/**
 * With kind 0 the callback takes a link string; with any other kind it takes a Boolean that shows
 * or hides the progress bar.
 */
class MeetMinutesCallback(private val fragment: MeetMinutesFragment, private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val str = p1 as String
                val companion = MeetMinutesFragment.Companion
                val context = fragment.context
                // Nothing happens once the fragment is detached and has no context.
                if (context != null) {
                    val linkHelper = fragment.linkHelper
                    // Meet URLs open through the link helper, which reports loading through a
                    // kind-1 callback. Other links open as a plain URI.
                    if (linkHelper != null && linkHelper.checkMeetUrl(str)) {
                        val linkHelper2 = fragment.linkHelper
                        linkHelper2?.openMeetLink(context, str, MeetMinutesCallback(fragment, 1))
                    } else {
                        CommonUtils2.openUri(context, Uri.parse(str))
                    }
                }
            }
            else -> {
                val booleanValue = p1 as Boolean
                fragment.binding!!.progressBar.root.visibility = if (booleanValue) View.VISIBLE else View.GONE
            }
        }
    }
}
