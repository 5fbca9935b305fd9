/*
 * Decides, when an activity is shown, whether to close it, start the lock activity, or turn the
 * lock off. A pending close request wins over everything else and is consumed by one call.
 * Otherwise, only a locked state leads to any action.
 */
package app.support;

import android.content.Intent;

import callbacks.PermissionRequester;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.BaseActivity;
import com.ixvinix.talrenor.global.ui.activity.MPlusLockActivity;
import com.ixvinix.talrenor.preference.AppPreferences;

public abstract class LockScreenHelper {

    public static boolean enabled = true;
    /**
     * When this is true, the next applyLockScreen call finishes the activity and resets the flag
     * instead of checking the lock.
     */
    public static boolean closeRequested = false;

    public static void applyLockScreen(BaseActivity activity) {
        if(closeRequested){
            activity.finish();
            closeRequested = false;
            return;
        }
        if (AppPreferences.getInstance(activity).isLocked()) {
            // When the stored lock password equals the literal "LOCK", the lock activity is shown
            // at once with a slide-up and fade transition.
            if ("LOCK".equals(AppPreferences.getInstance(activity).getLockPassword())) {
                Intent intent = new Intent(activity, MPlusLockActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(
                        R.anim.slide_in_up,
                        R.anim.fade_out);
            } else {
                // The boolean preference under this key defaults to true when absent. When it is
                // true and isTimeElapsed(3, ...) returns true for the stored last-quit time (0 if
                // that time is absent), the lock is disabled.
                if (AppPreferences.getInstance(activity).preferences.getBoolean("MPLUSISNULOCK", true)) {
                    if (PermissionRequester.isTimeElapsed(3, AppPreferences.getInstance(activity).preferences.getLong("MPLUS_LOCK_QUIT_LAST_TIME", 0L))) {
                        AppPreferences.getInstance(activity).setLockEnabled(false);
                    }
                }
                // The same key is read again, and the lock activity is shown only when it is
                // false. An absent key therefore never shows the lock activity in this branch; it
                // can only turn the lock off.
                if (!AppPreferences.getInstance(activity).preferences.getBoolean("MPLUSISNULOCK", true)) {
                    Intent intent = new Intent(activity, MPlusLockActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(
                            R.anim.slide_in_up,
                            R.anim.fade_out);
                }
            }
        }
    }
}
