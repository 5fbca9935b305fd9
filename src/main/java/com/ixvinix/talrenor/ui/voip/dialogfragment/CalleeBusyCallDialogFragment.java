/*
 * Shows a non-cancelable dialog with a callee nickname, a message and one confirm button. The
 * nickname and message come from the fragment arguments. onAttach keeps the host Activity, and
 * onCreateDialog later uses it as the dialog's context, so the fragment must be attached before
 * the dialog is built; the lifecycle order guarantees this. The remaining overrides only log the
 * lifecycle step and delegate to the superclass.
 */
package com.ixvinix.talrenor.ui.voip.dialogfragment;

import app.ui.callbacks.ViewClickDispatcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;

/**
 * desc : 被叫方忙線中 Dialog
 */

public class CalleeBusyCallDialogFragment extends DialogFragment {

    private final static String TAG = "CalleeBusyCallDialogFragment";

    public static final String REQUEST_KEY_CALLEE_BUSY_CALL = "REQUEST_KEY_CALLEE_BUSY_CALL";
    public static final String BUNDLE_KEY_CALLEE_NICKNAME = "bundle_key_callee_nickname";
    public static final String BUNDLE_KEY_MESSAGE = "bundle_key_message";

    /**
     * Set in onAttach and null until then; onCreateDialog depends on it already being set.
     */
    public Activity activity;

    /**
     * Built with this fragment and selector 5, and attached to the confirm button in
     * onCreateDialog.
     */
    public final ViewClickDispatcher confirmClickListener = new ViewClickDispatcher(this, 5);

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.log(TAG, "onAttach");
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        LogUtil.log(TAG, "onCreate");
        super.onCreate(bundle);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        LogUtil.log(TAG, "onCreateDialog");

        // Inflated without a parent because the view is handed to the Dialog below rather than
        // added to a container.
        View view = getLayoutInflater().inflate(R.layout.alert_callee_busy_call, null);
        Dialog dialog = new Dialog(activity, R.style.VoipAlertDialog);
        dialog.setContentView(view);
        // Set on the fragment, so back presses and outside touches do not dismiss the dialog.
        this.setCancelable(false);

        TextView nickNameTextView = view.findViewById(R.id.nickName);
        TextView contentTextView = view.findViewById(R.id.messageTextView);
        Button confirmBtn = view.findViewById(R.id.confirmButton);
        confirmBtn.setOnClickListener(confirmClickListener);

        Bundle fragmentBundle = getArguments();
        // Without arguments, both text views keep whatever text the layout defines.
        if (fragmentBundle != null) {
            // A missing key gives null, which setText shows as empty text.
            String nickName = fragmentBundle.getString(BUNDLE_KEY_CALLEE_NICKNAME);
            String message = fragmentBundle.getString(BUNDLE_KEY_MESSAGE);
            nickNameTextView.setText(nickName);
            contentTextView.setText(message);
        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        LogUtil.log(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        LogUtil.log(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.log(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.log(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.log(TAG, "onStop");
        super.onStop();
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, String tag) {
        LogUtil.log(TAG, "show");
        return super.show(transaction, tag);
    }

}
