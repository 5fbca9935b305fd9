/*
 * Exercises GroupManager, GroupParserManager and GroupObject's ordering directly, without opening
 * any screen. stored builds and saves a group whose leader is kept apart from its member list,
 * with a member count of the members plus one. Each test changes a stored group through the
 * manager or the parser, then re-reads it to check its leader, member lists and count.
 */
package com.ixvinix.talrenor.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.group.utils.GroupParserManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.account.GroupManager;

/**
 * The rules the group screens rest on: who counts as a member, how the leader stands apart from
 * the member list, and the sort order of groups.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {

    private final GroupTestSupport support = new GroupTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /**
     * The count passed is the member list's size plus one for the leader; for example, members "a"
     * and "b" give 3.
     */
    private GroupObject stored(String groupId, String leader, String... members) {
        GroupObject group = GroupManager.getInstance().createGroup2(support.context, groupId, "G", "1", "", "1", "1",
                leader, members.length + 1, null, true, true, true);
        group.setGroupUserList(new ArrayList<>(Arrays.asList(members)));
        GroupManager.getInstance().saveGroup(support.context, group);
        return group;
    }

    @Test
    public void theLeaderIsCountedApartFromTheMemberList() {
        stored("g1", "lead", "a");
        // Adding "b" twice still leaves one "b" in the list, as the assertion below checks.
        GroupManager.getInstance().addGroupMember(support.context, "b", "g1");
        GroupManager.getInstance().addGroupMember(support.context, "b", "g1");
        GroupObject group = GroupManager.getInstance().getGroup(support.context, "g1");
        assertEquals(Arrays.asList("a", "b"), group.getGroupUserList());
        // 3 is the leader plus "a" and "b".
        assertEquals(3, group.getUsernum());

        // Removing "a" lowers the count to 2: the leader and "b".
        GroupManager.getInstance().removeGroupMember(support.context, "a", "g1");
        assertEquals(2, GroupManager.getInstance().getGroup(support.context, "g1").getUsernum());
    }

    @Test
    public void aNewLeaderLeavesTheMemberListAndTheOldOneJoinsIt() {
        stored("g2", "lead", "a", "b");
        // Hands g2 from "lead" to "a".
        GroupManager.getInstance().changeGroupOwner(support.context, "a", "g2");
        GroupObject group = GroupManager.getInstance().getGroup(support.context, "g2");
        assertEquals("a", group.getGroupUserId());
        assertTrue(group.getGroupUserList().contains("lead"));
        assertFalse(group.getGroupUserList().contains("a"));
        // The count stays 3, because "a" leaves the list as "lead" joins it.
        assertEquals(3, group.getUsernum());
    }

    @Test
    public void theServersGroupSplitsJoinedFromWaitingAndLeavesTheLeaderOut() throws Exception {
        // The local group has "old" as leader and no members; the parsed reply replaces both.
        GroupObject local = stored("g3", "old");
        JSONObject reply = new JSONObject("{\"groupId\":\"g3\",\"groupName\":\"Book club\",\"groupType\":\"2\","
                + "\"celebrityUserId\":\"ea1\",\"joinType\":\"3\",\"hostUid\":\"lead\",\"searchable\":\"1\","
                + "\"enableGetHisMsg\":\"N\",\"userIdList\":[{\"userId\":\"lead\",\"userStatus\":\"1\"},"
                + "{\"userId\":\"a\",\"userStatus\":\"1\"},{\"userId\":\"b\",\"userStatus\":\"2\"},{\"userId\":\"c\"}]}");

        // Parses the reply against the local copy; the re-read name checked at the end shows the
        // result is also saved.
        GroupObject group = GroupParserManager.getInstance().parseByManageGroup(support.context, reply, local);

        assertEquals("lead", group.getGroupUserId());
        // "lead" is listed as joined in the reply, but as host it is left out of the member list.
        assertEquals(Arrays.asList("a"), group.getGroupUserList());
        // Any status other than "1", a missing one too, means waiting for approval.
        assertEquals(Arrays.asList("b", "c"), group.getGroupPendingUserList());
        // 2 is the leader plus "a"; the waiting "b" and "c" are not counted.
        assertEquals(2, group.getUsernum());
        // groupType "2" with celebrityUserId "ea1" yields an enterprise group with that account.
        assertTrue(group.isEnterprise());
        assertEquals("ea1", group.getEnterpriseAccount());
        // enableGetHisMsg "N" turns message history off.
        assertFalse(group.isEnableHistoryMsg());
        assertEquals("Book club", GroupManager.getInstance().getGroup(support.context, "g3").getGroupName());
    }

    @Test
    public void enterpriseGroupsComeFirstAndUnnamedGroupsLast() {
        GroupObject plain = new GroupObject("p");
        plain.setGroupName("Alpha");
        GroupObject enterprise = new GroupObject("e");
        enterprise.setGroupName("Zulu");
        enterprise.setEnterprise(true);
        GroupObject unnamed = new GroupObject("u");
        unnamed.setGroupName("");

        // "Zulu" sorts before "Alpha" because it is the enterprise group.
        assertTrue(enterprise.compareToWithContext(support.context, plain) < 0);
        // An empty name sorts after a named group.
        assertTrue(plain.compareToWithContext(support.context, unnamed) < 0);
        // A group compared with itself gives 0.
        assertEquals(0, plain.compareToWithContext(support.context, plain));
    }
}
