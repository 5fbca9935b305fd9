/*
 * Pushes a Boolean into one of the fragment's three switches, chosen by position: 0 force-IPv4, 1
 * echo elimination, any other value telecom.
 */
package app.callbacks

import app.helper.isAttached
import com.ixvinix.talrenor.ui.more.fragment.AdvancedCallSettingFragment

class AdvancedCallObserver(
    val fragment: AdvancedCallSettingFragment,
    val position: Int
) : (Boolean?) -> Unit {
    override fun invoke(it: Boolean?) {
        when (position) {
            0 -> fragment.apply {
                isAttached()
                // it!! throws on a null value, and binding!! throws when the binding is null.
                binding!!.btnForceUseIpv4.isChecked = it!!
            }

            1 -> fragment.apply {
                isAttached()
                binding!!.btnCallEchoEliminate.isChecked = it!!
            }

            else -> fragment.apply {
                isAttached()
                binding!!.btnUsingTelecom.isChecked = it!!
            }
        }

    }

}
