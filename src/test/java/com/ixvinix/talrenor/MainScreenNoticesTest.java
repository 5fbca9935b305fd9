/*
 * Starts the program through StartProgram and sends its main screen FriendsListMPlus notices with
 * AppUtils.broadcast, then checks what the screen shows. Notice 102 should set the chat tab's
 * unread badge, and notice 699 should raise the force-upgrade dialog and then its panel. Each test
 * pumps the main looper itself, because the notices' effects arrive through it.
 */
package com.ixvinix.talrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import app.util.AppUtils;
import com.google.android.material.badge.BadgeDrawable;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The main screen's "FriendsListMPlus" notices, sent as the app sends them (AppUtils.broadcast). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenNoticesTest {

    private static MessagePlus start() throws Exception {
        List<Activity> screens = StartProgram.run(new String[] {"u200", "Bea", "k200"},
                new PrintStream(new ByteArrayOutputStream()));
        // The last screen StartProgram started is the main screen.
        return (MessagePlus) screens.get(screens.size() - 1);
    }

    /** A counts-changed notice (102) shows the unread total of the unmuted rooms on the chat tab. */
    @Test
    public void unreadTotalReachesChatTab() throws Exception {
        MessagePlus main = start();
        ChatBadgeCountUtils.setBadgeCounts("roomA", 3);
        ChatBadgeCountUtils.setBadgeCounts("roomB", 4);
        // roomB's 4 unread are muted, so the expected total is roomA's 3 alone.
        ChatBadgeCountUtils.setMuted("roomB", true);
        AppUtils.broadcast(main, 102, null, null, 0);
        BadgeDrawable badge = main.getBottomNavigationView().getBadge(R.id.chatItem);
        assertNotNull(badge);
        // Polls for up to 100 rounds of 20 ms looper time plus a 20 ms sleep until the badge reads
        // 3; the assertion after the loop reports a miss.
        for (int i = 0; i < 100 && badge.getNumber() != 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(3, badge.getNumber());
        assertTrue(badge.isVisible());
        // Clears the counts and the mute set here, so later tests in the run do not inherit them.
        ChatBadgeCountUtils.clearBadgeCount("roomA");
        ChatBadgeCountUtils.clearBadgeCount("roomB");
        ChatBadgeCountUtils.setMuted("roomB", false);
    }

    /** A force upgrade with a text (699) asks once; confirming shows the upgrade panel. */
    @Test
    public void forceUpgradeAsksOnceThenShowsPanel() throws Exception {
        MessagePlus main = start();
        AppUtils.broadcast(main, 699, "Please upgrade", null, 0);
        // The same notice is sent twice to check that a repeat does not ask a second time.
        AppUtils.broadcast(main, 699, "Please upgrade", null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The app's one broadcast manager also reaches the main screens that earlier tests of the
        // run left open: only this screen's dialogs count.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> ((ContextWrapper) dialog.getContext()).getBaseContext() == main)
                .collect(Collectors.toList());
        // Exactly one dialog belongs to this screen, and the upgrade panel stays hidden until the
        // dialog's positive button is clicked.
        assertEquals(1, dialogs.size());
        assertEquals(View.GONE, main.getForceUpdateLayout().getVisibility());
        ((AlertDialog) dialogs.get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming shows the panel both through the screen's getter and by its view id.
        assertEquals(View.VISIBLE, main.getForceUpdateLayout().getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.forceUpdateRelativeLayout).getVisibility());
    }
}
