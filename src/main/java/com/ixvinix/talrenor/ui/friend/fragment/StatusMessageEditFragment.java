/*
 * Status message editor that loads the stored message with emoticons rendered and limits its size
 * to 60. Size is the character count adjusted by the two counts that ChatMediaUtils.countEmoticons
 * returns. The fragment watches its own field: beforeTextChanged snapshots the text, and
 * afterTextChanged restores that snapshot when an edit goes over the limit. updateWordCount shows
 * the remaining size and disables save while the size is zero. API success leaves the screen, and
 * errors show a dialog.
 */
package com.ixvinix.talrenor.ui.friend.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.chat.notify.ChatMediaUtils;
import app.chatroom.history.ApiCallback;
import app.friend.ui.StatusMessageSubmitClickListener;
import app.listener.DialogClickListener;
import app.util.ActivityUtils;
import app.util.CommonUtils2;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;

import util.ListUtils;

import java.util.ArrayList;

/**
 * 編輯狀態訊息頁面
 */
public class StatusMessageEditFragment extends Fragment implements TextWatcher, ApiCallback {

    public Activity activity;
    public Button saveButton;
    public EditText messageEditText;
    public TextView wordCountTextView;
    /**
     * Text as it was just before the latest edit; afterTextChanged restores it when that edit
     * overflows.
     */
    public String originalMessage;

    public final DialogClickListener backClickListener = new DialogClickListener(this, 10);
    public final StatusMessageSubmitClickListener saveClickListener = new StatusMessageSubmitClickListener(this);

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.log("StatusMessageEditFragment", "onAttach");
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.log("StatusMessageEditFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log("StatusMessageEditFragment", "onCreateView");
        return inflater.inflate(R.layout.fragment_edit_status_message, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        LogUtil.log("StatusMessageEditFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        Button backButton = view.findViewById(R.id.backButton);
        saveButton = view.findViewById(R.id.saveButton);
        messageEditText = view.findViewById(R.id.statusMessageEditText);
        wordCountTextView = view.findViewById(R.id.wordCountDownTextView);

        backButton.setOnClickListener(backClickListener);
        saveButton.setOnClickListener(this.saveClickListener);

        // The text is loaded before this fragment registers as a watcher, so the initial fill is
        // neither snapshotted nor checked against the limit.
        messageEditText.setText(ChatMediaUtils.applyEmoticons(activity, AppPreferences2.getStatusMsg(), false));
        updateWordCount(messageEditText.getText().toString());

        messageEditText.addTextChangedListener(this);
        ListUtils.setupViewGroup((ViewGroup) view, false);
    }

    @Override
    public void onResume() {
        LogUtil.log("StatusMessageEditFragment", "onResume");
        super.onResume();
        // Runs on every resume, so the bottom navigation stays hidden whenever this page returns
        // to the foreground.
        ActivityUtils.hideBottomNav(this.activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.log("StatusMessageEditFragment", "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        LogUtil.log("StatusMessageEditFragment", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtil.log("StatusMessageEditFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        LogUtil.log("StatusMessageEditFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onDetach() {
        LogUtil.log("StatusMessageEditFragment", "onDetach");
        super.onDetach();
    }

    @Override
    public void onStart() {
        LogUtil.log("StatusMessageEditFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.log("StatusMessageEditFragment", "onStop");
        super.onStop();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.originalMessage = this.messageEditText.getText().toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String sessionId = this.messageEditText.getText().toString();
        // Size is length - warpCnt + singleEmoticons. For example, 10 characters with warpCnt 4
        // and singleEmoticons 1 give 7, leaving 53.
        int[] emoticonInfo = ChatMediaUtils.countEmoticons(sessionId);
        int singleEmoticons = emoticonInfo[0];
        int warpCnt = emoticonInfo[1];
        int length = 60 - (sessionId.length() - warpCnt + singleEmoticons);
        // An edit over the limit is rolled back. The watcher is detached so that restoring the
        // snapshot does not re-enter this method, then reattached with the cursor at the end.
        // Typing a 61st plain character gives -1 and brings back the 60-character snapshot.
        if (length < 0) {
            this.messageEditText.removeTextChangedListener(this);
            this.messageEditText.setText(null);
            this.messageEditText.setText(ChatMediaUtils.applyEmoticons(this.activity, this.originalMessage, false));
            this.messageEditText.addTextChangedListener(this);
            this.messageEditText.setSelection(this.messageEditText.length());
        }
        updateWordCount(this.messageEditText.getText().toString());
    }

    /**
     * Uses the same size formula as afterTextChanged; a remaining value of 60 means a size of
     * zero, which disables save.
     */
    public final void updateWordCount(String content) {
        int[] emoticonInfo = ChatMediaUtils.countEmoticons(content);
        int total = emoticonInfo[0];
        int warpCnt = emoticonInfo[1];
        int length = 60 - (content.length() - warpCnt + total);
        this.wordCountTextView.setText(String.valueOf(length));
        if (length == 60) {
            this.saveButton.setEnabled(false);
        } else {
            this.saveButton.setEnabled(true);
        }
    }

    @Override
    public void onSuccess(ArrayList<String> data) {
        CommonUtils2.popBackStack(this.getParentFragmentManager());
    }

    @Override
    public void onError(int reqCode, ArrayList<String> data) {
        // The second entry of data, when present, replaces the generic API failure text. Because
        // the dialog is not cancelable, only its confirm button closes it.
        String message = this.getString(R.string.call_api_failed_msg);
        if (data.size() > 1) {
            message = data.get(1);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
        dialog.setCancelable(false);
        dialog.setTitle(R.string.MessagePlusMessage);
        dialog.setMessage(message);
        dialog.setPositiveButton(this.activity.getString(R.string.confirm), null);
        dialog.create();
        dialog.show();
    }

    @Override
    public void doInBackground(int reqCode, ArrayList<String> data) {
    }
}
