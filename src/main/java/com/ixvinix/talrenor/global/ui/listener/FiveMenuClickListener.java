/*
 * Handles taps on the five bottom-menu buttons of MessagePlus, recording the chosen tab in the
 * static MessagePlus.menuMode. A tap at once resets fragment navigation, clears the back stack and
 * updates the buttons. MenuHandler then opens the matching screen 100 ms later, from a message
 * whose arg1 carries the mode. A newer tap replaces any pending message, so only the last of
 * several quick taps navigates.
 */
package com.ixvinix.talrenor.global.ui.listener;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talrenor.R;
import app.account.AccountManager2;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.util.FragmentNavigator;

import java.lang.ref.WeakReference;

public class FiveMenuClickListener implements View.OnClickListener {

    private FiveMenuClickListener.MenuHandler menuHandler;
    private MessagePlus activity;

    public FiveMenuClickListener(MessagePlus activity) {
        this.activity = activity;
        this.menuHandler = new FiveMenuClickListener.MenuHandler(activity);
    }

    @Override
    public void onClick(View v) {
        try {
            // Tapping the tab that is already selected does nothing, not even the reset.
            if (
                    (v.getId() == R.id.imageButtonB && MessagePlus.menuMode == 2) ||
                            (v.getId() == R.id.imageButtonA && MessagePlus.menuMode == 1) ||
                            (v.getId() == R.id.imageButtonC && MessagePlus.menuMode == 3) ||
                            (v.getId() == R.id.imageButtonD && MessagePlus.menuMode == 4) ||
                            (v.getId() == R.id.imageButtonE && MessagePlus.menuMode == 5)
                    ) {
                return;
            }
            if (v.getId() == R.id.imageButtonA) {
                MessagePlus.menuMode = 1;

            } else if (v.getId() == R.id.imageButtonB) {
                // Without gift access an alert is shown and menuMode stays unchanged.
                if (!AccountManager2.getInstance().canUseGift(v.getContext())) {
                    new AlertDialog.Builder(v.getContext())
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.gift_not_use_alert)
                            .setPositiveButton(R.string.confirm, null)
                            .create()
                            .show();
                    return;
                }
                MessagePlus.menuMode = 2;

            } else if (v.getId() == R.id.imageButtonC) {
                MessagePlus.menuMode = 3;

            } else if (v.getId() == R.id.imageButtonD) {
                MessagePlus.menuMode = 4;

            } else if (v.getId() == R.id.imageButtonE) {
                MessagePlus.menuMode = 5;
            }

            // An id outside the five leaves menuMode as it was, so the current tab is reset and
            // reopened.
            FragmentNavigator.reset(activity);
            FragmentNavigator.clearBackStack(activity.getSupportFragmentManager());
            activity.initialFiveMenuBtn(v);

            // For example, tapping A then C within 100 ms removes the pending mode-1 message, so
            // only goToChat runs.
            Message imgMsg = Message.obtain(menuHandler, 0, MessagePlus.menuMode, 0);
            if (menuHandler.hasMessages(0)) {
                menuHandler.removeMessages(0);
            }
            menuHandler.sendMessageDelayed(imgMsg, 100);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Holds the activity weakly and drops the message if it is gone; the no-argument Handler binds
     * to the looper of the thread that builds the listener.
     */
    private static class MenuHandler extends Handler {

        private WeakReference<MessagePlus> activityRef;

        public MenuHandler(MessagePlus activity) {
            activityRef = new WeakReference<MessagePlus>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MessagePlus activity = activityRef.get();

            if(activity == null) {
                return;
            }

            // Modes map 1 friends list, 2 gift, 3 chat, 4 sticker, 5 more; any other what or mode
            // is ignored.
            int type = msg.arg1;
            if (msg.what == 0) {
                if (type == 2) {
                    activity.goToGiftPlus();
                } else if (type == 1) {
                    activity.goToFriendsList();
                } else if (type == 3) {
                    activity.goToChat();
                } else if (type == 4) {
                    activity.goToSticker();
                } else if (type == 5) {
                    activity.goToMore();
                }
            }
        }
    }
}
