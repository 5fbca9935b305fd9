/*
 * Handles a dialog button click in one of two ways. When caseIndex is 0 it pops the back stack of
 * the fragment manager three fragment levels up; for any other index it restarts the app from the
 * fragment's activity.
 */
package app.ui.callbacks

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixvinix.talrenor.ui.register.fragment.EmailPassCodeFragment
import app.util.CommonUtils2

class EmailPassCodeDialogListener(private val fragment: EmailPassCodeFragment, private val caseIndex: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val base: Fragment = fragment
        when (caseIndex) {
            // If the fragment has no parent or grandparent, the ?. chain yields null and nothing
            // is popped.
            0 ->
                base.parentFragment?.parentFragment?.parentFragmentManager?.let { CommonUtils2.popBackStack(it) }
            else -> {
                // requireActivity throws if the fragment is no longer attached.
                val activity: FragmentActivity = base.requireActivity()
                CommonUtils2.restartApp(activity)
            }
        }
    }
}
