/*
 * Helpers for the video tests. signIn writes the account fields to preferences, and start builds a
 * resumed BaseActivity whose content is one R.id.fragmentArea container. top returns the fragment
 * currently in that container, and waitFor runs the main looper while background threads work. The
 * class holds only static members and cannot be instantiated.
 */
package com.ixvinix.talrenor.ui.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.global.component.BaseActivity;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.talrenor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The signed-in user, and the app's activity base holding the R.id.fragmentArea container the
 * chat room opens its screens in.
 */
public final class MediaTestHost {
    /**
     * The signed-in user's id; the tests also pass it in the room flag update of stored messages.
     */
    public static final String ME = "10000000";

    private MediaTestHost() {
    }

    /** The account is ready: user id, nickname and the user's aKey are stored. */
    public static void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences2.init(app);
        AppPreferences2.setUserId(ME);
        AppPreferences2.setNickname("Me");
        // aKey is written straight to the message preferences, and aKeyCache is cleared, so a
        // later read does not get a value cached by an earlier test.
        AppPreferences2.messagePrefs.edit().putString("aKey", "a-key").commit();
        AppPreferences2.aKeyCache = null;
    }

    public static FragmentActivity start() {
        // Uses the app's BaseActivity, so its own setup runs. The theme is set before create, and
        // the container is added after create, before the activity is resumed and shown.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        BaseActivity activity = controller.get();
        activity.setTheme(R.style.Theme_AppTheme);
        controller.create();
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        controller.start().resume().visible();
        return activity;
    }

    public static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    /** Runs the main looper until the condition holds, while the background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        // The same loop as the sticker helper with a 10-second limit: each round runs 20 ms of
        // looper time, then sleeps 20 ms.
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
