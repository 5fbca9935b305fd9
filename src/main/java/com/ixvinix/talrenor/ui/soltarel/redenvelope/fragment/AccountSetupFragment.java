/*
 * Shows the screen where an account binding is set up or displayed. When the view is created it
 * queues message 201 on a background handler; handlers, click listeners, a local broadcast
 * receiver and a fragment-result listener all call back into this fragment. The static helpers
 * take the fragment as a parameter and read its bindingAccount. updateViewState chooses between
 * the account-choice layout and the success layout, checkAccountStatus sends code 205 or 206 to
 * the UI handler, and showConfirmDialog builds the dialog for a task type. The handlers and thread
 * live from onCreate to onDestroy, while the binding and receiver live from onViewCreated to
 * onDestroyView.
 */
package com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment;

import callbacks.PermissionRequester;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.friend.ui.UiCallbackRouter;
import app.messaging.AppEventReceiver;
import app.redenvelope.ui.AccountChangeDialogListener;
import app.redenvelope.ui.AccountSetupClickListener;
import app.redenvelope.ui.AccountSetupEditClickListener;
import app.redenvelope.ui.AccountSetupDialogClickListener;
import app.redenvelope.ui.AccountSetupHandler;
import app.redenvelope.ui.BankListClickListener;
import app.redenvelope.ui.RedEnvelopeHelpClickListener;
import app.callbacks.ConfirmActionClickListener;
import app.util.ActivityUtils;
import app.util.CommonUtils2;
import app.webrtc.listener.FragmentDialogClickListener;

import com.talrenor.R;
import com.talrenor.databinding.FragmentAccountSetupBinding;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.FinancePreferences;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;
import com.ixvinix.talrenor.ui.soltarel.component.BindingAccount;
import com.ixvinix.talrenor.ui.soltarel.fragment.AccountAlterFragment;

import util.ListUtils;

import java.lang.ref.WeakReference;

/**
 * 我的帳號設定頁
 */
public class AccountSetupFragment extends Fragment {

    private static final String LOG_TAG = "AccountSetupFragment";
    /**
     * Read in onCreate; when there are no arguments or the key is absent, finishOnSuccess stays
     * false.
     */
    public static final String BUNDLE_KEY_FINISH_ON_SUCCESS = "BUNDLE_KEY_FINISH_ON_SUCCESS";
    public Activity activity;

    public FragmentAccountSetupBinding binding = null;

    public HandlerThread handlerThread;
    public AccountSetupHandler handler;
    public WeakRefMessageHandler uiHandler;
    public BindingAccount bindingAccount;
    public ProgressDialog progressDialog;
    public boolean finishOnSuccess = false;
    /**
     * Starts empty; the 206 dialog in showConfirmDialog shows whatever this holds at the moment
     * the dialog is built.
     */
    public String removeAccountMessage = "";

