/*
 * Robolectric tests cover joining an enterprise by company email, leaving one from the join
 * screen, accepting an invitation, and the enterprise group screens. Each test drives the real
 * screens inside the main activity. It then checks two things: what the local server received, and
 * the message of the latest alert dialog, read through latestMessage. The server answers the join
 * paths with result "00" and the removal path with cause 0. Some tests set static login state; the
 * leave test restores its statics in a finally block, and tearDown clears the singletons and
 * enterprise preferences.
 */
package com.ixvinix.talrenor.ui.enterprise;

import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.EA;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.idle;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.joinEnterprise;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.member;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.open;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.openMain;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.shown;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.chatroom.InitializerTask;
import app.messaging.ContactSyncCallback;

import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseGroupFilterFragment;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseGroupFragment;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseInviteFragment;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment;
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable;
import com.talrenor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Joining an enterprise, answering its invitation, and its groups. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseJoinTest {
    private Context context;
    /**
     * A new server for each test; received() looks up its log of path and URL-decoded body.
     */
    private EnterpriseTestSupport.LocalServer server;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        EnterpriseTestSupport.signIn(context);
        // Routing uses endsWith, so the match does not depend on any prefix in the configured
        // server URL; any other path gets an empty body.
        server = new EnterpriseTestSupport.LocalServer((path, body) ->
                path.endsWith("joinEAByEmail") || path.endsWith("joinEnterprise") ? "{\"result\":\"00\"}"
                        : path.endsWith("GetUserInformation-remove") ? "<cause>0</cause>" : "");
    }

    @After
    public void tearDown() {
        server.close();
        EnterpriseTestSupport.reset(context);
    }

    @Test
    public void anEnterpriseIsJoinedFromTheEnterpriseTabWithTheCompanyEmail() throws Exception {
        // A stored phone number is needed: without one, the join is refused before sending, as the
        // third test shows.
        AppPreferences2.setCountryCodeAndMsisdn("+886", "912345678");
        MessagePlus activity = openMain();
        // The second tab of the main screen hosts EnterpriseAccountFragment, which shown() finds
        // once the looper has run.
        activity.selectSecondTab();
        idle();
        EnterpriseAccountFragment tab = shown(activity, EnterpriseAccountFragment.class);
        assertNotNull(tab);

        // The tab's "join an enterprise" row.
        new InitializerTask(tab, 26).invoke();
        idle();
        EnterpriseJoinAccountFragment join = shown(activity, EnterpriseJoinAccountFragment.class);
        EditText email = join.requireView().findViewById(R.id.enterprise_add_email);
        email.setText("amy@acme.com");
        // The click submits the email; the request goes out on the app's own threads, so the
        // result is awaited below.
        join.requireView().findViewById(R.id.enterprise_add_btn).performClick();

        // The server logs the body URL-decoded, so the "@" in the email matches even though the
        // form body escapes it.
        waitFor(() -> server.received("/joinEAByEmail", "email=amy@acme.com") && latestMessage() != null
                && latestMessage().equals(context.getString(R.string.enterprise_join_sucess_msg)));
    }

    @Test
    public void aJoinWithSomethingOtherThanAnEmailIsRefusedBeforeAnyRequest() throws Exception {
        MessagePlus activity = openMain();
        EnterpriseJoinAccountFragment join = open(activity, EnterpriseJoinAccountFragment.class, null);
        ((EditText) join.requireView().findViewById(R.id.enterprise_add_email)).setText("amy at acme");
        join.requireView().findViewById(R.id.enterprise_add_btn).performClick();
        idle();

        // A text without an email format is refused on the device with the format message.
        assertEquals(context.getString(R.string.enterprise_mail_format_fail), latestMessage());
        // An empty bodyPart matches any request to the path, so this asserts that no join request
        // was sent at all.
        assertFalse(server.received("/joinEAByEmail", ""));
    }

    @Test
    public void aUserWithoutAStoredPhoneNumberIsToldAndNothingIsSent() throws Exception {
        // Logged in by M+ ID: no phone number is stored.
        AppPreferences2.countryCodeMsisdn = null;
        // Both the static copy and the stored preference are cleared, so neither can supply a
        // phone number.
        AppPreferences2.statusPrefs.edit().remove("COUNTRY_CODE_MSISDN").commit();
        MessagePlus activity = openMain();
        EnterpriseJoinAccountFragment join = open(activity, EnterpriseJoinAccountFragment.class, null);
        ((EditText) join.requireView().findViewById(R.id.enterprise_add_email)).setText("amy@acme.com");
        join.requireView().findViewById(R.id.enterprise_add_btn).performClick();
        idle();

        assertEquals(context.getString(R.string.join_ea_by_email_fail), latestMessage());
        assertFalse(server.received("/joinEAByEmail", ""));
    }

    @Test
    public void anEnterpriseLeftFromTheJoinScreenLeavesItsListOnceTheServerAgrees() throws Exception {
        joinEnterprise(context);
        MessagePlus activity = openMain();
        EnterpriseJoinAccountFragment join = open(activity, EnterpriseJoinAccountFragment.class, null);
        RecyclerView list = join.requireView().findViewById(R.id.enterprise_add_list);
        View progress = join.requireView().findViewById(R.id.progressDialog);
        // After joinEnterprise, the list must show exactly the one joined enterprise, and the
        // progress must be gone before its row can be clicked.
        waitFor(() -> list.getChildCount() == 1 && progress.getVisibility() == View.GONE);

        // Signed in to the chat server, with the device id and global key that the leave request
        // is encrypted with.
        DynamicData.isLoginDs = true;
        AppPreferences2.imei = "358240051111110";
        ServerUrls.globalKey = "GlobalKeyForTest";
        // The finally block restores the three statics, so later tests do not run as logged in
        // with these keys.
        try {
            // The row's action image asks for confirmation first; nothing is sent until the
            // positive button is pressed.
            list.getChildAt(0).findViewById(R.id.actionImg).performClick();
            idle();
            assertEquals(context.getString(R.string.enterprise_delete_msg), latestMessage());
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The leave's result comes back to the screen: its progress ends and the list is read again.
            waitFor(() -> server.received("/GetUserInformation-remove", "") && list.getAdapter().getItemCount() == 0
                    && progress.getVisibility() == View.GONE);
        } finally {
            DynamicData.isLoginDs = false;
            AppPreferences2.imei = null;
            ServerUrls.globalKey = null;
        }
    }

    @Test
    public void anInvitationIsAcceptedOnlyOnceItsAgreementsAreTicked() throws Exception {
        // EA is stored as a member so the invite screen can load it; its agreement text is written
        // straight into the enterprise preferences under "agreement_" plus the id.
        member(context, EA, "ACME");
        EnterprisePreferences prefs = EnterprisePreferences.getInstance(context);
        prefs.preferences.edit().putString("agreement_" + EA, "Keep the secrets").commit();
        // With isolation on for EA, the screen adds a second consent box, so two boxes gate the
        // accept button.
        prefs.setIsolation(EA, true);
        MessagePlus activity = openMain();
        Bundle args = new Bundle();
        args.putString(EnterpriseInviteFragment.BUNDLE_KEY_ENTERPRISE_USERID, EA);
        EnterpriseInviteFragment invite = open(activity, EnterpriseInviteFragment.class, args);

        View view = invite.requireView();
        TextView desc = view.findViewById(R.id.tvDesc);
        // The description loads asynchronously; the checkboxes are only meaningful once the
        // agreement text is shown.
        waitFor(() -> desc.getText().toString().contains("Keep the secrets"));
        Button agree = view.findViewById(R.id.btnAgree);
        CheckBox agreement = view.findViewById(R.id.cbAgreement);
        CheckBox isolation = view.findViewById(R.id.cbIsolationAgree);
        // Accept starts disabled and stays so until both boxes are ticked.
        assertFalse(agree.isEnabled());
        agreement.setChecked(true);
        // The isolation consent is asked too, since the enterprise keeps its people apart.
        assertFalse(agree.isEnabled());
        isolation.setChecked(true);
        assertTrue(agree.isEnabled());

        agree.performClick();
        // Accepting sends a joinEnterprise request whose body carries action=add, and then shows
        // the accept message.
        waitFor(() -> server.received("/joinEnterprise", "action=add") && latestMessage() != null
                && latestMessage().equals(context.getString(R.string.enterprise_invite_accept)));
    }

    @Test
    public void anEnterpriseGroupIsOfferedOnlyWhereTheEnterpriseAllowsMembersToCreateOne() throws Exception {
        joinEnterprise(context);
        // The enterprise list of the server's sync: members may not create groups.
        ContactSyncCallback.syncEnterpriseAccounts(context, new JSONObject("{\"eaCount\":\"1\",\"eaList\":[{\"eaUserId\":\""
                + EA + "\",\"eaName\":\"ACME\",\"userStatus\":\"1\",\"enableMemberCreateGroup\":\"N\"}]}"));
        // The sync stores enableMemberCreateGroup "N" as false for EA.
        assertFalse(EnterprisePreferences.getInstance(context).getEnableCreateGroup(EA));
        MessagePlus activity = openMain();
        EnterpriseGroupFragment groups = open(activity, EnterpriseGroupFragment.class, null);

        RecyclerView list = groups.requireView().findViewById(R.id.rvList);
        // Waits for more than one row, because row 0 is always the note.
        waitFor(() -> list.getChildCount() > 1);
        // Row 0 is the note; the enterprise follows.
        list.getChildAt(1).performClick();
        idle();
        // Clicking an enterprise that forbids member groups only shows the refusal message.
        assertEquals(context.getString(R.string.enterprise_disable_create_group), latestMessage());

        // A later sync with "Y" overwrites the stored flag, so the setting follows the server's
        // latest list.
        ContactSyncCallback.syncEnterpriseAccounts(context, new JSONObject("{\"eaCount\":\"1\",\"eaList\":[{\"eaUserId\":\""
                + EA + "\",\"eaName\":\"ACME\",\"userStatus\":\"1\",\"enableMemberCreateGroup\":\"Y\"}]}"));
        assertTrue(EnterprisePreferences.getInstance(context).getEnableCreateGroup(EA));
    }

    @Test
    public void theGroupFilterListsWhoCanAndWhoCannotBeInvited() {
        // One member who can be invited and one who cannot, passed in the two bundle lists the
        // filter screen reads.
        ArrayList<MemberInfoParcelable> ok = new ArrayList<>();
        ok.add(new MemberInfoParcelable("20000001", "Amy Chen", "Sales"));
        ArrayList<MemberInfoParcelable> refused = new ArrayList<>();
        refused.add(new MemberInfoParcelable("20000002", "Bob Lin", "Sales"));
        Bundle args = new Bundle();
        args.putParcelableArrayList(EnterpriseGroupFilterFragment.BUNDLE_KEY_INVITE_LIST, ok);
        args.putParcelableArrayList(EnterpriseGroupFilterFragment.BUNDLE_KEY_REJECT_LIST, refused);
        MessagePlus activity = openMain();
        EnterpriseGroupFilterFragment filter = open(activity, EnterpriseGroupFilterFragment.class, args);

        RecyclerView list = filter.requireView().findViewById(R.id.listView);
        idle();
        // Header, Amy, header, Bob.
        assertEquals(4, list.getAdapter().getItemCount());
        // Child 0 is the header of the invitable section, and child 3 is Bob's row under the
        // second header.
        assertEquals(context.getString(R.string.enterprise_filter_friend_ok),
                ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Bob Lin", ((TextView) list.getChildAt(3).findViewById(R.id.nameTextView)).getText().toString());
        // The invite button is enabled because the invitable list is not empty.
        assertTrue(filter.requireView().findViewById(R.id.btnInvite).isEnabled());
    }

    /**
     * Returns null when no dialog has been shown or the latest one has no message; a dialog
     * already dismissed still counts.
     */
    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || shadowOf(dialog).getMessage() == null) {
            return null;
        }
        return shadowOf(dialog).getMessage().toString();
    }
}
