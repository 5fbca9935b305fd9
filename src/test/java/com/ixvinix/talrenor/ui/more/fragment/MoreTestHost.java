package com.ixvinix.talrenor.ui.more.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.talrenor.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** An activity holding the R.id.fragmentArea container that the app puts its pages into. */
final class MoreTestHost {

    private MoreTestHost() {
    }

    static FragmentActivity start() {
        // An AppCompat activity, as the app's own (the app locale goes through its delegate).
        ActivityController<androidx.appcompat.app.AppCompatActivity> controller =
                Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class);
        FragmentActivity activity = controller.get();
        activity.setTheme(R.style.Theme_AppTheme);
        AppPreferences2.init(activity.getApplicationContext());
        // The lock password is kept in a static: a test starts without the one another left.
        com.ixvinix.talrenor.preference.AppPreferences.instance = null;
        com.ixvinix.talrenor.preference.AppPreferences.lockPassword = null;
        controller.create();
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        controller.start().resume().visible();
        return activity;
    }

    /** Puts the page into the host the way the app opens its pages, and lets it settle. */
    static <T extends Fragment> T open(FragmentActivity activity, T page) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentArea, page, page.getClass().getName())
                .commitNow();
        idle();
        return page;
    }

    /** The page now shown in R.id.fragmentArea. */
    static Fragment shown(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the background work goes on. */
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
