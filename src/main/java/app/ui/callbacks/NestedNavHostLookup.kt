/*
 * Returns a weak reference for the nested host fragment: mode 0 gives its parent fragment manager,
 * and any other mode gives the NavController of the child NavHostFragment at nav_host_fragment.
 */
package app.ui.callbacks

import androidx.navigation.fragment.NavHostFragment
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.fragment.NestedNavHostFragment
import java.lang.ref.WeakReference

class NestedNavHostLookup(
    private val fragment: NestedNavHostFragment,
    private val mode: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (mode) {
            0 -> {
                WeakReference(fragment.parentFragmentManager)
            }
            else -> {
                // Throws if that id holds no fragment, or holds one that is not a NavHostFragment.
                WeakReference(
                    (fragment.childFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
                )
            }
        }
    }
}
