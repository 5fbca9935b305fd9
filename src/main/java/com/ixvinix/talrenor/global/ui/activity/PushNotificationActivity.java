/*
 * Shows an incoming chat notification as a popup dialog that can appear over the lock screen and
 * turn the screen on, or closes itself when no popup is wanted. onCreate finishes at once if the
 * account is not ready. Otherwise it registers a local broadcast receiver, copies the intent
 * extras into the public fields with readIntentExtras, and lets checkAndShowPush decide.
 * onNewIntent repeats that read-then-check pair, so a later notification reuses this activity and
 * its single PushDialog, which showPushDialog refreshes from the fields each time. onDestroy
 * unregisters the receiver and dismisses the dialog.
 */
package com.ixvinix.talrenor.global.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.messaging.ContactSyncCallback;
import app.messaging.BackgroundTask;
import app.messaging.AppEventReceiver;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.more.component.NotifyMode;

import util.ListUtils;

import app.dialog.DialogButtonListener;
import app.dialog.PushDialog;

import ui.ViewUtils;

import app.util.AppUtils;

import app.chat.notify.ChatMediaUtils;


public class PushNotificationActivity extends AppCompatActivity {

    private static final String TAG = "PushNotificationActivity";
    // My override to Dialog
    public PushDialog pushDialog = null;
    /**
     * Created in onCreate only after the account check passes, and nulled after unregistering in
     * onDestroy, so the null check there skips unregistering when onCreate returned early.
     */
    public AppEventReceiver pushReceiver = null;

    /* external parameters */
    public String alertText;
    /**
     * Compared with the signed-in user's id in showPushDialog; the sender's own notifications
     * never show avatar, title or message, only the hidden text.
     */
    public String userId;
    public String serviceCircleManagerId;
    /**
     * A blank value marks a one-to-one message and selects the one-to-one sleep notify mode; any
     * other value selects the group mode.
     */
    public String groupId;
    public String nickname;
    public String msgId;
    public String destination;
    public boolean isHidden;
    public boolean isPreview;
    public boolean isFromGcm;
    /**
     * When true, the popup is shown without consulting either sleep notify mode preference.
     */
    public boolean isScreenOpenAll;
    public boolean isFansChatRoom;
    public static boolean isRunning;

    public BackgroundTask pendingListener;

    /**
     * Does nothing once the activity is finishing or destroyed, and only dismisses a dialog that
     * is currently showing.
     */
    public final void dismissPushDialog() {

        if (this.isDestroyed() || this.isFinishing()){
            return;
        }

        if (pushDialog != null && pushDialog.isShowing())
            pushDialog.dismiss();
    }

