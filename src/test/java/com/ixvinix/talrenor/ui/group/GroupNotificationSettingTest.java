/*
 * Checks that switching off group message notifications sends the push-switch request, and that
 * the chat settings afterwards show the setting as off. setUp gives ServerUrls a global key and
 * gives the active network internet capability before any screen starts. The test goes from the
 * chat settings to the notification setting screen and unchecks its switch. It then waits for the
 * request and for the stored preference to change, and finally pops back to read the chat settings
 * again.
 */
package com.ixvinix.talrenor.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import app.util.CommonUtils2;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.more.fragment.ChatSettingFragment;
import com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The group message notification setting of the chat settings: switching it off asks the push
 * server (chat type 2) and, once the server agrees, the chat settings show it off.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNotificationSettingTest {

    private final GroupTestSupport support = new GroupTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        // Sets ServerUrls.globalKey before the switch request is built.
        ServerUrls.globalKey = "GroupTestGK00001";
        // Gives the active network internet capability, so the app finds the device online when
        // the switch is turned.
        ConnectivityManager manager = support.context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void groupNotificationsAreSwitchedOffThroughThePushServer() {
        // Starts with group alerts on, so the chat settings first show "on".
        AppPreferences2.setAlertGroup(true);
        support.replies.put("SetPNSwitch", "{\"result\":\"00\"}");
        MessagePlus activity = GroupTestSupport.startMainScreen();
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(),
                ChatSettingFragment.class, R.id.fragmentArea, null);
        GroupTestSupport.idle();
        TextView groupState = activity.findViewById(R.id.groupMsgNotificationTextView);
        assertEquals(support.context.getString(R.string.on), groupState.getText().toString());

        activity.findViewById(R.id.groupMsgNotificationButton).performClick();
        GroupTestSupport.idle();
        NotificationSettingFragment setting = (NotificationSettingFragment) GroupTestSupport.shown(activity);
        // The setting screen opens with its switch matching the stored preference.
        assertTrue(setting.getBinding().alertButton.isChecked());
        setting.getBinding().alertButton.setChecked(false);

        String request = support.awaitRequest("SetPNSwitch");
        // Checks the JSON body for chat type "2" and switch value "N".
        assertTrue(request, request.contains("\"chatRType\":\"2\"") && request.contains("\"switchOnOff\":\"N\""));
        // The preference changes only after the server's reply, so it is polled rather than read
        // at once.
        GroupTestSupport.waitFor(() -> !AppPreferences2.isAlertGroup());
        assertFalse(setting.getBinding().alertButton.isChecked());

        // Popping back returns to the chat settings, which must now show "off".
        activity.getSupportFragmentManager().popBackStack();
        GroupTestSupport.idle();
        assertEquals(support.context.getString(R.string.off),
                ((TextView) activity.findViewById(R.id.groupMsgNotificationTextView)).getText().toString());
    }
}
