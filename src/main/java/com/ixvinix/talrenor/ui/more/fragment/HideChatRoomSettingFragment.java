/*
 * Shows one switch for the hidden chat room feature and a back button. The switch state is read
 * from the stored ENABLE_HIDE_CHATROOM flag through message 0 on a main-looper Handler. That
 * message is sent once in onViewCreated and again when closeHiddenCallback reports success or
 * error. closeHiddenCallback.doInBackground clears both hidden-chat preferences and sets every
 * room to not hidden, both through ChatRoomDao and in ChatRoomManager's in-memory map. It then
 * re-sorts the room list.
 */
package com.ixvinix.talrenor.ui.more.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talrenor.databinding.FragmentHideChatroomSettingBinding;
import app.chatroom.history.ApiCallback;

import java.util.ArrayList;
import com.ixvinix.talrenor.dao.main.ChatRoomDao;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;

import util.ListUtils;

import app.account.ChatRoomManager;
import app.chat.ChatRoom;
import app.util.ActivityUtils;
import app.util.CommonUtils2;

import app.callbacks.HideChatRoomSwitchListener;
public class HideChatRoomSettingFragment extends Fragment {

    private static final String TAG = "HideChatRoomSettingFragment";
    public FragmentHideChatroomSettingBinding binding;
    public Handler chatRoomHandler;
    /**
     * Back pops the parent fragment manager's back stack directly, rather than going through a
     * shared listener class.
     */
    public final View.OnClickListener backListener = v -> CommonUtils2.popBackStack(getParentFragmentManager());
    public final HideChatRoomSwitchListener hideChatRoomCheckedListener = new HideChatRoomSwitchListener(this);
    public Activity hostActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.d(TAG, "onAttach");
        super.onAttach(context);
        this.hostActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Created in onCreate, not with the view, so it outlives view recreation and is cleared
        // only in onDestroy.
        // Message 0 shows the stored ENABLE_HIDE_CHATROOM flag on the switch, rather than the value
        // just tapped.
        this.chatRoomHandler = new Handler(Looper.getMainLooper(), msg -> {
            // The binding check drops message 0 when it is handled after onDestroyView, since the
            // handler lives until onDestroy but the view does not.
            if (msg.what == 0 && binding != null) {
                binding.hideChatRoomButton.setChecked(AppPreferences2.messagePrefs.getBoolean("ENABLE_HIDE_CHATROOM", false));
            }
            // Returns true for every message, including codes other than 0, so the Handler treats
            // each one as handled.
            return true;
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView");
        binding = FragmentHideChatroomSettingBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        Handler handler = this.chatRoomHandler;
        if (handler != null) {
            // A null token removes every pending message and callback, so no message 0 is handled
            // after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.d(TAG, "onDestroyView");
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onDetach() {
        LogUtil.d(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.log(TAG, "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        super.onResume();
        ActivityUtils.hideBottomNav(this.hostActivity);
    }

    @Override
    public void onStart() {
        LogUtil.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * The "closeHidden" request's outcome: on success every room is made visible again (with both
     * hidden-chat flags cleared first); either way the switch then shows the stored flag.
     */
    public final ApiCallback closeHiddenCallback = new ApiCallback() {
        @Override
        public void doInBackground(int status, ArrayList<String> result) {
            AppPreferences2.setHiddenChatUnlock(false);
            AppPreferences2.setEnableHideChatroom(false);
            ChatRoomManager chatRoomManager = ChatRoomManager.getInstance();
            // All chats are first cleared in bulk through the DAO, then each room is updated again
            // one by one under the manager's lock, so that storage and the in-memory value both
            // become "N".
            ChatRoomDao.getInstance().updateAllChatToNotHidden(hostActivity);
            // Holding chatRoomManager.lock keeps roomsById from being iterated and changed at the
            // same time by other code that takes the same lock.
            synchronized (chatRoomManager.lock) {
                for (ChatRoom chatRoom : chatRoomManager.roomsById.values()) {
                    ChatRoomDao.getInstance().updateHiddenChat(hostActivity, chatRoom.id, "N");
                    chatRoom.hidden = "N";
                }
            }
            // Sorting runs after the lock is released, once every room's hidden value is "N".
            chatRoomManager.sortRoomList();
        }

        @Override
        public void onSuccess(ArrayList<String> result) {
            // Re-syncs the switch with the stored flag rather than trusting the value the user
            // tapped.
            chatRoomHandler.sendEmptyMessage(0);
        }

        @Override
        public void onError(int status, ArrayList<String> result) {
            // The error path sends the same message, so after a failure the switch shows whatever
            // the stored flag still holds.
            chatRoomHandler.sendEmptyMessage(0);
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        binding.backButton.setOnClickListener(backListener);
        // The listener is attached before message 0 is handled, so if the stored flag differs from
        // the switch's layout state, showing the flag also fires hideChatRoomCheckedListener.
        binding.hideChatRoomButton.setOnCheckedChangeListener(hideChatRoomCheckedListener);
        // This is queued rather than run here, so the first sync happens on a later pass of the
        // main loop.
        this.chatRoomHandler.sendEmptyMessage(0);

        ViewGroup rootView = binding.getRoot();
        ListUtils.adjustView(rootView, false);
    }
}
