/*
 * Static helpers for the main screen's bottom navigation and for small UI chores. Bottom-nav calls
 * act only when the activity is a MessagePlus, whose navigation view is shown, hidden or has one
 * item checked; any other activity is left untouched. The many resume-style methods all hide the
 * bar by delegating to hideBottomNav. The dialog, keyboard and UI-thread helpers forward to the
 * platform or to other utility classes.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.callbacks.DialogButtonListener;

import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;

import ui.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class ActivityUtils {
    public static void hideBottomNav(Activity activity) {
        if (activity == null || !(activity instanceof MessagePlus)) {
            return;
        }
        ViewUtils.setVisibility(View.GONE, ((MessagePlus) activity).getBottomNavigationView());
    }

    public static void showAlertDialog(Context context, String message) {
        // The dialog can't be dismissed with back or an outside touch; the confirm button is the
        // only way out, and the title is the app name.
        new AlertDialog.Builder(context).setCancelable(false).setTitle(R.string.app_name).setMessage(message).setPositiveButton(context.getString(R.string.confirm), new DialogButtonListener(6)).create().show();
    }

    public static void showBottomNav(Activity activity) {
        // No separate null check is needed because instanceof is false for null.
        if (activity instanceof MessagePlus) {
            ViewUtils.setVisibility(View.VISIBLE, ((MessagePlus) activity).getBottomNavigationView());
        }
    }

    public static void selectNavItem(FragmentActivity fragmentActivity, int index) {
        MenuItem menuItemFindItem;
        if (fragmentActivity instanceof MessagePlus) {
            MessagePlus messagePlus = (MessagePlus) fragmentActivity;
            ViewUtils.setVisibility(View.VISIBLE, messagePlus.getBottomNavigationView());
            // Maps the tab index to a menu item: 1 home, 2 enterprise, 3 chat, 4 friend. Any other
            // index, such as 0, finds no item and leaves the current selection as it is, though
            // the bar is still made visible above.
            if (index == 3) {
                menuItemFindItem = messagePlus.getBottomNavigationView().getMenu().findItem(R.id.chatItem);
            } else if (index == 2) {
                menuItemFindItem = messagePlus.getBottomNavigationView().getMenu().findItem(R.id.enterpriseItem);
            } else if (index == 1) {
                menuItemFindItem = messagePlus.getBottomNavigationView().getMenu().findItem(R.id.homeItem);
            } else if (index == 4) {
                menuItemFindItem = messagePlus.getBottomNavigationView().getMenu().findItem(R.id.friendItem);
            } else {
                menuItemFindItem = null;
            }
            if (menuItemFindItem != null) {
                menuItemFindItem.setChecked(true);
            }
        }
    }

    public static void showMessage(Context context, String message) {
        showAlertDialog(context, message);
    }

    /**
     * A screen opened over the main tabs hides the bottom navigation when it comes to the front;
     * the screens call this under several names from onResume.
     */
    public static void onActivityResumed(Activity activity) {
        hideBottomNav(activity);
    }

    public static void onActivityResume(Activity activity) {
        hideBottomNav(activity);
    }

    public static void onResume(Activity activity) {
        hideBottomNav(activity);
    }

    public static void notifyResumed(Activity activity) {
        hideBottomNav(activity);
    }

    public static void onFragmentResume(Activity activity) {
        hideBottomNav(activity);
    }

    public static void handleResume(Activity activity) {
        hideBottomNav(activity);
    }

    public static void refresh(Activity activity) {
        hideBottomNav(activity);
    }

    public static void refreshActivity(Activity activity) {
        hideBottomNav(activity);
    }

    public static void applyScreenSettings(Activity activity) {
        hideBottomNav(activity);
    }

    public static void hideKeyboard(Activity activity) {
        CommonUtils2.hideKeyboard(activity);
    }

    /** Runs block with the activity on its UI thread; a finishing activity runs nothing. */
    public static void runOnActivity(FragmentActivity activity, Function1<? super FragmentActivity, Unit> block) {
        // A null activity is skipped as well, so block never receives null.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // runOnUiThread runs the lambda at once when called on the UI thread and posts it
        // otherwise; a posted block still runs even if the activity starts finishing after this
        // check.
        activity.runOnUiThread(() -> block.invoke(activity));
    }
}
