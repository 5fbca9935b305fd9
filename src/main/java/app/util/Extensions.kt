package app.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Vibrator
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Hides the main screen's bottom navigation bar (see ActivityUtils.hideBottomNav). */
fun hideBottomNav(activity: Activity?) = ActivityUtils.hideBottomNav(activity)

@JvmName("hideBottomNavOf")
fun Activity?.hideBottomNav() = ActivityUtils.hideBottomNav(this)

/** dp to pixels with the context's display density. */
fun dpToPx(context: Context, dp: Float): Float = CommonUtils2.dpToPx(context, dp)

@JvmName("dpToPxOf")
fun Context.dpToPx(dp: Float): Float = CommonUtils2.dpToPx(this, dp)

/** dp to whole pixels with the system's display density, truncated. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/** Pops the top of the back stack (see CommonUtils2.popFragment). */
fun FragmentManager.popFragment() = CommonUtils2.popFragment(this)

/** Pops every entry of the back stack at once (see CommonUtils2.popAllBackStack). */
fun FragmentManager.clearFragments() = CommonUtils2.popAllBackStack(this)

/** Shows a fragment of clazz in the container (see CommonUtils2.replaceFragmentByClass). */
fun FragmentManager.replaceFragment(clazz: Class<*>, containerViewId: Int, args: Bundle?) =
    CommonUtils2.replaceFragmentByClass(this, clazz, containerViewId, args)

/** Adds toFragment above fromFragment, which is hidden (see CommonUtils2.addFragmentWithHide). */
fun FragmentManager.addFragmentWithHide(
    fromFragment: Fragment?, toFragment: Fragment, res: Int, args: Bundle?, sharedElementList: List<Pair<View, String>>
) = CommonUtils2.addFragmentWithHide(this, fromFragment, toFragment, res, args, sharedElementList)

/** Hides the soft keyboard of the activity's focused view (see CommonUtils2.hideKeyboard). */
fun Activity?.hideKeyboard() = CommonUtils2.hideKeyboard(this)

/** Hides the soft keyboard that editText brought up (see CommonUtils2.hideKeyboardForView). */
fun Activity.hideSoftKeyboardFrom(editText: EditText) = CommonUtils2.hideKeyboardForView(this, editText)

fun Context.getVibrator(): Vibrator = CommonUtils2.getVibrator(this)

/** Whether this date and the other fall in the same unit (same day for ChronoUnit.DAYS). */
fun java.util.Date.isSameUnit(other: java.util.Date?, unit: java.time.temporal.ChronoUnit): Boolean =
    callbacks.PermissionRequester.isSameUnit(this, other, unit)
