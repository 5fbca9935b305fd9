package voip

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Closes the call screen once its last fragment has been popped, so no empty screen is left.
 */
class BackStackListener(private val activity: FragmentActivity) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        if (activity.supportFragmentManager.backStackEntryCount == 0 && !activity.isFinishing) {
            activity.finish()
        }
    }
}
