/*
 * Opens NickNameSetFragment over a placeholder fragment in a bare activity, after setting up a
 * signed-in user's preferences, key and login flag. It checks that saving sends exactly one
 * UpdateNickname request, stores the new nickname and pops the page off the back stack. tearDown
 * resets DynamicData.isLoginDs, which the test sets true, so the flag does not carry into later
 * tests.
 */
package com.talrenor.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.friend.fragment.NickNameSetFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My profile: a new nickname goes to the server and, once accepted, becomes the user's. */
@RunWith(RobolectricTestRunner.class)
public class ProfileNicknameTest {

    @After
    public void tearDown() {
        DynamicData.isLoginDs = false;
    }

    @Test
    public void anAcceptedNicknameIsStoredAndThePageCloses() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // Cause 0 is the answer the page treats as accepted.
            server.answer("UpdateNickname", "<cause>0</cause>");
            // A signed-in user whose app is connected (as after login and authentication).
            Screens.freshStart();
            Screens.online();
            AppPreferences2.setUserId("u1");
            AppPreferences2.setNickname("Al");
            // commit writes synchronously, so the value is stored before the page or a request
            // reads it.
            AppPreferences2.messagePrefs.edit().putString("aKey", "k1").commit();
            AppPreferences.setImei(app.util.TelecomUtils.getDeviceId(RuntimeEnvironment.getApplication()));
            ServerUrls.globalKey = "TestGlobalKey016";
            DynamicData.isLoginDs = true;

            // The profile page opens the page over itself in the app's fragment area.
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            FrameLayout area = new FrameLayout(activity);
            area.setId(R.id.fragmentArea);
            activity.setContentView(area);
            // The placeholder is added with commitNow so the replace below has a fragment to swap,
            // and a back stack entry to pop back to.
            activity.getSupportFragmentManager().beginTransaction().add(R.id.fragmentArea, new Fragment()).commitNow();
            NickNameSetFragment page = new NickNameSetFragment();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentArea, page)
                    .addToBackStack(null).commit();
            Screens.idleMain();
            // The field starts with the stored nickname.
            assertEquals("Al", page.nicknameEditText.getText().toString());

            page.nicknameEditText.setText("Dave");
            page.saveButton.performClick();

            // The back stack going from 1 to 0 entries shows the page closed itself after the
            // accepted answer.
            Screens.waitForMain(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
            assertEquals(1, server.received("UpdateNickname").size());
            assertEquals("Dave", AppPreferences2.getNickname());
        }
    }
}
