/*
 * Logs the full back stack on each destination change, one line per entry with its position and
 * display name, tagged with the host fragment's name.
 */
package app.ui.callbacks

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import extensions.FragmentArgs
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.register.fragment.NestedNavHostFragment

class BackStackLogger(
    private val fragment: NestedNavHostFragment
) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, bundle: Bundle?) {
        // The destination argument goes unused; the entries are read from the controller's current
        // back stack.
        controller.currentBackStack.value.forEachIndexed { index, entry ->
            val tag = FragmentArgs.getFragmentName(fragment)
            val state = "BackStack state: $index ${entry.destination.displayName}"
            LogUtil.f(tag, state)
        }
    }
}
