/*
 * Keeps btnAgree enabled only while every visible agreement checkbox is ticked. One instance
 * listens per checkbox: type 0 combines its new state with cbIsolationAgree, and any other type
 * combines it with cbAgreement.
 */
package app.enterprise.account

import android.view.View
import android.widget.CompoundButton
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseInviteFragment

class AgreementCheckListener(
    private val fragment: EnterpriseInviteFragment,
    private val type: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Example: type 0, isChecked true, cbIsolationAgree visible but unticked gives false, so
        // the button stays disabled until both boxes are ticked.
        when(type){
            0 -> {
                // also requires the isolation checkbox while it is shown
                if (fragment.binding!!.cbIsolationAgree.visibility == View.VISIBLE) {
                    fragment.binding!!.btnAgree.isEnabled = isChecked && fragment.binding!!.cbIsolationAgree.isChecked
                } else {
                    // A hidden partner box (GONE or INVISIBLE) is ignored, so this checkbox alone
                    // decides.
                    fragment.binding!!.btnAgree.isEnabled = isChecked
                }
            }
            else -> {
                // also requires the agreement checkbox while it is shown
                if (fragment.binding!!.cbAgreement.visibility == View.VISIBLE) {
                    fragment.binding!!.btnAgree.isEnabled = isChecked && fragment.binding!!.cbAgreement.isChecked
                } else {
                    fragment.binding!!.btnAgree.isEnabled = isChecked
                }
            }
        }
    }
}
