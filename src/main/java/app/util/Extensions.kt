package app.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Vibrator
import androidx.fragment.app.FragmentManager

/** Hides the main screen's bottom navigation bar (see ActivityUtils.hideBottomNav). */
fun hideBottomNav(activity: Activity?) = ActivityUtils.hideBottomNav(activity)

fun Activity?.hideBottomNav() = ActivityUtils.hideBottomNav(this)

/** dp to pixels with the context's display density. */
fun dpToPx(context: Context, dp: Float): Float = CommonUtils2.dpToPx(context, dp)

fun Context.dpToPx(dp: Float): Float = CommonUtils2.dpToPx(this, dp)

/** dp to whole pixels with the system's display density, truncated. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/** Pops the top of the back stack (see CommonUtils2.popFragment). */
fun FragmentManager.popFragment() = CommonUtils2.popFragment(this)

fun Context.getVibrator(): Vibrator = CommonUtils2.getVibrator(this)

/** Whether this date and the other fall in the same unit (same day for ChronoUnit.DAYS). */
fun java.util.Date.isSameUnit(other: java.util.Date?, unit: java.time.temporal.ChronoUnit): Boolean =
    callbacks.PermissionRequester.isSameUnit(this, other, unit)
