/*
 * Nickname editing screen that loads the stored nickname into a field capped at 20 characters. It
 * keeps the status line, delete button and save button in step with that text through
 * updateNickNameStatus, which runs once right after loading. As the ApiCallback for saving,
 * success hides the keyboard and leaves the screen, while an error shows a message dialog.
 * Lifecycle overrides only log and delegate.
 */
package com.ixvinix.talrenor.ui.friend.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.chatroom.history.ApiCallback;
import app.friend.ui.NickNameSetClickListener;
import app.friend.ui.NickNameSubmitClickListener;
import app.messaging.InputTextWatcher;
import app.util.CommonUtils2;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;

import util.ListUtils;

import java.util.ArrayList;
import app.dialog.DialogHelper;

/***
 * 編輯暱稱
 */
public class NickNameSetFragment extends Fragment implements ApiCallback {

    /**
     * Listeners are built once with the fragment and attached to the buttons in onViewCreated.
     */
    public final NickNameSetClickListener backClickListener = new NickNameSetClickListener(this, 0);
    public final NickNameSubmitClickListener saveClickListener = new NickNameSubmitClickListener(this);
    public final NickNameSetClickListener deleteClickListener = new NickNameSetClickListener(this, 1);

    public Activity activity;
    public Button backButton;
    public Button saveButton;
    public TextView currentNickNameTextView;
    public EditText nicknameEditText;
    public ImageButton deleteNickNameButton;

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.log("NickNameSettingFragment", "onAttach");
        super.onAttach(context);
        // Cached host. updateNickNameStatus and the API callbacks read resources and build dialogs
        // from it, so they depend on the fragment having been attached. A host context that is not
        // an Activity fails this cast.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.log("NickNameSettingFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log("NickNameSettingFragment", "onCreateView");
        return inflater.inflate(R.layout.fragment_set_nickname, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        LogUtil.log("NickNameSettingFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        backButton = view.findViewById(R.id.backButton);
        saveButton = view.findViewById(R.id.saveButton);
        currentNickNameTextView = view.findViewById(R.id.currentNickNameTextView);
        nicknameEditText = view.findViewById(R.id.nicknameEditText);
        deleteNickNameButton = view.findViewById(R.id.deleteNickNameImageButton);

        saveButton.setOnClickListener(this.saveClickListener);
        backButton.setOnClickListener(this.backClickListener);
        deleteNickNameButton.setOnClickListener(this.deleteClickListener);

        // Because of this cap, the length >= 20 branch of updateNickNameStatus is reached only at
        // exactly 20 characters.
        nicknameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        nicknameEditText.addTextChangedListener(new InputTextWatcher(this, 7));

        // The loaded text is measured at once so the counter, delete button and save button match
        // it before the first edit.
        nicknameEditText.setText(AppPreferences2.getNickname());
        updateNickNameStatus(nicknameEditText.getEditableText().toString());

        ListUtils.setupViewGroup((ViewGroup) view, false);
    }

    /**
     * Colour and message follow the raw length in three bands. Under 2 is red with the minimum
     * hint, 20 or more is red with the limit hint, and anything between is black. Each band shows
     * the length formatted into the setNickNameOK string.
     */
    public final void updateNickNameStatus(String nickName) {
        String maxCharacters = this.activity.getResources().getString(R.string.setNickNameOK);
        String message;
        if (nickName.length() < 2) {
            this.currentNickNameTextView.setTextColor(ContextCompat.getColor(this.activity, R.color.red));
            message = this.activity.getResources().getString(R.string.min2characters) + " " + String.format(maxCharacters, nickName.length());
            this.currentNickNameTextView.setText(message);
        } else if (nickName.length() >= 20) {
            this.currentNickNameTextView.setTextColor(ContextCompat.getColor(this.activity, R.color.red));
            message = this.activity.getResources().getString(R.string.reachedLimit) + " " + String.format(maxCharacters, nickName.length());
            this.currentNickNameTextView.setText(message);
        } else {
            this.currentNickNameTextView.setTextColor(ContextCompat.getColor(this.activity, R.color.black));
            message = String.format(maxCharacters, nickName.length());
            this.currentNickNameTextView.setText(message);
        }

        // The delete button shows for any text, even spaces alone.
        if (nickName.length() > 0) {
            this.deleteNickNameButton.setVisibility(View.VISIBLE);
        } else {
            this.deleteNickNameButton.setVisibility(View.GONE);
        }

        // Save uses the trimmed length. So "  a " shows a black count of four yet keeps save
        // disabled, because it trims to one character.
        if (nickName.trim().length() < 2) {
            this.saveButton.setEnabled(false);
        } else {
            this.saveButton.setEnabled(true);
        }
    }

    @Override
    public void onSuccess(ArrayList<String> data) {
        // Closes the keyboard tied to the nickname field, then pops this fragment off the parent
        // back stack.
        CommonUtils2.hideKeyboardForView(this.activity, this.nicknameEditText);
        CommonUtils2.popBackStack(this.getParentFragmentManager());
    }

    @Override
    public void onError(int reqCode, ArrayList<String> data) {
        // The second entry of data, when present, replaces the generic failure text; with fewer
        // than two entries the default stands. setCancelable(false) stops back presses and outside
        // taps from closing the dialog.
        String message = this.activity.getString(R.string.update_failed);
        if (data.size() > 1) {
            message = data.get(1);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
        dialog.setCancelable(false);
        dialog.setTitle(R.string.MessagePlusMessage);
        dialog.setMessage(message);
        DialogHelper.showWithPositiveButton(dialog, R.string.confirm, null);
    }

    @Override
    public void doInBackground(int reqCode, ArrayList<String> data) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Lifecycle overrides from here on only log the event and call the parent.
        LogUtil.log("NickNameSettingFragment", "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        LogUtil.log("NickNameSettingFragment", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtil.log("NickNameSettingFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        LogUtil.log("NickNameSettingFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onDetach() {
        LogUtil.log("NickNameSettingFragment", "onDetach");
        super.onDetach();
    }

    @Override
    public void onResume() {
        LogUtil.log("NickNameSettingFragment", "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.log("NickNameSettingFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.log("NickNameSettingFragment", "onStop");
        super.onStop();
    }
}
