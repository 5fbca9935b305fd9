/*
 * Opens the terms page straight from the registration graph and checks the URL its web view
 * loaded. It shows the update dialog fragment in its forced and soft layouts, and checks
 * UpdateVersionChecker.compareVersions on three pairs.
 */
package com.talrenor.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.register.fragment.UpdateAppDialogFragment;
import com.talrenor.R;

import app.support.UpdateVersionChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The terms of service page from the member server, and the update dialog, soft or forced. */
@RunWith(RobolectricTestRunner.class)
public class TermsAndUpdateTest {

    @Test
    public void theTermsComeFromTheMemberServerInTheAppsLanguage() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // With a destination, Screens.open first stores a device id and a global key, as the
            // login page would have, then navigates straight to the terms page.
            Screens screens = Screens.open(R.id.termsOfServiceFragment, null);
            WebView page = screens.current().getView().findViewById(R.id.webView);
            String url = shadowOf(page).getLastLoadedUrl();
            assertTrue(url, url.contains("/MemoPage/TOS?language=" + AppPreferences2.getLanguage()));
            assertTrue(url, url.startsWith(System.getProperty("talrenor.server")));
        }
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndASoftOneCanBeSkipped() {
        // Destination 0 leaves the graph at its start page; the dialogs are shown on the
        // activity's own fragment manager.
        Screens screens = Screens.open(0, null);

        UpdateAppDialogFragment forced = (UpdateAppDialogFragment) UpdateAppDialogFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt(UpdateAppDialogFragment.BUNDLE_KEY_DIALOG_SHOW_TYPE, UpdateAppDialogFragment.TYPE_FORCE_UPDATE_LAYOUT);
        forced.setArguments(args);
        forced.show(screens.activity.getSupportFragmentManager(), "forced");
        screens.idle();
        assertFalse(forced.isCancelable());
        // The forced dialog cannot be cancelled, so the test dismisses it in code to have it gone
        // before the soft one is shown.
        forced.dismiss();
        screens.idle();

        UpdateAppDialogFragment soft = (UpdateAppDialogFragment) UpdateAppDialogFragment.newInstance();
        args = new Bundle();
        args.putInt(UpdateAppDialogFragment.BUNDLE_KEY_DIALOG_SHOW_TYPE, UpdateAppDialogFragment.TYPE_SOFT_UPDATE_LAYOUT);
        args.putString(UpdateAppDialogFragment.BUNDLE_KEY_LAST_NEW_VERSION, "9.6.0");
        soft.setArguments(args);
        soft.show(screens.activity.getSupportFragmentManager(), "soft");
        screens.idle();
        assertTrue(soft.isCancelable());
        Dialog dialog = soft.getDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        // Ticking the box is expected to write the offered version under LAST_SKIP_VERSION in
        // statusPrefs, which freshStart emptied when the screens opened.
        assertEquals("9.6.0", AppPreferences2.statusPrefs.getString("LAST_SKIP_VERSION", null));
    }

    @Test
    public void versionsCompareByNumberNotByText() {
        // 1.10 is ahead of 1.9 because 10 > 9, though as text "1.10" sorts first; 1.2 equals
        // 1.2.0, so a missing part counts as 0; 9.5.002 is behind 9.6 because 5 < 6 decides before
        // 002 is reached.
        assertTrue(UpdateVersionChecker.INSTANCE.compareVersions("1.10", "1.9") > 0);
        assertEquals(0, UpdateVersionChecker.INSTANCE.compareVersions("1.2", "1.2.0"));
        assertTrue(UpdateVersionChecker.INSTANCE.compareVersions("9.5.002", "9.6") < 0);
    }
}
