/*
 * Application-wide activity callbacks that log start, stop and destroy, keep
 * MPlusApplication.activeActivities in step with which activities are started, tell
 * PermissionRequester which screen was resumed, and hook FragmentAnalyticsCallbacks into each
 * AppCompatActivity's fragment manager as it is created.
 */
package app.lifecycle.observer

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.LogUtil
import callbacks.PermissionRequester

class ActivityLifecycleLogger : Application.ActivityLifecycleCallbacks {
    override fun onActivityStarted(activity: Activity) {
        LogUtil.log(MPlusApplication::class.java.simpleName, "${activity.localClassName} ${activity.hashCode()}")
        // Entries are class names, not instances; only the logged hashCode tells two instances of
        // one activity class apart.
        MPlusApplication.activeActivities.add(activity.localClassName)
    }

    override fun onActivityStopped(activity: Activity) {
        LogUtil.log(MPlusApplication::class.java.simpleName, "${activity.localClassName} ${activity.hashCode()}")
        MPlusApplication.activeActivities.remove(activity.localClassName)
    }

    /**
     * The true flag also covers child fragments; activities that are not an AppCompatActivity get
     * no fragment callbacks.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        (activity as? AppCompatActivity)?.supportFragmentManager
            ?.registerFragmentLifecycleCallbacks(FragmentAnalyticsCallbacks(), true)
    }


    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtil.log(MPlusApplication::class.java.simpleName, "${activity.localClassName} ${activity.hashCode()}")
    }

    override fun onActivityResumed(activity: Activity) {
        PermissionRequester.setCurrentScreen(activity::class.java.simpleName)
    }

    override fun onActivityPaused(activity: Activity) {
    }
}
