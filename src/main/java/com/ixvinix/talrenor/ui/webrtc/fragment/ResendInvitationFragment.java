/*
 * Lets the user pick members of a chat room from an expandable, searchable list and submit the
 * selection. onCreate resolves the ChatRoom from the id argument and builds a
 * ResendInvitationHandler that holds the fragment weakly. onViewCreated wires the controls, shows
 * a progress dialog and starts a ResendInvitationThread with code 0. Typing filters the adapter,
 * and each child tap passes the member to adapter.selectMember and then resyncs the title, done
 * button and select-all box. onDestroy interrupts both threads, drops queued messages, dismisses
 * the dialog and releases the adapter.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment;

import app.listener.DialogClickListener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.ixvinix.talrenor.ui.webrtc.adapter.ResendInvitationAdapter;

import app.chat.ChatRoom;
import app.chat.Member;

import util.ListUtils;

import app.webrtc.listener.ResendInvitationThread;
import app.webrtc.listener.ResendInvitationClickListener;
import app.webrtc.listener.ResendInvitationHandler;
import app.webrtc.listener.DisabledGroupClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.util.ActivityUtils;

import app.callbacks.SettingsToggleListener;

import app.account.ChatRoomManager;
public class ResendInvitationFragment extends MemoryDumpFragment implements TextWatcher, ExpandableListView.OnChildClickListener {

    private static final String LOG_TAG = "ResendInvitationFragment";

    public static final String BUNDLE_KEY_CHAT_ROOM_ID = "bundle_key_cha_room_id";

    public Activity activity;

    public ChatRoom chatRoom;
    public ProgressDialog progressDialog;

    public ExpandableListView listView;
    public TextView title;
    public CheckBox allSelectCheckBox;
    public Button doneButton;
    public SearchEditor filterEditor;

    public ResendInvitationAdapter adapter;
    public ResendInvitationThread startThread;
    /**
     * Both threads are interrupted in onDestroy; only startThread is created in this class.
     */
    public ResendInvitationThread interruptThread;

    public final ArrayList members = new ArrayList();
    public final HashMap memberMap = new HashMap();

    public ResendInvitationHandler uiHandler;

    public final DisabledGroupClickListener groupClickListener = new DisabledGroupClickListener(1);
    public final SettingsToggleListener checkChangeListener = new SettingsToggleListener(this, 3);
    public final DialogClickListener backClickListener = new DialogClickListener(this, 6);
    public final ResendInvitationClickListener doneClickListener = new ResendInvitationClickListener(this);

    /**
     * The keyword is trimmed before filtering, so "  ab " filters on "ab" and whitespace alone
     * counts as empty, which hides the clear icon. A null adapter skips filtering but still
     * updates the icon.
     */
    public void afterTextChanged(Editable filter) {
        String keyword = filter.toString().trim();
        ResendInvitationAdapter resendAdapter = this.adapter;
        if (resendAdapter != null) {
            resendAdapter.filterData(keyword);
        }

        if (TextUtils.isEmpty(keyword)) {
            this.filterEditor.drawbleCloseVisible(false);
        } else {
            this.filterEditor.drawbleCloseVisible(true);
        }
    }

    /**
     * Only the final text matters, so the two earlier TextWatcher hooks stay empty.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onAttach(Context context) {
        LogUtil.log(ResendInvitationFragment.LOG_TAG, "onAttach");
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // The child is cast to Member, so every child the adapter returns must be one.
        Member member = (Member) this.adapter.getChild(groupPosition, childPosition);
        this.adapter.selectMember(member);
        this.adapter.notifyDataSetChanged();
        // Runs after selectMember so the title and done button reflect the new selection.
        updateTitle();

        // The listener is detached around setChecked so this programmatic change does not reach
        // checkChangeListener, and is restored afterwards.
        this.allSelectCheckBox.setOnCheckedChangeListener(null);
        // Checked only when the selection size equals getMemberCount() plus one: with
        // getMemberCount() of 3, four selected members check the box and three leave it unchecked.
        if (this.adapter.getSelectedList().size() == this.chatRoom.getMemberCount() + 1) {
            this.allSelectCheckBox.setChecked(true);
        } else {
            this.allSelectCheckBox.setChecked(false);
        }
        this.allSelectCheckBox.setOnCheckedChangeListener(this.checkChangeListener);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.log(ResendInvitationFragment.LOG_TAG, " onCreate");
        super.onCreate(savedInstanceState);

        ResendInvitationHandler handler = new ResendInvitationHandler();
        handler.fragmentRef = new WeakReference<>(this);
        this.uiHandler = handler;

        Bundle bundle = getArguments();
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments; activity is already set because onAttach runs before onCreate.
        String chatRoomId = bundle.getString(BUNDLE_KEY_CHAT_ROOM_ID);
        this.chatRoom = ChatRoomManager.getInstance().getRoomById(this.activity, chatRoomId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.log(ResendInvitationFragment.LOG_TAG, " onCreateView");
        View itemView = inflater.inflate(R.layout.fragment_resend_invitation, null);
        return itemView;
    }

    @Override
    public void onDestroy() {
        LogUtil.log(ResendInvitationFragment.LOG_TAG, " onDestroy");
        if (this.startThread != null) {
            this.startThread.interrupt();
        }
        if (this.interruptThread != null) {
            this.interruptThread.interrupt();
        }
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
        }
        // Dismissed only if still showing, since onViewCreated creates and shows it.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (this.adapter != null) {
            this.adapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.log(ResendInvitationFragment.LOG_TAG, " onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        LogUtil.log(ResendInvitationFragment.LOG_TAG, " onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.log(ResendInvitationFragment.LOG_TAG, " onResume");
        super.onResume();
        ActivityUtils.hideBottomNav(this.activity);
    }

    @Override
    public void onStart() {
        LogUtil.log(ResendInvitationFragment.LOG_TAG, " onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.log(ResendInvitationFragment.LOG_TAG, " onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogUtil.log(ResendInvitationFragment.LOG_TAG, " onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        this.title = (TextView) view.findViewById(R.id.title);
        Button backButton = (Button) view.findViewById(R.id.backButton);
        backButton.setOnClickListener(this.backClickListener);

        this.allSelectCheckBox = (CheckBox) view.findViewById(R.id.allSelectCheckBox);
        this.allSelectCheckBox.setOnCheckedChangeListener(this.checkChangeListener);

        this.doneButton = (Button) view.findViewById(R.id.doneButton);
        this.doneButton.setOnClickListener(this.doneClickListener);

        this.listView = (ExpandableListView) view.findViewById(R.id.resendListView);
        this.listView.setGroupIndicator(null);
        this.listView.setOnGroupClickListener(this.groupClickListener);

        this.filterEditor = (SearchEditor) view.findViewById(R.id.filterEditor);
        // The fragment is its own TextWatcher, so every edit reaches afterTextChanged.
        this.filterEditor.addTextChangedListener(this);

        // A new dialog is created and shown with each view; onDestroy dismisses it if still
        // showing.
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setTitle(R.string.app_name);
        this.progressDialog.setMessage(this.activity.getString(R.string.proccessing));
        if (this.progressDialog != null) {
            this.progressDialog.show();
        }

        this.startThread = new ResendInvitationThread(this, 0);
        this.startThread.start();

        ListUtils.adjustLayout((ViewGroup) view, false);
    }

    /**
     * Expects adapter to be set. An empty selection disables done and shows the plain resend
     * title; otherwise done is enabled and the count fills conference_select_member, so 2 selected
     * members put 2 into that format string.
     */
    public final void updateTitle() {
        if (this.adapter.getSelectedList().isEmpty()) {
            this.doneButton.setEnabled(false);
            title.setText(R.string.resendInvitation);
        } else {
            this.doneButton.setEnabled(true);
            String message = String.format(this.activity.getResources().getString(R.string.conference_select_member), Integer.valueOf(this.adapter.getSelectedList().size()));
            title.setText(message);
        }
    }
}
