/*
 * One class stands in for three Function1 lambdas of ProfileFragment, chosen by i: show a loaded
 * headshot bitmap, build the fragment's view model, or ask that view model to load the headshot.
 */
package app.friend.ui

import android.graphics.Bitmap
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileFragmentViewModel
import com.ixvinix.talrenor.ui.friend.viewmodel.loadHeadShot
import java.lang.ref.WeakReference

class ProfileHeadShotCallback(private val fragment: ProfileFragment, private val i: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (i) {
            0 -> {
                // A null bitmap shows the bundled bear headshot; otherwise the bitmap is kept on
                // the fragment and shown through SecureBitmapDrawable.
                val bitmap = p1 as Bitmap?
                if (bitmap == null) {
                    fragment.binding!!.profileHeadShotImageView.setImageResource(R.drawable.profile_headshot_bear_head)
                } else {
                    fragment.headshotBitmap = bitmap
                    fragment.binding!!.profileHeadShotImageView.setImageDrawable(SecureBitmapDrawable(fragment.requireContext().resources, fragment.headshotBitmap))
                }
            }
            1 -> {
                // Returns a new view model holding only a weak reference to the application
                // context.
                ProfileFragmentViewModel(WeakReference(fragment.requireContext().applicationContext))
            }
            else -> {
                fragment.viewModel.loadHeadShot()
                Unit
            }
        }
    }
}
