/*
 * Builds a non-cancelable dialog where the user either picks a preset message or types one. The
 * preset list is filled from the voipCalleeMessageArray string array. Typing goes into an EditText
 * in the list footer, prefilled with the text last stored under VOIP_LAST_LEAVE_MESSAGE in
 * VoipPreferences. Every click, focus and item event goes to a listener held in a final field and
 * constructed with this fragment. onCreateDialog assigns the public listView and editText fields,
 * so they stay null until the dialog exists; the other lifecycle overrides only log and delegate.
 */
package com.ixvinix.talrenor.ui.voip.dialogfragment;

import app.ui.listeners.LeaveMessageClickListener;
import app.ui.listeners.LeaveMessageFocusListener;
import app.ui.listeners.LeaveMessageItemClickListener;
import app.ui.listeners.SendLeaveMessageClickListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.VoipPreferences;
import com.ixvinix.talrenor.ui.voip.adapter.LeaveMessageAdapter;

/**
 * desc : 留言文字訊息 Dialog
 */

public class LeaveTextMessageDialogFragment extends DialogFragment {
    private final static String TAG = "LeaveTextMessageDialogFragment";
    /**
     * Same string as the literal read in onCreateDialog, so callers must store the nickname under
     * this key.
     */
    public static final String BUNDLE_KEY_NICKNAME = "bundle_key_callee_nickname";
    public static final String BUNDLE_KEY_MESSAGE = "bundle_key_message";

    public Activity activity;
    /**
     * Assigned in onCreateDialog and null before then, as is editText.
     */
    public ListView listView;
    public EditText editText;

    /**
     * This listener class is built with selector 0 here, 1 for the delete icon and 2 for the
     * cancel button, so the footer, the delete icon and the cancel button each get their own
     * instance.
     */
    public final LeaveMessageClickListener footerClickListener = new LeaveMessageClickListener(this, 0);
    public final LeaveMessageFocusListener focusChangeListener = new LeaveMessageFocusListener(this, 0);
    public final LeaveMessageItemClickListener itemClickListener = new LeaveMessageItemClickListener(this, 0);
    public final LeaveMessageClickListener deleteClickListener = new LeaveMessageClickListener(this, 1);
    public final SendLeaveMessageClickListener confirmClickListener = new SendLeaveMessageClickListener(this);
    public final LeaveMessageClickListener cancelClickListener = new LeaveMessageClickListener(this, 2);

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.log(TAG, "onAttach");
        super.onAttach(context);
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

        View view = getLayoutInflater().inflate(R.layout.alert_voip_leave_message, null);
        Dialog dialog = new Dialog(activity, R.style.VoipAlertDialog);
        dialog.setContentView(view);
        this.setCancelable(false);

        // Requires arguments: if none were set, getArguments() returns null and this call throws
        // NullPointerException.
        String calleeNickName = getArguments().getString("bundle_key_callee_nickname");
        // Looked up on the dialog, which only works because setContentView ran above.
        TextView nickNameTextView = dialog.findViewById(R.id.nickNameTextView);
        listView = dialog.findViewById(R.id.leaveMessageListView);
        View footerView = getLayoutInflater().inflate(R.layout.voip_leave_message_listview_footer, null);
        // The footer is added before setAdapter, which older Android releases require for list
        // footers.
        listView.addFooterView(footerView);

        String[] array = activity.getResources().getStringArray(R.array.voipCalleeMessageArray);
        listView.setAdapter(new LeaveMessageAdapter(activity, array));

        // The EditText and the delete icon live in the footer view, so they are found there rather
        // than on the dialog.
        editText = footerView.findViewById(R.id.footerEditText);
        ImageView deleteImageView = footerView.findViewById(R.id.footerDeleteEditText);

        Button confirmBtn = dialog.findViewById(R.id.confirmButton);
        Button cancelBtn = dialog.findViewById(R.id.cancelButton);

        footerView.setOnClickListener(footerClickListener);
        /** setup (EditText) listener */
        editText.setOnFocusChangeListener(focusChangeListener);

        deleteImageView.setOnClickListener(deleteClickListener);

        /** setup (ListView) listener */
        listView.setOnItemClickListener(itemClickListener);

        confirmBtn.setOnClickListener(confirmClickListener);
        cancelBtn.setOnClickListener(cancelClickListener);

        nickNameTextView.setText(calleeNickName);

        /** 帶入上次紀錄 */
        String lastLeaveMessage = VoipPreferences.getInstance(activity).preferences.getString("VOIP_LAST_LEAVE_MESSAGE", null);
        // With no saved message the lookup default is null, which leaves the field empty.
        editText.setText(lastLeaveMessage);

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
