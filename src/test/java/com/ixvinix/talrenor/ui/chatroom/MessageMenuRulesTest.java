/*
 * Builds the full chat context menu, lets the message's view processor remove the items that do
 * not apply, and checks what is left. Both tests sign in first, then open the chat with member
 * 10000001 through MessageListTest's helpers and build messages with its message helper. The first
 * test changes one message property at a time: send time, status and type. The second checks that
 * the user's messages and the other member's messages map to different view types and to different
 * processor objects.
 */
package com.ixvinix.talrenor.ui.chatroom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.PopupMenu;

import com.ixvinix.talrenor.preference.AppPreferences;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.Message2;

/**
 * Which context-menu items a message keeps (ViewProcessorBase.excludeMenuItem): recall only within
 * the recall time limit, resend only for a failed message, translate only for text.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageMenuRulesTest {

    private static Menu fullMenu(Context context) {
        // The PopupMenu serves only to provide an empty Menu to inflate into, and its anchor view
        // is never shown.
        PopupMenu popup = new PopupMenu(context, new android.view.View(context));
        new MenuInflater(context).inflate(R.menu.context_menu_chat_room, popup.getMenu());
        return popup.getMenu();
    }

    private static Menu menuFor(ChatRoomFragment fragment, Message2 msg) {
        Menu menu = fullMenu(fragment.requireContext());
        ChatRoomAdapter adapter = fragment.getAdapter();
        // excludeMenuItem removes items from the menu it is given, so findItem returns null for
        // each item it removed.
        MessageMapping.getViewProcessor(msg).excludeMenuItem(fragment.requireContext(), menu, msg, adapter);
        return menu;
    }

    @org.junit.Before
    public void signIn() {
        ChatRoomTestHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void recallResendAndTranslateFollowTheMessage() {
        Context context = RuntimeEnvironment.getApplication();
        ChatRoomFragment fragment = MessageListTest.openChatWithAmy(context, ChatRoomTestHost.start());
        String roomId = fragment.getCurrentChatRoom().id;
        // commit writes the limit at once, before any menu is built.
        AppPreferences.getInstance(context).preferences.edit().putInt("RECALL_MESSAGE_LIMIT", 10).commit();
        long now = System.currentTimeMillis();

        Message2 fresh = MessageListTest.message("tx-a", "@chat?", "10000000", "hello", roomId, String.valueOf(now));
        Menu menu = menuFor(fragment, fresh);
        assertNotNull(menu.findItem(R.id.menu_recall));
        assertNotNull(menu.findItem(R.id.menu_translate));
        // Sent fine: nothing to resend.
        assertNull(menu.findItem(R.id.menu_resend));

        // 11 × 60 × 1000 = 660,000 ms, which is eleven minutes before now, against the stored
        // limit of 10.
        Message2 old = MessageListTest.message("tx-b", "@chat?", "10000000", "hello", roomId,
                String.valueOf(now - 11 * 60 * 1000L));
        assertNull(menuFor(fragment, old).findItem(R.id.menu_recall));

        // Built with an empty send time, and given the "@error?" status after construction.
        Message2 failed = MessageListTest.message("tx-c", "@chat?", "10000000", "hello", roomId, "");
        failed.status = "@error?";
        Menu failedMenu = menuFor(fragment, failed);
        assertNotNull(failedMenu.findItem(R.id.menu_resend));
        // Never sent, so there is nothing to recall.
        assertNull(failedMenu.findItem(R.id.menu_recall));

        // A location message, whose text is coordinates and a place name. It must lose the
        // translate item.
        Message2 location = MessageListTest.message("tx-d", "@location?", "10000000", "25.0,121.5,Taipei", roomId,
                String.valueOf(now));
        assertNull(menuFor(fragment, location).findItem(R.id.menu_translate));
    }

    @Test
    public void ownAndOthersMessagesGetDifferentRows() {
        Context context = RuntimeEnvironment.getApplication();
        ChatRoomFragment fragment = MessageListTest.openChatWithAmy(context, ChatRoomTestHost.start());
        String roomId = fragment.getCurrentChatRoom().id;
        // The send time "1" does not matter here. The two messages differ only in their sender.
        Message2 mine = MessageListTest.message("tx-e", "@chat?", "10000000", "a", roomId, "1");
        Message2 theirs = MessageListTest.message("tx-f", "@chat?", "10000001", "b", roomId, "1");
        assertFalse(MessageMapping.getViewType(mine) == MessageMapping.getViewType(theirs));
        // != compares references, so the two messages must get distinct processor objects and not
        // just different view types.
        assertTrue(MessageMapping.getViewProcessor(mine) != MessageMapping.getViewProcessor(theirs));
    }
}
