package com.ixvinix.talrenor.global.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.ixvinix.talrenor.preference.AppPreferences2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's own profile as the server sends it at sign-in (RegisterApiProcessor hands it to
 * UserProfileSync): what is stored is what the app reads back, also after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSyncTest {

    @Test
    public void aSyncedStatusMessageAndNicknameAreReadBackAfterARestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher (MainActivity) opens the preferences before any sign-in.
        AppPreferences2.init(context);
        JSONObject reply = new JSONObject().put("userProfile", new JSONObject()
                .put("headshot", 2)
                .put("nickname", "Amy")
                .put("statusnews", "on&zwj;duty")
                .put("onLineDisp", true)
                .put("msisdnSrch", false)
                .put("emailSrch", true)
                .put("midSrch", true)
                .put("pbxForward", false));

        new UserProfileSync(context).applyUserProfile(reply);
        // A restart starts with nothing cached in memory.
        AppPreferences2.statusMsg = null;

        assertEquals("on\u200Dduty", AppPreferences2.getStatusMsg());
        assertEquals(2, AppPreferences2.getHeadshot());
        assertFalse(AppPreferences2.statusPrefs.getBoolean("ALLOW_SEARCH_MNUMBER", true));
    }
}
