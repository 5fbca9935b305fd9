package helper

import android.app.Activity
import android.view.WindowManager
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import app.util.CommonUtils2

/** Activity-level helpers for the screens hosted in an activity. */
object ActivityHelper {

    @JvmStatic
    fun hideKeyboard(activity: Activity?) = CommonUtils2.hideKeyboard(activity)

    @JvmStatic
    fun dismissKeyboard(activity: Activity?) = CommonUtils2.hideKeyboard(activity)

    /** The activity's action bar, or null when it is not an AppCompatActivity or has none. */
    @JvmStatic
    fun getActionBar(activity: Activity?): ActionBar? = (activity as? AppCompatActivity)?.supportActionBar

    @JvmStatic
    fun getSupportActionBar(activity: Activity?): ActionBar? = getActionBar(activity)

    /** Runs block on the activity's UI thread unless the activity is finishing. */
    @JvmStatic
    fun runOnUiThread(activity: Activity, block: () -> Unit) {
        if (!activity.isFinishing) activity.runOnUiThread { block() }
    }

    /** A conference on screen keeps the screen on until it leaves the screen again. */
    @JvmStatic
    fun onFragmentShown(activity: Activity) = activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    @JvmStatic
    fun onFragmentHidden(activity: Activity) = activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    @JvmStatic
    fun activityStarted(activity: Activity) = onFragmentShown(activity)

    @JvmStatic
    fun activityStopped(activity: Activity) = onFragmentHidden(activity)

    @JvmStatic
    fun resume(activity: Activity) = onFragmentShown(activity)

    @JvmStatic
    fun pause(activity: Activity) = onFragmentHidden(activity)
}
