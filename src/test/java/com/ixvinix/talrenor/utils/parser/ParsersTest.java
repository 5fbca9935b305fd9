/*
 * Feeds server replies to MemberParser and ContactSyncCallback and stores messages through
 * MessageDao, then reads the results back through MemberManager, EnterprisePreferences and
 * ChatRoomManager. reset() releases the database helper, drops the EnterprisePreferences singleton
 * and clears the member, friend and room caches. Tests call it between writing and reading, so
 * assertions see what reached the database rather than what stayed in memory. setUp sets the user
 * id before the first reset, and tearDown closes the database before resetting again.
 */
package com.ixvinix.talrenor.utils.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.account.MessageLoadState;
import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.ChatRoom;
import app.chat.EnterpriseAccountInfo;
import app.chat.Member;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;
import app.messaging.ContactSyncCallback;

import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.EnterprisePreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/**
 * The server replies the parsers apply: members and their enterprise records, the enterprise
 * accounts' settings, and the chat room pages read back from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The preferences are initialised and given user id 10000000 before any parser runs.
        AppPreferences2.init(context);
        AppPreferences2.setUserId("10000000");
        reset();
    }

    @After
    public void tearDown() {
        MessagePlusMainDaoHelper.getInstance(context).close();
        reset();
    }

    private void reset() {
        MessagePlusMainDaoHelper.release();
        // Nulling the instance makes the next getInstance build a new EnterprisePreferences.
        EnterprisePreferences.instance = null;
        MemberManager.getInstance().memberCache.clear();
        MemberManager.getInstance().notFriendListCache.clear();
        MemberManager.getInstance().clearFriendList();
        ChatRoomManager.getInstance().clearCache();
    }

    /** A plain (unencrypted) member list reply with one record. */
    private static String memberReply(String record, String eimInfo) {
        // With eimInfo null the eimInfo2 tag is left out entirely, as in replies for members
        // without enterprise records.
        return "<cause>0</cause><text>" + record + "</text><lastUpdateTime>1700000000000</lastUpdateTime>"
                + (eimInfo == null ? "" : "<eimInfo2>" + eimInfo + "</eimInfo2>");
    }

    @Test
    public void aMemberListReplyIsStoredWithTheMembersStaffRecords() throws Exception {
        JSONObject company = new JSONObject().put("eaUserId", "ea01").put("empName", "Amy Lin")
                .put("department", "Sales").put("empMsisdn", "0911000111").put("extension", "301")
                .put("email", "amy@example.com").put("showExtension", "Y").put("showEmail", "N")
                .put("showMsisdn", "Y").put("areaCode", "02").put("directNumber", "27001234");
        // The staff records arrive as a JSON array of userId and companys entries, URL-encoded as
        // UTF-8, so the parser must decode them before matching ids.
        String eimInfo = URLEncoder.encode(new JSONArray().put(new JSONObject().put("userId", "10000001")
                .put("companys", new JSONArray().put(company))).toString(), "UTF-8");

        // Record fields are positional: the sixth (Amy) is the nickname, the seventh (2) the
        // headshot number, the ninth (hi) the status message and the eleventh (2.5) the service
        // agreement version, as the asserts below check.
        int result = MemberParser.processMemberResponse(context,
                memberReply("0912345678,10000001,0,dom,10.0.0.1,Amy,2,20240101120000,hi,-1,2.5", eimInfo),
                null, true, false);

        assertEquals(0, result);
        // The reply's lastUpdateTime must be stored in getUserInfoLastTime.
        assertEquals(1700000000000L, AppPreferences2.getUserInfoLastTime);
        reset();
        Member member = MemberManager.getInstance().getMemberByUserId2(context, "10000001");
        assertEquals("Amy", member.nickName);
        assertEquals("hi", member.statusMessage);
        assertEquals(2, member.headshotNo);
        assertEquals(Float.valueOf(2.5f), member.serviceAgreementVersion);
        // findFans looks up the member's enterprise record by eaUserId ea01.
        EnterpriseAccountInfo staff = member.findFans("ea01");
        assertEquals("Amy Lin", staff.displayName);
        assertEquals("Sales", staff.department);
        assertEquals("301", staff.extension);
        assertEquals("amy@example.com", staff.email);
        assertEquals("Y", staff.showMsisdn);
        assertEquals("02", staff.areaCode);
        assertEquals("27001234", staff.directNumber);
    }

    @Test
    public void aMemberTheServerReportsDeletedIsRemovedAndAFailedReplyChangesNothing() {
        MemberParser.processMemberResponse(context,
                memberReply("0912345678,10000001,0,dom,10.0.0.1,Amy,0,20240101120000,hi", null), null, true, false);
        assertNotNull(MemberManager.getInstance().getMemberByUserId2(context, "10000001"));

        // A cause-5 reply must return 999998 and "NO_NETWORK" 999999, and neither may remove the
        // stored member.
        assertEquals(999998, MemberParser.processMemberResponse(context, "<cause>5</cause>", null, true, false));
        assertEquals(999999, MemberParser.processMemberResponse(context, "NO_NETWORK", null, true, false));
        assertNotNull(MemberManager.getInstance().getMemberByUserId2(context, "10000001"));

        // The same record with -1 as its third field must remove the member and mark it deleted.
        MemberParser.processMemberResponse(context,
                memberReply("0912345678,10000001,-1,dom,10.0.0.1,Amy,0,20240101120000,hi", null), null, true, false);
        reset();
        assertNull(MemberManager.getInstance().getMemberByUserId2(context, "10000001"));
        assertTrue(MemberManager.Companion.isDeletedMember(context, "10000001"));
    }

    @Test
    public void aMemberWithAnEmptyStatusMessageIsStoredWithTheMembersAfterIt() {
        // Two records are joined by "@", the first ending in an empty status field; both must be
        // stored, so the empty last field cannot absorb the next record.
        MemberParser.processMemberResponse(context,
                memberReply("0912345678,10000001,0,dom,10.0.0.1,Amy,0,20240101120000,"
                        + "@0912345679,10000002,0,dom,10.0.0.2,Ben,0,20240101120000,hi", null), null, true, false);

        reset();
        assertEquals("Amy", MemberManager.getInstance().getMemberByUserId2(context, "10000001").nickName);
        assertEquals("Ben", MemberManager.getInstance().getMemberByUserId2(context, "10000002").nickName);
    }

    private static JSONObject enterprise(String pbxAddress) throws Exception {
        JSONObject ea = new JSONObject().put("eaUserId", "98700001").put("eaName", "Acme").put("domainIp", "dom")
                .put("dsIp", "10.0.0.9").put("descInfo", "Acme Inc.").put("statusMemo", "open").put("headShot", "3")
                .put("userStatus", "1").put("showAddrBook", "N").put("enablePbx", "Y").put("isWatermark", "Y")
                .put("enableMemberCreateGroup", "Y").put("enableMplusMeeting", "Y");
        // pbxAddress is left out when null, letting the second sync send the account without it.
        if (pbxAddress != null) {
            ea.put("pbxAddress", pbxAddress);
        }
        // eaCount "1" matches the single entry in eaList.
        return new JSONObject().put("eaCount", "1").put("eaList", new JSONArray().put(ea));
    }

    @Test
    public void anEnterpriseAccountsSettingsAreStoredWhereTheScreensReadThem() throws Exception {
        // The sync stores the account as a member with celebrityType "E", and writes each "Y"/"N"
        // flag to the preference its getter reads.
        ContactSyncCallback.syncEnterpriseAccounts(context, enterprise("pbx.example"));

        Member account = MemberManager.getInstance().getMemberByUserId2(context, "98700001");
        assertEquals("Acme", account.nickName);
        assertEquals("E", account.celebrityInfo.celebrityType);
        EnterprisePreferences prefs = EnterprisePreferences.getInstance(context);
        assertFalse(prefs.isOpenAddressBook("98700001"));
        assertTrue(prefs.isPbxEnabled("98700001"));
        assertTrue(prefs.isForceWatermark("98700001"));
        assertTrue(prefs.getEnableCreateGroup("98700001"));
        assertTrue(prefs.isMplusMeetEnabled("98700001"));
        assertEquals("pbx.example", prefs.getPbxAddress("98700001"));

        // A setting the next sync leaves out is removed.
        ContactSyncCallback.syncEnterpriseAccounts(context, enterprise(null));
        assertNull(EnterprisePreferences.getInstance(context).getPbxAddress("98700001"));
    }

    private void storeMessage(ChatRoom room, int i, boolean local, String read) {
        // storeMessage's local and read flags go to BinaryField's first and third arguments, and
        // message i is stamped 1700000000000 + i * 1000, so tx30 is the newest.
        MessageDao.getInstance().createMessage(context, "tx" + i, "@chat?", "@delivered?", "10000001", null,
                "message " + i, 1, "10000001", room.id, null, null, null, null, null, null,
                new BinaryField(local, false, read, "N", "N", false, "N", false, false),
                new RoomFlagUpdate(null, String.valueOf(1700000000000L + i * 1000L), "me", null, null),
                new MessageAttachment(null, null, null, null, null, 0),
                new CelebrityField(null, null, null, null));
    }

    @Test
    public void aChatRoomLoadsItsNewestPageThenTheOlderOnes() {
        MemberManager.getInstance().createMember(context, "10000001", 7, 1, "912345678", false, 0, null,
                "dom", "10.0.0.1", "Amy", 0, null, null, "Amy", null, true);
        ChatRoom room = ChatRoomManager.getInstance().findOrCreateRoom(context, "10000001", null);
        // Thirty messages: even ones are local, and tx28 to tx30 are unread.
        for (int i = 1; i <= 30; i++) {
            storeMessage(room, i, i % 2 == 0, i > 27 ? "N" : "Y");
        }
        // After reset the room is read back from the database rather than from cache.
        reset();
        room = ChatRoomManager.getInstance().getRoomByUserId(context, "10000001");

        MessageLoadState state = new MessageLoadState();
        // The first page holds the newest 25 messages (tx6 to tx30), so the last position is 25 -
        // 1 = 24.
        ChatRoomManager.getInstance().queryLatestMessages(context, room, state);
        assertEquals(25, state.count);
        assertEquals("tx30", room.getLatestMessage().txId);
        assertEquals(24, room.getLastMessagePosition());

        // The next query loads the remaining 30 - 25 = 5 older messages, leaving tx1 first of all
        // 30.
        ChatRoomManager.getInstance().queryMessages(context, room, state);
        assertEquals(5, state.count);
        assertEquals(30, room.getMsgCount());
        assertEquals("tx1", room.cloneMessages().get(0).txId);
    }
}
