package com.ixvinix.talrenor.ui.chatroom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.util.CommonUtils2;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.talrenor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** An activity holding the R.id.fragmentArea container that the app puts its screens into. */
final class ChatRoomTestHost {

    private ChatRoomTestHost() {
    }

    /**
     * The registered user 10000000 (id, nickname, aKey), in fresh preferences: the app keeps them
     * in statics, which would otherwise hold the previous test's.
     */
    static void signIn(Context context) {
        AppPreferences2.messagePrefs = null;
        AppPreferences2.statusPrefs = null;
        AppPreferences2.userId = null;
        AppPreferences2.nickname = null;
        AppPreferences2.aKeyCache = null;
        AppPreferences2.reservedFlag = null;
        AppPreferences2.init(context);
        AppPreferences2.setUserId("10000000");
        AppPreferences2.setNickname("Me");
        AppPreferences2.messagePrefs.edit().putString("aKey", "k10000000").commit();
    }

    /** Signs the user in, then starts the host activity. */
    static FragmentActivity start() {
        signIn(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        activity.setTheme(R.style.Theme_AppTheme);
        controller.create();
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        controller.start().resume().visible();
        return activity;
    }

    /** Opens the chat with the user as a member page's chat button does; the room once loaded. */
    static ChatRoomFragment openChat(FragmentActivity activity, String userId) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putBoolean("request_from_inside", true);
        CommonUtils2.showFragmentByClass(fm, ChatRoomFragment.class, R.id.fragmentArea, bundle, 1);
        ChatRoomFragment[] shown = new ChatRoomFragment[1];
        waitFor(() -> {
            shown[0] = (ChatRoomFragment) fm.findFragmentByTag(ChatRoomFragment.class.getName());
            return shown[0] != null && shown[0].getCurrentChatRoom() != null && shown[0].hasLoadedState;
        });
        return shown[0];
    }

    /** Runs the main looper until the condition holds, while the background work goes on. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
