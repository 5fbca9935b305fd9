/*
 * Handles positive buttons of the create/edit screen's dialogs. Kinds 0, 1 and 2 all pop the back
 * stack. Any other kind shows the bottom fragment in `R.id.fragmentArea`, and does nothing when
 * `getBottomFragment` finds none.
 */
package app.bulletin.handlers

import android.content.DialogInterface
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinCreateOrEditFragment

class BulletinDialogClickListener(val fragment: BulletinCreateOrEditFragment, val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> CommonUtils2.popBackStack(fragment.parentFragmentManager)
            1, 2 -> CommonUtils2.popBackStack(fragment.parentFragmentManager)
            else -> {
                val frgBottom = CommonUtils2.getBottomFragment(fragment.parentFragmentManager)
                if (frgBottom != null) {
                    CommonUtils2.showFragment(fragment.parentFragmentManager, frgBottom, R.id.fragmentArea, null)
                }
            }
        }
    }

}
