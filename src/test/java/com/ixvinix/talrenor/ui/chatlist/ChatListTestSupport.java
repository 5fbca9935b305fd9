package com.ixvinix.talrenor.ui.chatlist;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.ChatRoom;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;

import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomItemHolder;
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomListAdapter;
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomListLoader;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils;
import com.talrenor.R;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** What the chat list tests share: rooms stored through the app's managers, the chat tab, waiting. */
public final class ChatListTestSupport {
    static final String ME = "10000000";

    private ChatListTestSupport() {
    }

    /** A registered user: id, nickname and aKey (the account is ready, as StartTest's user). */
    static void signIn(Context context) {
        // Main screens that earlier test classes left open must not feed this test's list.
        ChatRoomListLoader.getInstance().release();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        // The app keeps its preferences in statics: start from this test's application.
        AppPreferences2.messagePrefs = null;
        AppPreferences2.statusPrefs = null;
        AppPreferences2.userId = null;
        AppPreferences2.nickname = null;
        AppPreferences2.aKeyCache = null;
        AppPreferences2.init(context);
        AppPreferences2.setUserId(ME);
        AppPreferences2.setNickname("Me");
        AppPreferences2.messagePrefs.edit().putString("aKey", "k" + ME).commit();
    }

    /** Drops the singletons' state, so the next test starts from an empty database. */
    static void reset(Context context) {
        ChatRoomListLoader.getInstance().release();
        ChatBadgeCountUtils.clearAllChatRoomsReadLatestTime(context);
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        MemberManager.getInstance().memberCache.clear();
        MemberManager.getInstance().clearFriendList();
        AppPreferences2.messagePrefs.edit().clear().commit();
        AppPreferences2.userId = null;
        AppPreferences2.nickname = null;
        AppPreferences2.aKeyCache = null;
    }

    /**
     * A friend's one-to-one room with its messages: the first read, the next `unread` not yet;
     * the last one, sent at `time`, is the room's preview.
     */
    static ChatRoom friendRoom(Context context, String userId, String name, int unread, String time) {
        MemberManager.getInstance().createMember(context, userId, 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", name, 1, "", time, name, 2.5f, true);
        ChatRoom room = ChatRoomManager.getInstance().findOrCreateRoom(context, userId, null);
        for (int i = 0; i <= unread; i++) {
            message(context, room, userId + "-" + i, userId, "hello " + name + " " + i, i == 0 ? "Y" : "N",
                    time.substring(0, time.length() - 1) + i);
        }
        ChatRoomManager.getInstance().updateRoomPreview(context, room,
                MessageDao.getInstance().getLastMessageByChatRoom(context, room.id));
        return room;
    }

    public static void message(Context context, ChatRoom room, String txId, String from, String text, String isRead,
                               String sendTime) {
        BinaryField flags = new BinaryField(false, false, isRead, "N", "N", false, "N", false, false);
        MessageDao.getInstance().createMessage(context, txId, "@chat?", "@delivered?", from, null, text, 1, from,
                room.id, null, null, null, null, null, null, flags, new RoomFlagUpdate(null, sendTime, ME, null, null),
                new MessageAttachment(null, null, null, null, null, 0), new CelebrityField(null, null, null, null));
    }

    /** The main screen, started as the app starts it, on its chat tab. */
    static MessagePlus openChatTab() {
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        activity.selectThirdTab();
        idle();
        return activity;
    }

    static <T extends Fragment> T shown(MessagePlus activity, Class<T> type) {
        waitUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea));
    }

    static ChatRoomListAdapter listAdapter(ChatRoomListFragment fragment) {
        ListView list = fragment.getBinding().chatRoomListView;
        return (ChatRoomListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row the list shows at the position, as its adapter binds it. */
    static ChatRoomItemHolder row(ChatRoomListFragment fragment, int position) {
        ListView list = fragment.getBinding().chatRoomListView;
        return (ChatRoomItemHolder) listAdapter(fragment).getView(position, null, list).getTag();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the app's loads run on their own threads. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
