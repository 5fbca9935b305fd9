/*
 * Callback whose result depends on actionType: 0 returns a new SystemSettingFragmentViewModel over
 * a weak reference to the fragment's context, and any other value calls vm.deleteAccount and
 * returns Unit.
 */
package app.callbacks

import com.ixvinix.talrenor.ui.more.fragment.SystemSettingFragment
import com.ixvinix.talrenor.ui.more.viewmodel.SystemSettingFragmentViewModel
import java.lang.ref.WeakReference

class SystemSettingActionHandler (val fragment: SystemSettingFragment, val actionType: Int) :
    (Any?) -> Any? {
    override fun invoke(p1: Any?): Any {
        return when (actionType) {
            0 -> SystemSettingFragmentViewModel(WeakReference(fragment.requireContext()))
            else -> {
                fragment.vm.deleteAccount()
                Unit
            }
        }
    }
}
