/*
 * Zero-argument callback for the schedule screen whose result depends on the case index. It
 * returns a ScheduleMeetVmInitializer for the fragment, a Boolean telling whether a non-empty meet
 * id is set, or Unit after showing an install-app dialog. Callers must cast the Any result to the
 * type their case produces.
 */
package app.meet.callbacks

import android.text.TextUtils
import app.dialog.DialogHelper
import com.talrenor.R
import com.ixvinix.talrenor.ui.meet.ScheduleMeetFragment
import com.ixvinix.talrenor.ui.meet.ScheduleMeetVmInitializer

class ScheduleMeetLambda(val fragment: ScheduleMeetFragment,
                         val caseIndex: Int) :
    Function0<Any> {
    override fun invoke(): Any {
        with(fragment) {
            return when(caseIndex){
                0 -> {
                    ScheduleMeetVmInitializer(this)
                }
                1 -> {
                    // The null check comes first, so a missing id gives false before
                    // TextUtils.isEmpty is consulted.
                    eaMeetId.value != null && !TextUtils.isEmpty(eaMeetId.value)
                }
                else -> {
                    // offers to install the Excel app from Google Play
                    DialogHelper.showInstallAppDialog(requireActivity(),
                        getString(R.string.google_play_install_ms_excel_app),
                        "com.microsoft.office.excel")
                    Unit
                }
            }//return when(caseIndex){
        }//with(fragment) {
    }
}
