/*
 * Shows the bank passed in through the arguments, an input field and a confirm button that starts
 * disabled. onCreate reads the bank and account type and pops the back stack when no bank was
 * given. In that case onCreateView returns no view, so the screen is never built. Text changes go
 * to an InputTextWatcher and the buttons go to click listeners, all created with this fragment. A
 * background HandlerThread and a UI handler holding a weak reference both live from onCreate to
 * onDestroy.
 */
package com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.messaging.InputTextWatcher;
import app.messaging.MessageDispatchHandler;
import app.redenvelope.ui.BankAccountEditClickListener;
import app.redenvelope.ui.BankAccountEditHandler;
import app.util.CommonUtils2;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.soltarel.component.Bank;

import util.ListUtils;

import java.lang.ref.WeakReference;

/**
 * 帳號變更頁
 */
public class BankAccountEditFragment extends MemoryDumpFragment {

    private static final String LOG_TAG = "BankAccountEditFragment";
    public Activity activity;
    public ProgressDialog progressDialog;
    public Button confirmButton;
    public Bank bank;
    /**
     * Read together with bank, but not checked on its own, so it can be null while bank is set.
     */
    public String accountType;
    public TextView bankTextView;
    public EditText accountEditText;
    public HandlerThread handlerThread;
    public MessageDispatchHandler handler;
    public BankAccountEditHandler uiHandler;

    public static final String BUNDLE_KEY_BANK = "bundle_key_bank";
    public static final String BUNDLE_KEY_ACCOUNT_TYPE = "bundle_key_account_type";

    public final BankAccountEditClickListener backClickListener = new BankAccountEditClickListener(this, 0);

    public final InputTextWatcher textWatcher = new InputTextWatcher(this, 10);

    public final BankAccountEditClickListener confirmClickListener = new BankAccountEditClickListener(this, 1);

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.log(LOG_TAG, "onAttach");
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.log(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        uiHandler = new BankAccountEditHandler();
        uiHandler.fragmentRef = new WeakReference<>(this);

        handlerThread = new HandlerThread(LOG_TAG);
        handlerThread.start();
        // The thread is started before getLooper, so the background handler gets a running looper.
        handler = new MessageDispatchHandler(this, handlerThread.getLooper(), 10);

        //bundle
        Bundle arguments = getArguments();
        // Both values are read only when the bank key is present; without it bank stays null and
        // the check below pops the fragment.
        if (arguments != null && arguments.containsKey(BUNDLE_KEY_BANK)) {
            bank = arguments.getParcelable(BUNDLE_KEY_BANK);
            accountType = arguments.getString(BUNDLE_KEY_ACCOUNT_TYPE);
        }

        // With no bank, the fragment removes itself from the back stack during onCreate, using the
        // older getFragmentManager accessor.
        if (bank == null) CommonUtils2.popBackStack(getFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LogUtil.log(LOG_TAG, "onCreateView");
        // Returning null leaves the fragment without a view, and AndroidX then skips
        // onViewCreated, whose code dereferences bank.
        if (bank == null) return null;
        // The layout is inflated with a null parent, so the layout parameters on the root of
        // fragment_account_setting are not resolved against a container.
        return layoutInflater.inflate(R.layout.fragment_account_setting, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        LogUtil.log(LOG_TAG, "onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        Button backButton = view.findViewById(R.id.backButton);
        bankTextView = view.findViewById(R.id.bankTextView);
        accountEditText = view.findViewById(R.id.accountEditText);
        confirmButton = view.findViewById(R.id.confirmButton);

        bankTextView.setText(bank.getDisplayString());
        // This class never sets it back to enabled, so enabling has to come from the watcher or
        // handlers it passes this fragment to.
        confirmButton.setEnabled(false);

        backButton.setOnClickListener(backClickListener);
        confirmButton.setOnClickListener(confirmClickListener);
        accountEditText.addTextChangedListener(textWatcher);

        // The cast requires the inflated root to be a ViewGroup; otherwise ClassCastException is
        // thrown.
        ListUtils.applyToViewTree(((ViewGroup) view), false);

    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        LogUtil.log(LOG_TAG, "onHiddenChanged " + isHidden);
        super.onHiddenChanged(isHidden);
    }

    @Override
    public void onDetach() {
        LogUtil.log(LOG_TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onResume() {
        LogUtil.log(LOG_TAG, "onResume");
        super.onResume();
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
    public void onStart() {
        LogUtil.log(LOG_TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        LogUtil.log(LOG_TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtil.log(LOG_TAG, "onDestroy");
        super.onDestroy();

        // Both handlers drop their pending messages before the looper quits, so no queued work
        // reaches the destroyed fragment.
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (handlerThread != null) handlerThread.quit();
    }

    /**
     * Creates one non-cancelable dialog on first use and reuses it; hiding calls dismiss directly,
     * and any exception thrown here is swallowed.
     */
    public final void toggleProgress(int visibility){
        try {
            if (visibility == View.VISIBLE) {
                if (this.progressDialog == null) {
                    this.progressDialog = new ProgressDialog(this.activity);
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.setMessage(this.activity.getString(R.string.loading));
                }
                this.progressDialog.show();
            } else {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Message Dialog
     * @param message dialog message
     */
    public final void showAlert(String message){

        // Single-button alert with no click listener, so confirming only dismisses it; the
        // fragment must still be attached for activity to be usable.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setCancelable(false);
        builder.setTitle(this.activity.getString(R.string.MessagePlusMessage));
        builder.setMessage(message);
        builder.setPositiveButton(this.activity.getString(R.string.confirm), null);
        builder.create();
        builder.show();
    }
}
