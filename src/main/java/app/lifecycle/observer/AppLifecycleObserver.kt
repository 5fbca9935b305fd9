/*
 * Logs ON_START and ON_STOP of whatever lifecycle it is added to, once through LogUtil under
 * MPlusApplication's simple name and once as an AppLogger marker; other events keep
 * DefaultLifecycleObserver's empty defaults.
 */
package app.lifecycle.observer

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.LogUtil

class AppLifecycleObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        LogUtil.log(MPlusApplication::class.java.simpleName, "application onStart")
        AppLogger.logMarker("application onStart")
    }

    override fun onStop(owner: LifecycleOwner) {
        LogUtil.log(MPlusApplication::class.java.simpleName, "application onStop")
        AppLogger.logMarker("application onStop")
    }
}
