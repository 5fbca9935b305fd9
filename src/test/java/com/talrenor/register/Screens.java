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
        freshStart();
        online();
        // The start loads the country list before it opens the register page.
        app.country.CountryCache.getInstance().loadCountries();
        if (destination != 0) {
            // The login page's pre-check (preCheckRegistration) keeps the device id that the
            // later pages sign in with; a page opened directly starts after it.
            com.ixvinix.talrenor.preference.AppPreferences.setImei(
                    app.util.TelecomUtils.getDeviceId(org.robolectric.RuntimeEnvironment.getApplication()));
            // and the key the server handed out in its answer (ServerUrls.globalKey).
            com.ixvinix.talrenor.global.component.ServerUrls.globalKey = "TestGlobalKey016";
        }
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // As the graph's activity (ui/register/RegisterActivity): its toolbar is the action bar.
        android.widget.LinearLayout page = new android.widget.LinearLayout(activity);
        page.setOrientation(android.widget.LinearLayout.VERTICAL);
        androidx.appcompat.widget.Toolbar toolbar = new androidx.appcompat.widget.Toolbar(activity);
        page.addView(toolbar);
        FrameLayout root = new FrameLayout(activity);
        root.setId(R.id.nav_host_fragment);
        page.addView(root);
        activity.setContentView(page);
        activity.setSupportActionBar(toolbar);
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

    /**
     * The app's preference stores as a new install has them: AppPreferences2 keeps them (and values
     * read from them) in statics, which would otherwise hold the previous test's.
     */
    static void freshStart() {
        com.ixvinix.talrenor.preference.AppPreferences2.messagePrefs = null;
        com.ixvinix.talrenor.preference.AppPreferences2.statusPrefs = null;
        com.ixvinix.talrenor.preference.AppPreferences2.userId = null;
        com.ixvinix.talrenor.preference.AppPreferences2.nickname = null;
        com.ixvinix.talrenor.preference.AppPreferences2.aKeyCache = null;
        com.ixvinix.talrenor.preference.AppPreferences2.imei = null;
        com.ixvinix.talrenor.preference.AppPreferences2.msisdn = null;
        com.ixvinix.talrenor.preference.AppPreferences2.countryCode = null;
        com.ixvinix.talrenor.preference.AppPreferences2.countryCodeMsisdn = null;
        com.ixvinix.talrenor.global.component.ServerUrls.globalKey = null;
        com.ixvinix.talrenor.preference.AppPreferences2.init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** The device is on a network that reaches the internet (the app checks before each request). */
    static void online() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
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
