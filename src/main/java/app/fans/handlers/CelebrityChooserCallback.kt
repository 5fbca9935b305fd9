/*
 * Runs several chooser-screen callbacks through one function object, picked by mode. Mode 1
 * returns a new view model, and every other mode returns Unit after acting on the fragment. Mode 2
 * sets up the no-permission alert and gives its confirm button a second instance in mode 3, which
 * leaves the screen.
 */
package app.fans.handlers

import android.app.AlertDialog
import com.talrenor.R
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityChooserFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityChooserFragmentViewModel
import app.ui.dialog3.addPositiveButton
import app.util.CommonUtils2
import java.lang.ref.WeakReference

class CelebrityChooserCallback(val fragment: CelebrityChooserFragment, val mode: Int) : (Any?) -> Any {

    /**
     * value is read only in mode 2, where it must be an AlertDialog.Builder or the cast throws.
     * Any mode besides 0, 1 and 2 falls to the else branch.
     */
    override fun invoke(value: Any?): Any = when (mode) {
        // permission result: reload the list
        0 -> {
            fragment.vm.refreshList()
            Unit
        }
        // view-model factory
        1 -> CelebrityChooserFragmentViewModel(
            WeakReference(fragment.requireContext().applicationContext),
            CelebrityPreferences.getInstance(fragment.requireContext())
        )
        // "no permission" alert setup
        2 -> {
            (value as AlertDialog.Builder).setCancelable(false).setTitle(R.string.MessagePlusMessage)
                .setMessage(R.string.service_circle_manager_remove_message)
                .addPositiveButton(R.string.confirm, CelebrityChooserCallback(fragment, 3))
            // With setCancelable(false), back or an outside touch cannot close the alert, so the
            // confirm button's mode 3 callback is how the user leaves.
            Unit
        }
        // alert confirmed: leave the screen
        else -> {
            CommonUtils2.popBackStack(fragment.parentFragmentManager)
            Unit
        }
    }
}
