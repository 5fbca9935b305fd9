package com.talrenor.register;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.talrenor.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Hosts the login and registration graph the way its activity does, for the screens behind the integrity gate. */
final class Screens {
    final AppCompatActivity activity;
    final NavHostFragment host;

    private Screens(AppCompatActivity activity, NavHostFragment host) {
        this.activity = activity;
        this.host = host;
    }

    /** The graph nav_register at its start (the login screen), or at destination with args. */
    static Screens open(int destination, Bundle args) {
        // The preference stores the application opens at start.
        com.ixvinix.talrenor.preference.AppPreferences2.init(org.robolectric.RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(R.id.nav_host_fragment);
        activity.setContentView(root);
        NavHostFragment host = NavHostFragment.create(R.navigation.nav_register);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.nav_host_fragment, host).setPrimaryNavigationFragment(host).commitNow();
        Screens screens = new Screens(activity, host);
        if (destination != 0) {
            screens.nav().navigate(destination, args);
            screens.idle();
        }
        return screens;
    }

    NavController nav() {
        return host.getNavController();
    }

    androidx.fragment.app.Fragment current() {
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Goes on past the root warning when the device looks rooted (the test machine's PATH may hold
     * an su binary).
     */
    void passRootWarning() {
        idle();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()
                && activity.getString(R.string.root_environment_tip).contentEquals(shadowOf(dialog).getMessage())) {
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    void idle() {
        idleMain();
    }

    static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForMain(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until condition holds (the app answers on worker threads), at most 10 s. */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitForMain(condition);
    }
}
