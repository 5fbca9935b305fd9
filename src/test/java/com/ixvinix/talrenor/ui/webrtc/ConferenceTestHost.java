package com.ixvinix.talrenor.ui.webrtc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.ixvinix.talrenor.global.component.BaseActivity;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.talrenor.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.util.CommonUtils2;

/**
 * What the conference tests share: a signed-in user with the call permissions granted, and the
 * app's own activity base (BaseActivity, which asks for permissions) holding the R.id.fragmentArea
 * container the chat room opens its conference screens in.
 */
final class ConferenceTestHost {
    static final String ME = "0911000001";

    private ConferenceTestHost() {
    }

    static void signIn() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        // a new run of the app: the preferences' statics are read afresh
        AppPreferences2.messagePrefs = null;
        AppPreferences2.statusPrefs = null;
        AppPreferences2.aKeyCache = null;
        AppPreferences2.init(app);
        AppPreferences2.setUserId(ME);
        AppPreferences2.setNickname("Me");
        AppPreferences2.messagePrefs.edit().putString("SESSION_ID", "S100").commit();
        AppPreferences2.sessionId = "S100";
        // the phone is online
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // a phone reports an idle line with an empty number (Robolectric's default number is null)
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_IDLE, "");
    }

    static FragmentActivity start() {
        return started().get();
    }

    /** As start, giving the activity's controller, to send the app to the background and back. */
    static ActivityController<BaseActivity> started() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        BaseActivity activity = controller.get();
        activity.setTheme(R.style.Theme_AppTheme);
        controller.create();
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        controller.start().resume().visible();
        return controller;
    }

    /** Opens a screen the way the app does (CommonUtils2.replaceFragmentByClass into fragmentArea). */
    static Fragment open(FragmentActivity activity, Class<? extends Fragment> screen, Bundle arguments) {
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), screen, R.id.fragmentArea, arguments);
        idle();
        return top(activity);
    }

    static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the worker threads go on. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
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
