package com.ixvinix.talrenor.ui.more.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.mlkit_vision_barcode.b_2;
import com.talrenor.databinding.FragmentHideChatroomSettingBinding;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;

import app.ui.ListUtils;

import app.fans.handlers.ClickDispatcher;

import app.util.ActivityUtils;

import app.callbacks.HideChatRoomSwitchListener;

import app.cache.BulletinCache;

/**
 * Screen for the hide chat room toggle; its state is loaded through a message sent to
 * chatRoomHandler rather than read inline.
 */
public class HideChatRoomSettingFragment extends Fragment {

    private static final String TAG = "HideChatRoomSettingFragment";
    public FragmentHideChatroomSettingBinding binding;
    public WeakRefMessageHandler chatRoomHandler;
    public final ClickDispatcher backListener = new ClickDispatcher(this, 15);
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
        this.chatRoomHandler = new WeakRefMessageHandler(this);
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
            // A null token removes every pending callback and message, so no queued work runs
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
        b_2.v("onHiddenChanged ", TAG, hidden);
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

    public final BulletinCache hideChatRoomToggleListener = new BulletinCache(this);

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        binding.backButton.setOnClickListener(backListener);
        binding.hideChatRoomButton.setOnCheckedChangeListener(hideChatRoomCheckedListener);
        // Message 0 asks the handler to populate the screen; the listener is attached first, so a
        // setChecked done while handling it will reach that listener.
        this.chatRoomHandler.sendEmptyMessage(0);

        ViewGroup rootView = binding.getRoot();
        ListUtils.adjustView(rootView, false);
    }
}
