package com.ixvinix.talrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.chat.ChatRoom;
import app.chat.image.MessageManager;
import server.StandIn;

/**
 * The program started as StartProgram starts it against the stand-in servers (stubs/server), as
 * one of their stored users: what waited for the user comes in, and a text sent from a friend's
 * chat room reaches the friend's messages on the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandInStartTest {

    @Test
    public void aStoredUserAnswersAFriendFromTheChatTab() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.port() + "/");
            List<Activity> screens = StartProgram.run(new String[] {"10000001", "Amy", "k10000001"},
                    new PrintStream(new ByteArrayOutputStream()));
            MessagePlus main = (MessagePlus) screens.get(screens.size() - 1);

            // Ben's message that waited on the server brings his room to the chat tab.
            main.findViewById(R.id.chatItem).performClick();
            waitFor(() -> row(main, "10000002") >= 0);
            ListView list = ((ChatRoomListFragment) shown(main)).getBinding().chatRoomListView;
            list.performItemClick(null, row(main, "10000002"), 0);
            waitFor(() -> shown(main) instanceof ChatRoomFragment && ((ChatRoomFragment) shown(main)).binding != null);
            ChatRoomFragment chat = (ChatRoomFragment) shown(main);
            assertEquals("Ben", chat.binding.titleBar.title.getText().toString());
            chat.binding.bottomBar.edit.setText("Yes, since Sunday");
            chat.binding.bottomBar.btnSend.performClick();

            waitFor(() -> server.messagesOf("10000002").stream().anyMatch(m -> m.startsWith("@chat?")
                    && m.contains("&from=10000001&to=10000002") && m.endsWith("&text=Yes%2C%20since%20Sunday")));
        } finally {
            MessageManager.getInstance().disconnect();
            DynamicData.isLoginDs = false;
            ServerUrls.globalKey = null;
            System.clearProperty(ServerUrls.SERVER_SETTING);
        }
    }

    private static Fragment shown(MessagePlus main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    /** The position of the user's room in the chat tab's list, or -1. */
    private static int row(MessagePlus main, String userId) {
        if (!(shown(main) instanceof ChatRoomListFragment)) return -1;
        ListView list = ((ChatRoomListFragment) shown(main)).getBinding().chatRoomListView;
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ChatRoom && userId.equals(((ChatRoom) item).userId)) return i;
        }
        return -1;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
