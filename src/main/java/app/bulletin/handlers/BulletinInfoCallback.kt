/*
 * Acts as a callback for the bulletin info screen, choosing by `kind`. Kind 0 takes a URL String
 * and opens it through `meetLinkHelper` when that helper accepts it, otherwise as a plain URI. It
 * passes a kind 2 instance as the helper's callback. Kind 1 returns a new view model holding only
 * a weak reference to the application context. Any other kind takes a Boolean and shows or hides
 * the progress bar. A wrong input type throws ClassCastException.
 */
package app.bulletin.handlers

import android.net.Uri
import android.view.View
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoFragment
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinInfoFragmentViewModel
import java.lang.ref.WeakReference

class BulletinInfoCallback(val fragment: BulletinInfoFragment, val kind: Int) : Function1<Any?, Any> {

    override fun invoke(input: Any?): Any {
        val unit = Unit
        val fragment=this.fragment
        when (kind) {
            0 -> {
                var url = input as String
                    val context = fragment.context
                    // A detached fragment has no context, so the URL is dropped silently.
                    if (context != null) {
                        if (fragment.meetLinkHelper != null && fragment.meetLinkHelper!!.checkMeetUrl(
                                url
                            )
                        ) {
                            fragment.meetLinkHelper?.openMeetLink(context, url,
                                { BulletinInfoCallback(fragment,2)(it) }
                            )
                        } else {
                            CommonUtils2.openUri(context, Uri.parse(url))
                        }
                    }
                return unit
            }
            1 -> {
                return BulletinInfoFragmentViewModel(
                    WeakReference(fragment.requireContext().applicationContext)
                )
            }
            else -> {
                var showProgress = input as Boolean
                fragment.binding!!.processProgressbar.root.visibility =
                    (if (showProgress) View.VISIBLE else View.GONE)
                return unit
            }
        }
    }
}
