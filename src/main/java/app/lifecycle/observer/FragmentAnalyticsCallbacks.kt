/*
 * Fragment lifecycle callbacks that write one log line for each attach, create, view-created,
 * start, resume, pause, stop, view-destroyed and destroy, tagged with tagOf(fragment). On resume
 * they also report a Firebase screen_view whose screen name is the fragment's simple class name.
 * Detach, pre-attach and save-state callbacks keep the base class's empty defaults.
 */
package app.lifecycle.observer

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.ixvinix.talrenor.global.component.LogUtil
import util.tagOf

class FragmentAnalyticsCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        LogUtil.log(tagOf(f), "${tagOf(f)} onAttach")
    }

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        LogUtil.log(tagOf(f), "${tagOf(f)} onCreate")
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        LogUtil.log(tagOf(f), "${tagOf(f)} onDestroyed")
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        LogUtil.log(tagOf(f), "${tagOf(f)} onPaused")
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        // Sent on every resume, so returning to a fragment counts as a new view; when registered
        // recursively, as ActivityLifecycleLogger does, nested child fragments report too.
        Firebase.analytics.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(FirebaseAnalytics.Param.SCREEN_NAME to f::class.java.simpleName),
        )
        // Logged after the analytics event, so this line appears only if logEvent returns
        // normally.
        LogUtil.log(tagOf(f), "${tagOf(f)} onResumed")
    }

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        LogUtil.log(tagOf(f), "${tagOf(f)} onStarted")
    }

    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
        LogUtil.log(tagOf(f), "${tagOf(f)} onStopped")
    }

    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        LogUtil.log(tagOf(f), "${tagOf(f)} onViewCreated")
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
        LogUtil.log(tagOf(f), "${tagOf(f)} onViewDestroyed")
    }
}
