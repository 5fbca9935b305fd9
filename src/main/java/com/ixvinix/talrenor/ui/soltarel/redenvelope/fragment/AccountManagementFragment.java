/*
 * Shows the account management screen. It inflates a view-binding layout and attaches a fixed set
 * of click listeners, each built with a reference back to this fragment. It then starts in a
 * loading state by posting message 101 to a handler that runs on its own background thread. A
 * second handler reaches the fragment only through a weak reference. Both handlers and the thread
 * are created in onCreate and released in onDestroy, so the handler used by showLoadingState
 * already exists when onViewCreated runs.
 */
package com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import callbacks.PermissionRequester;

import app.messaging.MessageDispatchHandler;
import app.redenvelope.ui.AccountManagementAgreementClickListener;
import app.redenvelope.ui.AccountManagementClickListener;
import app.redenvelope.ui.AccountManagementHandler;
import app.redenvelope.ui.AccountManagementSetupClickListener;
import app.redenvelope.ui.AccountManagementTransactionClickListener;
import app.util.ActivityUtils;

import com.talrenor.databinding.FragmentAccountManagementBinding;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.soltarel.component.BindingAccount;

import util.ListUtils;

import java.lang.ref.WeakReference;

/**
 * 我的帳號頁
 */
public class AccountManagementFragment extends Fragment {

    /**
     * Set in onAttach by casting the host context, so the host must be an Activity or the cast
     * throws ClassCastException.
     */
    public Activity activity;
    private final static String LOG_TAG = "AccountManagementFragment";

    /**
     * Non-null only from onCreateView until onDestroyView, which clears it so the fragment no
     * longer holds the destroyed view tree.
     */
    public FragmentAccountManagementBinding binding = null;
    public HandlerThread handlerThread;
    public MessageDispatchHandler handler;
    public AccountManagementHandler uiHandler;
    public BindingAccount bindingAccount;

    /**
     * Each listener is created once per fragment instance; several share one class told apart by
     * the integer passed with this. The same instances are attached again whenever a new view is
     * created.
     */
    public final AccountManagementClickListener backClickListener = new AccountManagementClickListener(this, 0);

    public final AccountManagementClickListener retryClickListener = new AccountManagementClickListener(this, 3);

    public final AccountManagementTransactionClickListener transactionClickListener = new AccountManagementTransactionClickListener(this);

    public final AccountManagementSetupClickListener accountSettingClickListener = new AccountManagementSetupClickListener(this);

    public final AccountManagementClickListener changePasswordClickListener = new AccountManagementClickListener(this, 1);

    public final AccountManagementClickListener forgetPasswordClickListener = new AccountManagementClickListener(this, 2);

    public final AccountManagementAgreementClickListener upgradeClickListener = new AccountManagementAgreementClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.log(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The UI handler holds the fragment only through a WeakReference, so messages pending on
        // it do not keep a destroyed fragment reachable.
        uiHandler = new AccountManagementHandler();
        uiHandler.fragmentRef = new WeakReference<>(this);

        // The thread is started before getLooper is called, so the looper is live when
        // onViewCreated posts its first request.
        handlerThread = new HandlerThread(LOG_TAG);
        handlerThread.start();
        handler = new MessageDispatchHandler(this, handlerThread.getLooper(), 9);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = FragmentAccountManagementBinding.inflate(layoutInflater);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.binding.backButton.setOnClickListener(backClickListener);
        this.binding.networkDisableLayout.btnTryAgain.setOnClickListener(retryClickListener);

        this.binding.accountSettingButton.setOnClickListener(accountSettingClickListener);
        this.binding.transactionButton.setOnClickListener(transactionClickListener);
        this.binding.changePasswordButton.setOnClickListener(changePasswordClickListener);
        this.binding.forgetPasswordButton.setOnClickListener(forgetPasswordClickListener);
        this.binding.upgradeButton.setOnClickListener(upgradeClickListener);

        PermissionRequester.onScreenShown(getClass().getSimpleName());

        // Runs only after every listener is attached; from here the content and error layouts stay
        // hidden until later code changes them.
        showLoadingState();

        ListUtils.applyToViewTree(this.binding.getRoot(), false);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public void onStart() {
        LogUtil.log(LOG_TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityUtils.onActivityResume(activity);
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
        // Both handlers drop their pending messages before the looper quits, so queued work such
        // as message 101 does not run against a destroyed fragment.
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (handlerThread != null) handlerThread.quit();
    }

    /**
     * 顯示載入中畫面
     */
    public final void showLoadingState() {
        // Needs a live binding, so it may only run between onCreateView and onDestroyView; after
        // these three calls only the progress container is visible.
        binding.functionLayout.setVisibility(View.GONE);
        binding.networkDisableLayout.getRoot().setVisibility(View.GONE);
        binding.progressContainer.setVisibility(View.VISIBLE);

        // The hasMessages check stops repeated calls from queueing a second 101 while one is still
        // pending. Once the handler has taken the message off its queue, a new call queues
        // another.
        if (!this.handler.hasMessages(101)) {
            this.handler.sendEmptyMessage(101);
        }
    }


}
