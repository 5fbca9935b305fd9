/*
 * Shows the member list of a conference room and keeps it current. Room identifiers and RoomInfo
 * arrive as fragment arguments in onCreate, which also starts a dedicated HandlerThread;
 * ConferenceMemberHandler runs on that thread's looper, while uiHandler receives results back. A
 * load is requested by posting message 0 to the worker handler, both when the view is created and
 * whenever the fragment is shown again. Conference API results reach conferenceCallback, which
 * only reposts them to uiHandler; the callback is registered with ConferenceOperationHelper from
 * onStart and onHiddenChanged and unregistered in onDestroyView.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;
import com.ixvinix.talrenor.ui.webrtc.adapter.ConferenceMemberAdapter;
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceOperationHelper;
import com.ixvinix.talrenor.ui.webrtc.component.vo.RoomInfo;

import app.chat.ChatRoom;
import util.ListUtils;

import app.webrtc.listener.ConferenceMemberHandler;
import app.webrtc.listener.ConferenceMemberRemindListener;
import app.webrtc.listener.DisabledGroupClickListener;
import app.webrtc.listener.ConferenceInviteClickListener;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import com.ixvinix.talrenor.ui.webrtc.component.ConferenceApiCallback;
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter;
import app.listener.DialogClickListener;

public class ConferenceMemberFragment extends Fragment {

    private static final String LOG_TAG = "ConferenceMemberFragment";

    public static final String BUNDLE_KEY_ROOM_ID = "bundle_key_room_id";
    public static final String BUNDLE_KEY_CHATROOM_ID = "bundle_key_chatRoom_id";
    public static final String BUNDLE_KEY_EA_USER_ID = "bundle_key_ea_user_id";
    public static final String BUNDLE_KEY_MODULE = "bundle_key_module";
    public static final String BUNDLE_KEY_ROOM_INFO = "bundle_key_room_info";

    public String roomId;
    public String chatRoomId;
    public String eaUserId;
    public String module;
    public RoomInfo roomInfo;

    public Context context;

    public HandlerThread handlerThread;
    /**
     * Created on handlerThread's looper in onCreate, so whatever it does for a message runs off
     * the main thread.
     */
    public ConferenceMemberHandler handler;
    /**
     * Receives what 3 for failures and what 4 for remind successes from conferenceCallback.
     */
    public WeakRefMessageHandler uiHandler;

    public ConferenceMemberAdapter memberAdapter;
    public ChatRoom dataSource;
    public Button inviteButton;
    public TextView title;

    // meeting data
    public ConcurrentHashMap memberMap;
    public ArrayList memberList;
    public ProgressDialog progressDialog;

    /**
     * Only the two result methods do anything, and both just enqueue a message on uiHandler, so no
     * view is touched from inside the callback itself.
     */
    public final ConferenceApiCallback conferenceCallback = new ConferenceApiCallback() {
        // The remind request echoes the reminded member's id as the room id.
        @Override
        public void createWebRtcSuccess(String id, ConferenceParameter response) {
            // The message carries the echoed id as its obj.
            uiHandler.obtainMessage(4, id).sendToTarget();
        }

        @Override
        public void operationFail(String resultCode, String text) {
            // The failure text travels as obj; resultCode is dropped.
            uiHandler.obtainMessage(3, text).sendToTarget();
        }

        @Override
        public void operationSuccess() {
        }

        @Override
        public void startWebRtc(ConferenceParameter response) {
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.log(ConferenceMemberFragment.LOG_TAG, "onAttach");
        super.onAttach(context);
        // Kept for building the adapter in onViewCreated; attach comes before onCreate, so it is
        // set before any other lifecycle method here runs.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.log(ConferenceMemberFragment.LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Without arguments every id and roomInfo stay null, and nothing in this class checks
        // them.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.chatRoomId = bundle.getString(BUNDLE_KEY_CHATROOM_ID);
            this.eaUserId = bundle.getString(BUNDLE_KEY_EA_USER_ID);
            this.roomId = bundle.getString(BUNDLE_KEY_ROOM_ID);
            this.module = bundle.getString(BUNDLE_KEY_MODULE);
            this.roomInfo = (RoomInfo) bundle.getParcelable(BUNDLE_KEY_ROOM_INFO);
        }

        // The thread is started before getLooper(), which returns null for a thread that is not
        // alive.
        this.handlerThread = new HandlerThread("Conference_Member_Thread");
        this.handlerThread.start();
        this.handler = new ConferenceMemberHandler(this, this.handlerThread.getLooper());
        this.uiHandler = new WeakRefMessageHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.log(ConferenceMemberFragment.LOG_TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_conference_member, null);
    }

    @Override
    public void onDestroy() {
        LogUtil.log(ConferenceMemberFragment.LOG_TAG, "onDestroy");
        // Quitting ends the worker looper; pending messages for both handlers are then cleared so
        // none is delivered to a destroyed fragment.
        if (this.handlerThread != null) {
            this.handlerThread.quit();
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.log(ConferenceMemberFragment.LOG_TAG, "onDestroyView");
        // The adapter is tied to the list view, so it is released and dropped with the view; a
        // later onViewCreated builds a new one.
        if (this.memberAdapter != null) {
            this.memberAdapter.release();
            this.memberAdapter = null;
        }
        super.onDestroyView();
        // Pairs with the registration in onStart.
        ConferenceOperationHelper.getInstance().unregisterConferenceApiCallback(conferenceCallback);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        LogUtil.log(ConferenceMemberFragment.LOG_TAG, "onHiddenChanged " + hidden);
        // Becoming visible again re-registers the callback and asks the worker for a fresh load
        // with message 0.
        if (!hidden) {
            ConferenceOperationHelper.getInstance().registerConferenceApiCallback(conferenceCallback);
            this.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onPause() {
        LogUtil.log(ConferenceMemberFragment.LOG_TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.log(ConferenceMemberFragment.LOG_TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.log(ConferenceMemberFragment.LOG_TAG, "onStart");
        super.onStart();
        // Unregistered with the view, so a result that comes while the app is in the background
        // still reaches the screen.
        ConferenceOperationHelper.getInstance().registerConferenceApiCallback(conferenceCallback);
    }

    @Override
    public void onStop() {
        LogUtil.log(ConferenceMemberFragment.LOG_TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtil.log(ConferenceMemberFragment.LOG_TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        this.title = (TextView) view.findViewById(R.id.title);
        Button backButton = (Button) view.findViewById(R.id.back);
        this.inviteButton = (Button) view.findViewById(R.id.conference_invite_btn);
        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.conference_member_list);

        this.memberAdapter = new ConferenceMemberAdapter(this.context, listView);
        listView.setAdapter(this.memberAdapter);
        this.memberAdapter.setOnRemindMemberListener(new ConferenceMemberRemindListener(this));

        listView.setOnGroupClickListener(new DisabledGroupClickListener(0));

        this.title.setText(R.string.conference_member);
        backButton.setOnClickListener(new DialogClickListener(this, 4));
        this.inviteButton.setOnClickListener(new ConferenceInviteClickListener(this));

        // The first load request is posted only after the adapter and all listeners are in place.
        this.handler.sendEmptyMessage(0);

        // Called with false on the root view, as in every fragment of this package.
        ListUtils.adjustLayout((ViewGroup) view, false);
    }
}