    public final RedEnvelopeHelpClickListener helpClickListener = new RedEnvelopeHelpClickListener(this);
    public final AccountSetupClickListener backClickListener = new AccountSetupClickListener(this, 0);
    public final AccountSetupClickListener retryClickListener = new AccountSetupClickListener(this, 1);
    public final BankListClickListener setupClickListener = new BankListClickListener(this);
    public final AccountSetupEditClickListener editClickListener = new AccountSetupEditClickListener(this);
    /**
     * Created in onViewCreated and set back to null in onDestroyView, so it is null whenever no
     * view exists.
     */
    public AppEventReceiver accountChangeReceiver;
    public final AccountChangeDialogListener cancelClickListener = new AccountChangeDialogListener(this);
    public final FragmentDialogClickListener removeAccountListener = new FragmentDialogClickListener(this, 3);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.log(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        if ((getArguments() != null)) {
            finishOnSuccess = getArguments().getBoolean(BUNDLE_KEY_FINISH_ON_SUCCESS);
        }

        // The listener is registered on the parent manager with this fragment as lifecycle owner.
        // A "RESULT_BINDING_SUCCESS" result is delivered only while this fragment is at least
        // started, and the listener is removed when the fragment is destroyed.
        getParentFragmentManager().setFragmentResultListener("RESULT_BINDING_SUCCESS", this, new UiCallbackRouter(this, 6));

        //handler init
        uiHandler = new WeakRefMessageHandler(18);
        // The UI handler reaches the fragment only through this weak reference, so pending
        // messages do not keep a destroyed fragment alive.
        uiHandler.target = new WeakReference<>(this);

        handlerThread = new HandlerThread(LOG_TAG);
        handlerThread.start();
        // The thread is started first, so getLooper returns a running looper for the background
        // handler.
        handler = new AccountSetupHandler(this, handlerThread.getLooper());

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = FragmentAccountSetupBinding.inflate(layoutInflater);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.log(LOG_TAG, "onViewCreated");

        //set click listener
        this.binding.backButton.setOnClickListener(backClickListener);
        this.binding.networkDisableLayout.btnTryAgain.setOnClickListener(retryClickListener);
        // Both setup buttons share one listener instance, so any difference in behaviour between
        // them has to come from the clicked view passed to onClick.
        this.binding.setPRAccountButton.setOnClickListener(setupClickListener);
        this.binding.setRAccountButton.setOnClickListener(setupClickListener);
        // The animation is loaded and parked on its last frame, so the success layout shows the
        // finished state unless playSuccessAnimationOnce rewinds and plays it.
        this.binding.animationView.setAnimation("successData.json");
        this.binding.animationView.setProgress(1.0f);
        this.binding.accountEditImageView.setOnClickListener(editClickListener);
        this.binding.btnHelp.setOnClickListener(helpClickListener);
        // 註冊 BroadcastReceiver
        this.accountChangeReceiver = new AppEventReceiver(this, 5, false);
        IntentFilter filter = new IntentFilter("FriendsListMPlus");
        // The receiver is registered with the local manager for one action and is unregistered
        // from the same manager in onDestroyView.
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.accountChangeReceiver, filter);

        // At most one 201 request is queued at a time, so rebuilding the view while one is pending
        // does not add a second.
        if (!this.handler.hasMessages(201)) this.handler.sendEmptyMessage(201);

        PermissionRequester.onScreenShown(getClass().getSimpleName());

