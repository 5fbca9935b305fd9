/*
 * Hosts a VideoCallFragment for an incoming video call. The peer user id and room id come from the
 * launching intent, and each onStart copies them into a fresh argument bundle with the caller flag
 * set to false. Back presses go first to the top fragment. The remaining lifecycle callbacks only
 * log.
 */
package com.ixvinix.talrenor.ui.webrtc.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.BaseActivity;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.webrtc.fragment.VideoCallFragment;

import backpress.BackPressHandler;

import app.util.CommonUtils2;

import app.account.AccountManager2;

public class VideoCallActivity extends BaseActivity {
    public static final String BUNDLE_KEY_PEER_USER_ID = "bundle_key_peer_user_id";
    public static final String BUNDLE_KEY_ROOM_ID = "bundle_key_room_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.log("VideoCallActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webrtc);
        // When the account has screenshots locked, the window is made secure before any content
        // appears.
        if (AccountManager2.getInstance().isScreenshotLocked(this)) {
            CommonUtils2.setSecureWindow(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.log("VideoCallActivity", "onNewIntent");
        super.onNewIntent(intent);
        // Replacing the stored intent lets the next onStart read the new peer and room instead of
        // the ones from the first launch.
        setIntent(intent);
    }

    @Override
    public void onStart() {
        LogUtil.log("VideoCallActivity", "onStart");
        super.onStart();
        // This runs on every start, including a return from the background, so the fragment is
        // passed to replaceFragmentByClass again with the current intent's extras. A missing extra
        // is stored as null.
        Intent intent = getIntent();
        String peerName = intent.getStringExtra(BUNDLE_KEY_PEER_USER_ID);
        String roomId = intent.getStringExtra(BUNDLE_KEY_ROOM_ID);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_PEER_USER_ID, peerName);
        bundle.putString(BUNDLE_KEY_ROOM_ID, roomId);
        // The activity always marks the local side as not the caller.
        bundle.putBoolean("bundle_key_is_caller", false);
        CommonUtils2.replaceFragmentByClass(getSupportFragmentManager(), VideoCallFragment.class, R.id.fragmentArea, bundle);
    }

    @Override
    public void onResume() {
        LogUtil.log("VideoCallActivity", "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.log("VideoCallActivity", "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.log("VideoCallActivity", "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtil.log("VideoCallActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        LogUtil.log("VideoCallActivity", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        LogUtil.log("VideoCallActivity", "onBackPressed");
        Fragment fragment = CommonUtils2.getTopFragment(getSupportFragmentManager());
        // Only a top fragment that implements BackPressHandler and returns true from onBackPressed
        // stops the default back behaviour. Any other fragment, or none at all, falls through to
        // super.
        if (!(fragment instanceof BackPressHandler) || !((BackPressHandler) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
