/*
 * Robolectric tests check three enterprise behaviours: isolation pruning stored members, the
 * watermark text set by the enterprise sync, and the text built for HR attendance notes. Each test
 * starts signed in as ME, with a local HTTP server that answers every request with an empty 200
 * body. Most tests first call joinEnterprise so the user holds an enabled account in EA. tearDown
 * stops the server and clears the shared singletons and preferences, so no test sees another's
 * members, accounts or settings.
 */
package com.ixvinix.talrenor.ui.enterprise;

import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.EA;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.ME;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.joinEnterprise;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.member;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.open;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.openMain;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.account.AccountManager2;
import app.account.MemberManager;
import app.chat.EnterpriseAccountInfo;
import app.messaging.ContactSyncCallback;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.global.ui.component.WatermarkView;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.chatroom.component.HrAttendanceInfoHelper;
import com.ixvinix.talrenor.ui.chatroom.component.vo.HrAttendanceInfo;
import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseIsolationHelper;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment;
import com.talrenor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/** An isolated enterprise keeps only its own people; its watermark; the attendance notes of its people. */
@RunWith(RobolectricTestRunner.class)
// The watermark is sized from the measured text, which the legacy graphics leave at zero.
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class EnterpriseIsolationTest {
    private Context context;
    /**
     * Created fresh in setUp; its constructor points ServerUrls.SERVER_SETTING at this server's
     * port, so every app request in the test lands here.
     */
    private EnterpriseTestSupport.LocalServer server;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        EnterpriseTestSupport.signIn(context);
        // Every path gets an empty reply: these tests check local state, and the server only keeps
        // requests from leaving the machine.
        server = new EnterpriseTestSupport.LocalServer((path, body) -> "");
    }

    @After
    public void tearDown() {
        // The server is stopped before reset so that its system property is cleared even if reset
        // fails.
        server.close();
        EnterpriseTestSupport.reset(context);
    }

    @Test
    public void isolationRemovesTheFriendsOutsideTheEnterpriseAndKeepsItsPeople() {
        joinEnterprise(context);
        // The isolation flag must be on for EA before the pruning call below.
        EnterprisePreferences.getInstance(context).setIsolation(EA, true);
        member(context, "20000001", "Amy");
        // Amy gets an enabled account in EA, which makes her one of the enterprise's people; Bob
        // is stored only as a plain member with no enterprise account.
        EnterpriseAccountInfo amyInAcme = new EnterpriseAccountInfo("20000001", EA);
        amyInAcme.enabled = true;
        amyInAcme.displayName = "Amy";
        MemberManager.getInstance().updateEnterpriseAccounts(context, "20000001", Collections.singletonList(amyInAcme));
        member(context, "20000002", "Bob");

        AccountManager2 accounts = AccountManager2.getInstance();
        // A precondition check: joinEnterprise must already have made the signed-in user an
        // enterprise account.
        assertTrue(accounts.isEnterpriseAccount(context));
        EnterpriseIsolationHelper.INSTANCE.deleteNotSameEnterpriseMemberAndChatRoom(context, accounts.getEnterpriseId(context), false, false);

        assertNotNull(MemberManager.getInstance().getMemberByUserId2(context, "20000001"));
        // Amy survives because she belongs to EA; Bob is deleted because he belongs to no
        // enterprise.
        assertNull(MemberManager.getInstance().getMemberByUserId2(context, "20000002"));
    }

    @Test
    public void theAddressBookCarriesTheWatermarkTheEnterpriseSyncSets() throws Exception {
        joinEnterprise(context);
        // The sync payload turns the watermark on with isWatermark "Y" and carries its text in
        // eawatermarkText.
        ContactSyncCallback.syncEnterpriseAccounts(context, new JSONObject("{\"eaCount\":\"1\",\"eaList\":[{\"eaUserId\":\""
                + EA + "\",\"eaName\":\"ACME\",\"userStatus\":\"1\",\"isWatermark\":\"Y\",\"eawatermarkText\":\"ACME Confidential\"}]}"));
        // The stored text is checked before any screen opens, so a failure here points at the sync
        // rather than the view.
        assertEquals("ACME Confidential", AccountManager2.getInstance().findWatermarkText(context));

        MessagePlus activity = openMain();
        Bundle args = new Bundle();
        args.putString(EnterpriseAddressBookFragment.BUNDLE_KEY_ENTERPRISE_USERID, EA);
        EnterpriseAddressBookFragment book = open(activity, EnterpriseAddressBookFragment.class, args);

        WatermarkView mask = book.requireView().findViewById(R.id.maskView);
        // The mask becomes visible only after the app's own threads finish, so this polls the
        // looper instead of asserting at once.
        waitFor(() -> mask.getVisibility() == View.VISIBLE);
        assertTrue(mask.getText().toString().contains("ACME Confidential"));
    }

    @Test
    public void withoutAWatermarkTheMaskStaysHidden() {
        joinEnterprise(context);
        // No sync has run, so EA has no stored watermark text.
        assertNull(AccountManager2.getWatermarkText(context, EA));
        WatermarkView mask = new WatermarkView(context, null);
        mask.applyWatermark(new View(context), EA, 0xff000000);
        // With no text for EA, applyWatermark leaves the mask GONE.
        assertEquals(View.GONE, mask.getVisibility());
    }

    @Test
    public void anAttendanceNoteShowsTheNameAndTheTimesOfItsAbsence() {
        // The deprecated Date constructor takes year minus 1900 and a zero-based month, so this is
        // 1 May 2024 09:00 in the default time zone.
        long start = new Date(2024 - 1900, 4, 1, 9, 0).getTime();
        long sameDayEnd = new Date(2024 - 1900, 4, 1, 18, 0).getTime();
        long nextDayEnd = new Date(2024 - 1900, 4, 2, 18, 0).getTime();
        // The expected strings use the same default time zone as the dates, so the assertions hold
        // in any zone.
        SimpleDateFormat hours = new SimpleDateFormat("HH:mm", Locale.TAIWAN);
        SimpleDateFormat days = new SimpleDateFormat("MM/dd HH:mm", Locale.TAIWAN);

        // Start and end fall on the same day, so only hours are shown, giving "Amy (09:00 ~
        // 18:00)"; the next line spans two days and gives "Amy (05/01 09:00 ~ 05/02 18:00)".
        assertEquals("Amy (" + hours.format(new Date(start)) + " ~ " + hours.format(new Date(sameDayEnd)) + ")",
                HrAttendanceInfoHelper.INSTANCE.getDisplayMessage(context, info(start, sameDayEnd, false)));
        assertEquals("Amy (" + days.format(new Date(start)) + " ~ " + days.format(new Date(nextDayEnd)) + ")",
                HrAttendanceInfoHelper.INSTANCE.getDisplayMessage(context, info(start, nextDayEnd, false)));
        // Off hours: the off-hours words alone.
        assertEquals(context.getString(R.string.hr_off_hours),
                HrAttendanceInfoHelper.INSTANCE.getDisplayMessage(context, info(start, sameDayEnd, true)));
        // Without times, the name alone.
        assertEquals("Amy", HrAttendanceInfoHelper.INSTANCE.getDisplayMessage(context,
                new HrAttendanceInfo(EA, 1, "Amy", null, null, null, null, false, false, false)));
    }

    @Test
    public void theAnsweringNoteJoinsTheMachinesTextTheAbsenceAndTheCustomerNote() {
        HrAttendanceInfo offHours = new HrAttendanceInfo(EA, 4, "Amy", null, null, "call back", null, true, true, false);
        // The expected text is the machine's text, a space, a line holding a dash, the off-hours
        // words, and the customer note in brackets.
        assertEquals("Away \n-\n" + context.getString(R.string.hr_off_hours) + "\n(call back)",
                HrAttendanceInfoHelper.INSTANCE.getAlertMessage(context, offHours, "Away"));
        // Not an answering-machine note: the machine's text as it is.
        assertEquals("Away", HrAttendanceInfoHelper.INSTANCE.getAlertMessage(context, null, "Away"));
    }

    /**
     * Builds a note for Amy in EA, with times passed as decimal strings of epoch milliseconds;
     * only the times and the off-hours flag vary.
     */
    private static HrAttendanceInfo info(long start, long end, boolean offHours) {
        return new HrAttendanceInfo(EA, 1, "Amy", String.valueOf(start), String.valueOf(end), null, null, false, offHours, false);
    }
}
