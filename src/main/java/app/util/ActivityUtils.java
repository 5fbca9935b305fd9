package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import app.ui.callbacks.DialogButtonListener;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;

import i8.r0_2;

import java.text.SimpleDateFormat;

public abstract class ActivityUtils {
    public static void hideBottomNav(Activity activity) {
        if (activity == null || !(activity instanceof MessagePlus)) {
            return;
        }
        r0_2.V(8, ((MessagePlus) activity).getBottomNavigationView());
    }

    public static void showAlertDialog(Context context, String str) {
        new AlertDialog.Builder(context).setCancelable(false).setTitle(R.string.app_name).setMessage(str).setPositiveButton(context.getString(R.string.confirm), new DialogButtonListener(6)).create().show();
    }

    public static void showBottomNav(Activity activity) {
        if (activity instanceof MessagePlus) {
            r0_2.V(0, ((MessagePlus) activity).getBottomNavigationView());
        }
    }

    public static void selectNavItem(FragmentActivity fragmentActivity, int index) {
        MenuItem menuItemFindItem;
        SimpleDateFormat simpleDateFormat = LogUtil.dateFormat;
        if (fragmentActivity instanceof MessagePlus) {
            MessagePlus messagePlus = (MessagePlus) fragmentActivity;
            r0_2.V(0, messagePlus.getBottomNavigationView());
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
}
