/*
 * Checks that members, chat rooms and messages written through MemberManager, ChatRoomManager and
 * MessageDao are stored in the main database and read back from it once the managers' in-memory
 * caches are dropped. Each test starts and ends by releasing the database helper singleton,
 * clearing the two preference singletons and emptying the manager caches, so no state carries from
 * one test to the next. The count helper queries the tables directly through the helper's readable
 * database, without going through the managers. The last test builds a version 20 database by hand
 * and expects the first read through the helper to upgrade it.
 */
package com.ixvinix.talrenor.dao.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.ChatRoom;
import app.chat.Member;
import app.chat.Message2;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;

import com.ixvinix.talrenor.preference.CelebrityPreferences;
import com.ixvinix.talrenor.preference.MigratePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data layer: records saved through the managers and DAOs come back from mplus_main.db.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Context context;

    @Before
    public void setUp() {
        // Robolectric's application context, which backs the database file and the preferences for
        // this test.
        context = RuntimeEnvironment.getApplication();
        // Clears any singletons left by an earlier test before anything touches the database.
        resetSingletons();
    }

    @After
    public void tearDown() {
        // Closes the database through the same helper instance before resetSingletons drops it.
        MessagePlusMainDaoHelper.getInstance(context).close();
        resetSingletons();
    }

    private void resetSingletons() {
        // The helper, the two preference objects and the manager caches are all process-wide, so
        // each is reset to keep one test's rows and settings out of the next.
        MessagePlusMainDaoHelper.release();
        MigratePreferences.instance = null;
        CelebrityPreferences.instance = null;
        forgetCaches();
    }

    /** Drops what the managers hold, so the next read goes to the database. */
    private void forgetCaches() {
        MemberManager members = MemberManager.getInstance();
        members.memberCache.clear();
        members.notFriendListCache.clear();
        members.clearFriendList();
        members.specialUserIds.clear();
        ChatRoomManager.getInstance().clearCache();
    }

    private Member createFriend(String userId, String nickName) {
        // Every field is fixed except the user id and the nickname, which is passed twice; the
        // float 2.5 is what the first test reads back as serviceAgreementVersion.
        return MemberManager.getInstance().createMember(context, userId, 7, 1, "912345678", false, 3, null,
                "domain", "10.0.0.1", nickName, 1, "hello", "20240101120000", nickName, 2.5f, true);
    }

    private int count(String sql, String... args) {
        // Returns the first column of the first row, with the cursor closed by try-with-resources;
        // a COUNT(*) query without GROUP BY always yields exactly one row, so moveToFirst needs no
        // check.
        try (Cursor cursor = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase().rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void memberRoomAndMessageComeBackFromTheDatabase() {
        createFriend("10000001", "Amy");
        // Only a non-null room is required here; later the room must be found again by the
        // friend's user id and list that friend as member 0.
        ChatRoom room = ChatRoomManager.getInstance().findOrCreateRoom(context, "10000001", null);
        assertNotNull(room);
        BinaryField flags = new BinaryField(false, false, "N", "N", "N", false, "N", false, false);
        // createMessage must return true; 20240101120500 is passed only in the RoomFlagUpdate and
        // is expected back as the message's timeField.sendTime.
        assertTrue(MessageDao.getInstance().createMessage(context, "tx1", "@chat?", "@delivered?", "10000001", null,
                "hi there", 1, "10000001", room.id, null, null, null, null, null, null, flags,
                new RoomFlagUpdate(null, "20240101120500", "me", null, null),
                new MessageAttachment(null, null, null, null, null, 0),
                new CelebrityField(null, null, null, null)));
        // The preview is taken from the last message as read from the database, which is what
        // lastMsgStr and lastMsgTxId are checked against below.
        ChatRoomManager.getInstance().updateRoomPreview(context,
                room, MessageDao.getInstance().getLastMessageByChatRoom(context, room.id));

        // Direct SQL counts prove the rows exist in MEMBER, CHAT_MEMBER and MESSAGE, independent
        // of what the managers hold.
        assertEquals(1, count("SELECT COUNT(*) FROM MEMBER WHERE USER_ID=? AND NICKNAME=?", "10000001", "Amy"));
        assertEquals(1, count("SELECT COUNT(*) FROM CHAT_MEMBER WHERE CHATROOM_ID=? AND USER_ID=?", room.id, "10000001"));
        assertEquals(1, count("SELECT COUNT(*) FROM MESSAGE WHERE CHATROOM_ID=? AND TXID=?", room.id, "tx1"));

        // Without emptying the caches here, the reads below could return the objects created above
        // instead of loading from the database.
        forgetCaches();
        Member member = MemberManager.getInstance().getMemberByUserId2(context, "10000001");
        assertEquals("Amy", member.nickName);
        assertEquals(1, member.type);
        // The value comes back boxed as a Float, so it is compared with Float.valueOf(2.5f).
        assertEquals(Float.valueOf(2.5f), member.serviceAgreementVersion);
        assertEquals(1, MemberManager.getInstance().loadFriends(context).size());

        ChatRoom stored = ChatRoomManager.getInstance().getRoomByUserId(context, "10000001");
        assertEquals(room.id, stored.id);
        assertEquals("10000001", stored.getMemberId(0));
        assertEquals("hi there", stored.lastMsgStr);
        assertEquals("tx1", stored.lastMsgTxId);

        Message2 message = MessageDao.getInstance().getMessageByTxIdAndRoomId(context, "tx1", room.id);
        assertEquals("hi there", message.text);
        assertEquals("@delivered?", message.status);
        assertEquals("20240101120500", message.timeField.sendTime);
        assertFalse(message.binaryField.isLocal);
    }

    @Test
    public void blockingAMemberTakesItOutOfTheFriendsInCacheAndDatabase() {
        createFriend("10000001", "Amy");
        createFriend("10000002", "Ben");
        assertEquals(2, MemberManager.getInstance().loadFriends(context).size());

        MemberManager.getInstance().updateBlocked(context, "10000002", true);

        // The in-memory friend list drops the blocked member straight away.
        assertEquals(1, MemberManager.getInstance().loadFriends(context).size());
        assertTrue(MemberManager.getInstance().getBlockedUserIds(context).contains("10000002"));
        assertEquals(0, MemberManager.getInstance().getMemberByUserId2(context, "10000002").isBlock);
        // After the caches are dropped the friend list is rebuilt from the database and must still
        // hold only Amy, so the block was stored and not only cached.
        forgetCaches();
        assertEquals(1, MemberManager.getInstance().loadFriends(context).size());
        assertEquals("10000001", MemberManager.getInstance().loadFriends(context).get(0).userId);
    }

    @Test
    public void aMemberLookedUpBeforeItExistsIsFoundOnceCreated() {
        // A lookup that misses returns null, and the lookup after creation must still find the
        // member, so a miss may not stick as an absent entry.
        assertNull(MemberManager.getInstance().getMemberByUserId2(context, "10000003"));
        createFriend("10000003", "Cat");
        assertEquals("Cat", MemberManager.getInstance().getMemberByUserId2(context, "10000003").nickName);
    }

    @Test
    public void deletingARoomRemovesItsMembersAndMessages() {
        createFriend("10000001", "Amy");
        ChatRoom room = ChatRoomManager.getInstance().findOrCreateRoom(context, "10000001", null);
        BinaryField flags = new BinaryField(true, false, "N", "N", "N", false, "N", false, false);
        // This message is sent by "me" with an empty send time; it exists only to give the room
        // deletion a MESSAGE row to remove.
        MessageDao.getInstance().createMessage(context, "tx1", "@chat?", "@sent?", "me", null, "hi", 1, "me",
                room.id, null, null, null, null, null, null, flags, new RoomFlagUpdate(null, "", "10000001", null, null),
                new MessageAttachment(null, null, null, null, null, 0), new CelebrityField(null, null, null, null));

        // deleteRoomById must return true, and the counts below expect the room, its CHAT_MEMBER
        // rows and its MESSAGE rows all gone.
        assertTrue(ChatRoomManager.getInstance().deleteRoomById(context, room.id));

        assertNull(ChatRoomManager.getInstance().getRoomByUserId(context, "10000001"));
        assertEquals(0, count("SELECT COUNT(*) FROM CHATROOM"));
        assertEquals(0, count("SELECT COUNT(*) FROM CHAT_MEMBER"));
        assertEquals(0, count("SELECT COUNT(*) FROM MESSAGE"));
    }

    /**
     * Version 20 to 21: fans rooms get the service circle manager in their ids, and the fans
     * values move from MEMBER to FANS_INFO.
     */
    @Test
    public void upgradeFromVersion20MovesFansDataToTheManagersCircle() {
        // The manager id must be in the preferences before the upgrade runs, because the upgrade
        // is expected to write it into the fans room id and the FANS_INFO rows.
        CelebrityPreferences.getInstance(context).setServiceClubManagerUserId("M9");
        // Creating the file under the helper's DB_NAME makes the helper later open this hand-built
        // schema instead of creating a fresh database.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(MessagePlusMainDaoHelper.DB_NAME), null);
        // The version 20 CHATROOM layout, with IS_FANS on the room and no
        // SERVICE_CIRCLE_MANAGER_USER_ID column.
        old.execSQL("CREATE TABLE CHATROOM(ID TEXT PRIMARY KEY, CREATE_TIME TEXT NOT NULL, LAST_UPDATE TEXT,"
                + " GROUP_ID TEXT UNIQUE, USER_ID TEXT UNIQUE, NAME TEXT, IS_PIN INTEGER NOT NULL default 0,"
                + " IS_HIDDEN TEXT, LAST_MESSAGE TEXT, LAST_MESSAGE_TIME TEXT, LAST_MESSAGE_TYPE INTEGER,"
                + " LAST_MESSAGE_ID TEXT, IS_FANS INTEGER NOT NULL default 0, IS_TAG_MYSELF INTEGER DEFAULT 0)");
        // The version 20 MEMBER layout, where FANS_TYPE, FANS_MARK and FANS_IS_BLOCK are still
        // columns of the member.
        old.execSQL("CREATE TABLE MEMBER(USER_ID TEXT PRIMARY KEY, NICKNAME TEXT NOT NULL, DOMAIN_IP TEXT NOT NULL,"
                + " INNER_IP TEXT NOT NULL, HEAD_SHUT_NO INTEGER NOT NULL, PRESENCE_STATUS INTEGER NOT NULL,"
                + " STATUS_MESSAGE TEXT, TYPE INTEGER NOT NULL, IS_BLOCK INTEGER NOT NULL, CREATE_TIME TEXT NOT NULL,"
                + " UPDATE_TIME TEXT NOT NULL, MID TEXT, CUSTOM_NICKNAME TEXT, SERVER_NICKNAME TEXT,"
                + " SERVICE_AGREE_VERSION NUMERIC, CONTACT_ID INTEGER NOT NULL, MSISDN9 TEXT, OPERATOR INTEGER,"
                + " FANS_TYPE INTEGER, FANS_MARK TEXT, FANS_IS_BLOCK INTEGER)");
        // A fans room whose id and user id are both Fans123; after the upgrade both must read
        // Fans_M9_123, with the manager id inserted after the Fans prefix.
        old.execSQL("INSERT INTO CHATROOM(ID, CREATE_TIME, USER_ID, IS_FANS) VALUES('Fans123', '1', 'Fans123', 1)");
        // Member 123's last three values are FANS_TYPE 0, FANS_MARK 'vip' and FANS_IS_BLOCK 1,
        // which must reappear in FANS_INFO under manager M9.
        old.execSQL("INSERT INTO MEMBER VALUES('123', 'Amy', 'd', 'i', 0, 0, null, -1, 1, '1', '1', null, null,"
                + " null, null, -1, null, null, 0, 'vip', 1)");
        // With the version set to 20 and the file closed, the helper's next open finds an older
        // version and runs the upgrade from it.
        old.setVersion(20);
        old.close();

        // This first count opens the database through the helper, which is what triggers the
        // upgrade.
        assertEquals(1, count("SELECT COUNT(*) FROM CHATROOM WHERE ID='Fans_M9_123' AND USER_ID='Fans_M9_123'"
                + " AND SERVICE_CIRCLE_MANAGER_USER_ID='M9'"));
        assertEquals(1, count("SELECT COUNT(*) FROM FANS_INFO WHERE USER_ID='123' AND SERVICE_CIRCLE_MANAGER_USER_ID='M9'"
                + " AND FANS_TYPE=0 AND FANS_MARK='vip' AND FANS_IS_BLOCK=1"));
        assertEquals(MessagePlusMainDaoHelper.VERSION,
                MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase().getVersion());
    }
}