        ListUtils.applyToViewTree(this.binding.getRoot(), false);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 取消註冊 BroadcastReceiver
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.accountChangeReceiver);
        this.accountChangeReceiver = null;
        this.binding = null;
    }

    @Override
    public void onStart() {
        LogUtil.log(LOG_TAG, "onStart");
        super.onStart();
        // The request stays on the host activity; nothing in this class resets it when the
        // fragment stops.
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onResume() {
        LogUtil.log(LOG_TAG, "onResume");
        super.onResume();
        ActivityUtils.onActivityResume(this.activity);
    }

    @Override
    public void onPause() {
        LogUtil.log(LOG_TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.log(LOG_TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtil.log(LOG_TAG, "onDestroy");
        super.onDestroy();
        // Pending messages are removed from both handlers before the background looper quits, so
        // nothing queued runs after the fragment is destroyed.
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (handlerThread != null) handlerThread.quit();
    }

    /**
     * 更新畫面
     */
    public static void updateViewState(AccountSetupFragment fragment) {
        // Returns silently when the view is gone, so a handler may call this after onDestroyView.
        if (fragment.binding == null) return;
        try {
            fragment.binding.networkDisableLayout.getRoot().setVisibility(View.GONE);

            // Traces: type "PR" with both flags other than "N" shows the success layout without
            // the receive-only label. Type "R" shows the success layout with that label. Type "N",
            // any other type, a null account, or either flag equal to "N" shows the choice layout
            // instead.
            if (fragment.bindingAccount != null && fragment.isBindingValid()) {
                if ("N".equalsIgnoreCase(fragment.bindingAccount.getAccountType())) {
                    fragment.setAccountChooseVisibility(View.VISIBLE);
                    fragment.setAccountSuccessVisibility(View.GONE);
                } else if ("PR".equalsIgnoreCase(fragment.bindingAccount.getAccountType())) {
                    fragment.setAccountChooseVisibility(View.GONE);
                    fragment.setAccountSuccessVisibility(View.VISIBLE);
                    fragment.binding.tvAccountBinding.setText(fragment.bindingAccount.getDisplayAccount());
                    fragment.binding.tvReceiveOnly.setVisibility(View.GONE);
                    // Each success branch calls this; the animation actually plays only when the
                    // stored flag is set.
                    fragment.playSuccessAnimationOnce();
                } else if ("R".equalsIgnoreCase(fragment.bindingAccount.getAccountType())) {
                    fragment.setAccountChooseVisibility(View.GONE);
                    fragment.setAccountSuccessVisibility(View.VISIBLE);
                    fragment.binding.tvAccountBinding.setText(fragment.bindingAccount.getDisplayAccount());
                    fragment.binding.tvReceiveOnly.setVisibility(View.VISIBLE);
                    fragment.playSuccessAnimationOnce();
                } else {
                    fragment.setAccountChooseVisibility(View.VISIBLE);
                    fragment.setAccountSuccessVisibility(View.GONE);
                }
            } else {
                fragment.setAccountChooseVisibility(View.VISIBLE);
                fragment.setAccountSuccessVisibility(View.GONE);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 檢查該門號是否能進行設定
     * Msisdnexist 為 N 代表此門號沒有對應的M Pay帳號
     * IsSameBindingDevice 為 N 代表此帳號未綁定此行動裝置
     */
    public static void checkAccountStatus(AccountSetupFragment fragment){
        // Msisdnexist is checked first, so an account with both flags "N" produces only 205; with
        // neither flag "N" no message is sent. The codes match the 205 and 206 task types that
        // showConfirmDialog handles.
        if (fragment.bindingAccount.getMsisdnexist().equals("N")) {
            android.os.Message.obtain(fragment.uiHandler, 205).sendToTarget();
        } else {
            if (fragment.bindingAccount.getIsSameBindingDevice().equals("N")) {
                android.os.Message.obtain(fragment.uiHandler, 206).sendToTarget();
            }
        }
    }

    /**
     * 依 taskType 顯示對應的確認對話框
     */
    public static void showConfirmDialog(AccountSetupFragment fragment, int taskType, boolean hasOnGoing) {
        // For task 202 with hasOnGoing true, a confirmation dialog is shown whose positive button
        // uses listener mode 0. Without ongoing items, the screen switches straight to
        // AccountAlterFragment in R.id.fragmentArea.
        if (taskType == 202) {
            if (hasOnGoing) {
                //變更帳號
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                builder.setCancelable(false);
                builder.setTitle(R.string.MessagePlusMessage);
                builder.setMessage(R.string.has_on_going_list_alert_change);
                builder.setPositiveButton(R.string.confirm, new AccountSetupDialogClickListener(fragment, 0));
                builder.setNegativeButton(R.string.cancel, null);
                builder.create();
                builder.show();

            } else {
                //換頁到變更帳號畫面
                CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), AccountAlterFragment.class, R.id.fragmentArea, null);
            }
        } else if (taskType == 205) {
            //註冊M Pay
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            // The negative buttons in these dialogs pass a null listener, so they only dismiss.
            // The positive button here passes control to AccountSetupDialogClickListener in mode
            // 1.
            builder.setCancelable(false);
            builder.setTitle(R.string.alert_title_cannot_setup_mpay);
            builder.setMessage(R.string.set_phone_num_message);
            builder.setPositiveButton(R.string.createPhone, new AccountSetupDialogClickListener(fragment, 1));
            builder.setNegativeButton(R.string.sayItLater, null);
            builder.create();
            builder.show();
        } else if (taskType == 206) {
            //該帳號綁定其他裝置
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setCancelable(false);
            builder.setTitle(R.string.alert_title_cannot_setup_mpay);
            // The text comes from removeAccountMessage rather than a string resource, and the
            // positive button reuses the single shared removeAccountListener.
            builder.setMessage(fragment.removeAccountMessage);
            builder.setPositiveButton(R.string.account_action_remove, fragment.removeAccountListener);
            builder.setNegativeButton(R.string.sayItLater, null);
            builder.create();
            builder.show();
        } else {
            String message;
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);

            // Any other task type is treated as a removal confirmation. With hasOnGoing true the
            // ongoing-list text is used; otherwise the text depends on whether IsSameBindingDevice
            // is "N". The task type is passed to ConfirmActionClickListener unchanged.
            if (hasOnGoing) {
                message = fragment.activity.getString(R.string.has_on_going_list_alert_remove);
            } else {
                message = "N".equals(fragment.bindingAccount.getIsSameBindingDevice()) ? fragment.activity.getString(R.string.confirm_remove_other_device_mpay_account_alert) : fragment.activity.getString(R.string.confirm_remove_accont_alert);
            }

            builder.setCancelable(false);
            builder.setTitle(R.string.MessagePlusMessage);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.confirm, new ConfirmActionClickListener(fragment, taskType));
            builder.setNegativeButton(R.string.cancel, null);
            builder.create();
            builder.show();
        }

    }

    /**
     * 綁定資料是否合法
     */
    public final boolean isBindingValid() {
        // "N".equals tolerates null, so a null flag counts as valid and only an explicit "N" on
        // either flag makes the binding invalid; bindingAccount itself must be non-null.
        return !"N".equals(this.bindingAccount.getMsisdnexist()) && !"N".equals(this.bindingAccount.getIsSameBindingDevice());
    }

    /**
     * 設定設定按鈕的可見性
     */
    public final void setAccountChooseVisibility(int visibility) {
        // Exceptions, including those from a null binding, are swallowed, so callers get no signal
        // when the view is gone; the same holds for the success-layout setter.
        try {
            this.binding.accountChooseLayout.setVisibility(visibility);
        } catch (Exception e) {
        }
    }

    /**
     * 設定成功畫面的可見性
     */
    public final void setAccountSuccessVisibility(int visibility) {
        try {
            this.binding.accountSuccessLayout.setVisibility(visibility);
        } catch (Exception e) {
        }
    }

    /**
     * 設定完成後，播放動畫一次
     * 以 SUCCESS_ANIMAITON_ENABLE 旗標判斷要不要播動畫，播放後清除該旗標
     */
    public final void playSuccessAnimationOnce() {
        try {
            FinancePreferences savedData = FinancePreferences.getInstance(this.activity);
            // The flag defaults to false when it was never stored, so without it the animation
            // stays on its final frame and does not play.
            boolean needAnimation = savedData.preferences.getBoolean("SUCCESS_ANIMAITON_ENABLE", false);
            // Progress 0 rewinds to the first frame before playback, while 1 shows the completed
            // frame.
            this.binding.animationView.setProgress(needAnimation ? 0.0f : 1.0f);

            if (needAnimation) {
                this.binding.animationView.playAnimation();
                // The flag is cleared right after playback starts, so later calls only show the
                // final frame; apply writes the change asynchronously.
                SharedPreferences.Editor editor = savedData.preferences.edit();
                editor.putBoolean("SUCCESS_ANIMAITON_ENABLE", false);
                editor.apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates one non-cancelable ProgressDialog on first use and reuses it after that. Any
     * visibility other than View.VISIBLE hides it, but only when it exists and is showing.
     */
    public final void toggleProgress(int visibility) {
        try {
            if (visibility == View.VISIBLE) {
                if (this.progressDialog == null) {
                    this.progressDialog = new ProgressDialog(this.activity);
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.setMessage(this.activity.getString(R.string.loading));
                }
                this.progressDialog.show();
            } else {
                if (this.progressDialog != null && this.progressDialog.isShowing()) this.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Message Dialog
     * @param message dialog message
     */
    public final void showAlertDialog(String message, AccountSetupDialogClickListener listener) {
        // Non-cancelable dialog with a single button; the listener runs on confirm, and passing
        // null makes the button only dismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.MessagePlusMessage);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.confirm, listener);
        builder.create();
        builder.show();
    }

}
