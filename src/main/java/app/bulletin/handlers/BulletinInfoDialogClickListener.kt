/*
 * Dialog button handler for the bulletin info pager that acts on the mode fixed at construction
 * and ignores which button was pressed.
 */
package app.bulletin.handlers

import android.content.DialogInterface

import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoPagerFragment

class BulletinInfoDialogClickListener(
    private val fragment: BulletinInfoPagerFragment,
    private val mode: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Mode 0 passes the parent fragment manager to CommonUtils2.popBackStack. Any other mode
        // shows the fragment from CommonUtils2.getBottomFragment in R.id.fragmentArea, or does
        // nothing when that lookup returns null.
        when (mode) {
            0 -> CommonUtils2.popBackStack(fragment.parentFragmentManager)
            else -> {
                CommonUtils2.getBottomFragment(fragment.parentFragmentManager)?.let {
                    CommonUtils2.showFragment(fragment.parentFragmentManager, it, R.id.fragmentArea, null)
                }
            }
        }
    }
}
