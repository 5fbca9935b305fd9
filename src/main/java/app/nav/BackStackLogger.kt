/*
 * Logs the whole navigation back stack every time the destination changes. It writes one line per
 * entry under the BackStack tag, giving the entry's position and its destination's display name.
 */
package app.nav

import android.os.Bundle

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination

import com.ixvinix.talrenor.global.component.LogUtil

class BackStackLogger : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ){
        for (i in controller.currentBackStack.value.withIndex()) {
            val backStackEntry = i.value as NavBackStackEntry
            val backStackRoute = backStackEntry.destination.displayName
            LogUtil.log("BackStack","BackStack state: ${i.index} $backStackRoute")
        }
    }
}