    /**
     * With no extras bundle every field keeps its previous value, so on onNewIntent the last
     * notification's data stays. With a bundle, absent string keys become null and absent booleans
     * take their defaults, all false except isPreview, which defaults to true.
     */
    public final void readIntentExtras(Intent intent) {

        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            alertText = bundle.getString("bundle_key_alert");
            bundle.getString("bundle_key_sound");
            userId = bundle.getString("bundle_key_userId");
            serviceCircleManagerId = bundle.getString("bundle_key_serviceCircleManagerId");
            groupId = bundle.getString("bundle_key_groupId");
            nickname = bundle.getString("bundle_key_nickname");
            msgId = bundle.getString("bundle_key_msgId");
            destination = bundle.getString("bundle_key_destination");
            isHidden = bundle.getBoolean("bundle_key_isHidden", false);
            isPreview = bundle.getBoolean("bundle_key_isPreview", true);
            isFromGcm = bundle.getBoolean("bundle_key_isFromGCM", false);
            isScreenOpenAll = bundle.getBoolean("bundle_key_isScreenOpenAll", false);
            isFansChatRoom = bundle.getBoolean("bundle_key_isFansChatRoom", false);

        }
    }

    /**
     * Runs after readIntentExtras, because the decision reads groupId and isScreenOpenAll from the
     * fields. Any exception thrown inside is swallowed.
     */
    public final void checkAndShowPush() {
        try {
            // If the message screen is already visible, no popup is shown and the activity closes.
            if (AppUtils.isMessageScreenVisible(this)) {
                this.finish();
                return;
            }

            // This path hides the pushBG background and always shows the dialog.
            if (isScreenOpenAll) {
                ViewUtils.setVisibilityIfChanged(View.GONE, findViewById(R.id.pushBG));
                showPushDialog();
            } else {
                ViewUtils.setVisibilityIfChanged(View.VISIBLE, findViewById(R.id.pushBG));
                    // The preference is picked by groupId. For example, groupId "g1" with the
                    // group mode set to Dialog shows the popup. A blank groupId with the
                    // one-to-one mode set to anything else finishes the activity.
                    if ((AppUtils.isBlank(groupId) && AppPreferences2.getSleepNotifyModeP2p().equals(NotifyMode.Dialog))
                            || (!AppUtils.isBlank(groupId) && AppPreferences2.getSleepNotifyModeGroup().equals(NotifyMode.Dialog))) {
                        showPushDialog();
                    } else {
                        this.finish();
                    }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is built and its views bound only on the first call. Every call then copies the
     * current fields into it, fills the views and shows it.
     */
    public final void showPushDialog() {
        if (pushDialog == null) {
            pushDialog = new PushDialog(this, R.style.PopPushDialog);
            pushDialog.isFromGcm = true;

            // Code 0 is wired to the view button, and code 1 is shared by the close button and the
            // close icon.
            pushDialog.positiveListener = new DialogButtonListener(pushDialog, 0);

            pushDialog.negativeListener = new DialogButtonListener(pushDialog, 1);
            pushDialog.setContentView(R.layout.dialog_pushnotification);
            // These flags apply to the activity window, so the popup can appear over the keyguard
            // and wake the screen.
            setShowWhenLocked(true);
            setTurnScreenOn(true);

            pushDialog.setCancelable(true);
            // The back key can cancel the dialog, but a touch outside it does not.
            pushDialog.setCanceledOnTouchOutside(false);

            try {
                pushDialog.appNameView = pushDialog.findViewById(R.id.appName);
                pushDialog.positiveButton = pushDialog.findViewById(R.id.view);
                pushDialog.negativeButton = pushDialog.findViewById(R.id.close);
                pushDialog.timeView = pushDialog.findViewById(R.id.time);
                pushDialog.avatarView = pushDialog.findViewById(R.id.image);
                pushDialog.titleView = pushDialog.findViewById(R.id.topText);
                pushDialog.messageView = pushDialog.findViewById(R.id.downText);
                pushDialog.hiddenTextView = pushDialog.findViewById(R.id.hiddenText);
                pushDialog.iconView = pushDialog.findViewById(R.id.closeDialog);
            } catch (Exception e) {
            }

        }

        // update infos
        pushDialog.alertText = alertText;
        // These are copied on every call so a reused dialog shows the newest notification rather
        // than the one it was built for.
        pushDialog.userId = userId;
        pushDialog.groupId = groupId;
        pushDialog.nickname = nickname;
        pushDialog.msgId = msgId;
        pushDialog.destination = destination;
        pushDialog.isHidden = isHidden;
        pushDialog.isPreview = isPreview;
        pushDialog.isFromGcm = isFromGcm;
        pushDialog.callback = new ContactSyncCallback(this);

        StringBuilder builder = new StringBuilder().append(pushDialog.msgId).append(" initialView ").append(pushDialog.groupId).append(" ");
        LogUtil.log("PushDialog", builder.append(pushDialog.userId).toString());
        try {
            // The app name label is only overwritten when the notification is not from GCM;
            // otherwise the layout's own text remains.
            if (!pushDialog.isFromGcm) {
                String appName = pushDialog.getContext().getString(R.string.app_name) + ".";
                pushDialog.appNameView.setText(appName);
            }
            // The time shown is the moment the popup is displayed, taken from the system clock,
            // not a time carried by the notification.
            pushDialog.timeView.setText(AppUtils.formatTime(pushDialog.getContext().getResources(), System.currentTimeMillis(), 4, 1));
            // the message content is only shown for others' messages that are neither hidden nor preview-disabled
            if (!AppPreferences2.getMyUserId().equals(pushDialog.userId) && !pushDialog.isHidden && pushDialog.isPreview) {
                ViewUtils.setVisibilityIfChanged(View.VISIBLE, pushDialog.avatarView);
                ViewUtils.setVisibilityIfChanged(View.VISIBLE, pushDialog.titleView);
                ViewUtils.setVisibilityIfChanged(View.VISIBLE, pushDialog.messageView);
                ViewUtils.setVisibilityIfChanged(View.INVISIBLE, pushDialog.hiddenTextView);
                // The avatar is loaded only on the branch where the content is visible.
                pushDialog.loadAvatar();
            } else {
                ViewUtils.setVisibilityIfChanged(View.INVISIBLE, pushDialog.avatarView);
                ViewUtils.setVisibilityIfChanged(View.INVISIBLE, pushDialog.titleView);
                ViewUtils.setVisibilityIfChanged(View.INVISIBLE, pushDialog.messageView);
                ViewUtils.setVisibilityIfChanged(View.VISIBLE, pushDialog.hiddenTextView);
            }
            // For example, nickname "nick" with destination "room" gives the title "nick@room". An
            // empty destination gives just "nick", and a blank nickname hides the title with GONE
            // even after the branch above made it visible.
            if (!AppUtils.isBlank(pushDialog.nickname)) {
                pushDialog.titleView.setText(TextUtils.isEmpty(pushDialog.destination)
                        ? pushDialog.nickname
                        : pushDialog.nickname + "@" + pushDialog.destination);
            } else {
                pushDialog.titleView.setVisibility(View.GONE);
            }
            // The same emoticon-formatted text goes into both message views, and the visibility
            // branch above decides which one is seen.
            pushDialog.messageView.setText(ChatMediaUtils.applyEmoticons(pushDialog.getContext(), pushDialog.alertText, false));
            pushDialog.hiddenTextView.setText(ChatMediaUtils.applyEmoticons(pushDialog.getContext(), pushDialog.alertText, false));
            pushDialog.positiveButton.setOnClickListener(pushDialog.positiveListener);
            pushDialog.iconView.setOnClickListener(pushDialog.negativeListener);
            pushDialog.negativeButton.setOnClickListener(pushDialog.negativeListener);
        } catch (Exception e) {
        }

        pushDialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        LogUtil.log(TAG, "onCreate");

        // Edge-to-edge display is enabled before super.onCreate and before the layout is set.
        EdgeToEdge.enable(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.pushnotification_bg);
        DynamicData.resourceTime = AppPreferences2.getResourceTime();
        // Finishing here happens before the receiver is registered, so onDestroy has nothing to
        // unregister.
        if (!AppPreferences2.isAccountReady()) {
            this.finish();
            return;
        }

        setShowWhenLocked(true);
        setTurnScreenOn(true);

        // Register push receiver.
        pushReceiver = new AppEventReceiver(this, 0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PushNotificationServiceMPlus");
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, intentFilter);

        readIntentExtras(getIntent());
        checkAndShowPush();

    }

    @Override
    public final void onStart() {
        LogUtil.log(TAG, "onStart");
        super.onStart();
    }

    @Override
    public final void onResume() {
        LogUtil.log(TAG, "onResume");
        super.onResume();

        try {
            // A wake lock is requested on every resume, and any failure is ignored.
            AppUtils.acquireWakeLock(this);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onPause() {
        LogUtil.log(TAG, "onPause");
        super.onPause();

        ListUtils.onScreenPaused();
    }

    @Override
    public final void onStop() {
        LogUtil.log(TAG, "onStop");
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        LogUtil.log(TAG, "onDestroy");
        // Cleanup runs before super.onDestroy, and all three steps share one try block.
        try {
            if (pushReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
                pushReceiver = null;
            }

            if (pushDialog != null && pushDialog.isShowing())
                pushDialog.dismiss();

            super.onDestroy();
        } catch (Exception e) {
        }

        LogUtil.log(TAG, "onDestroy finished");
    }

    @Override
    public final void onNewIntent(Intent intent) {
        LogUtil.log(TAG, "onNewIntent");
        super.onNewIntent(intent);

        // Replacing the stored intent makes later getIntent calls return this notification instead
        // of the one that started the activity.
        setIntent(intent);

        readIntentExtras(intent);
        checkAndShowPush();
    }

    @Override
    public final void onBackPressed() {
        LogUtil.log(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public final void onAttachedToWindow() {
        LogUtil.log(TAG, "onAttachedToWindow ");
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        LogUtil.log(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }
}
