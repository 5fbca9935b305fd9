/*
 * Robolectric tests of EnterpriseAddressBookFragment and of a FindFriendAndColleaguesFragment
 * subclass, backed by a local server that answers address book queries. Each test opens the main
 * screen and a fragment with address book arguments, waits for rows built from the server's reply,
 * and clicks them. row() finds rows by their name text, and the dial choices are read from the
 * shadow of the latest AlertDialog. Chooser keeps whatever done() receives so the last test can
 * check it.
 */
package com.ixvinix.talrenor.ui.enterprise;

import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.EA;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.idle;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.joinEnterprise;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.open;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.openMain;
import static com.ixvinix.talrenor.ui.enterprise.EnterpriseTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable;
import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment;
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The enterprise address book: browsing, searching, the dial choices, and colleagues picked from it. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseAddressBookTest {
    /** Page 1 of the address book: Amy (a +886 number and an extension with a "#") and Bob (nothing to dial). */
    private static final String CONTACTS = "{\"totalRecs\":2,\"showTagById\":\"N\",\"msisdnOn\":\"1\",\"contacts\":["
            + "{\"name\":\"Amy Chen\",\"muserId\":\"20000001\",\"department\":\"Sales\",\"showMsisdn\":\"1\","
            + "\"countryCode\":\"+886\",\"msisdn\":\"912345678\",\"extension\":\"100#234\",\"status\":\"1\"},"
            + "{\"name\":\"Bob Lin\",\"muserId\":\"20000002\",\"department\":\"Sales\",\"showMsisdn\":\"0\",\"status\":\"1\"}]}";
    /**
     * Pages after the first get null contacts with the same total, which ends paging.
     */
    private static final String NO_MORE = "{\"totalRecs\":2,\"contacts\":null}";

    private Context context;
    private EnterpriseTestSupport.LocalServer server;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        // Signing in comes first, before the server is started.
        EnterpriseTestSupport.signIn(context);
        // The address book pages: page 1 holds the contacts, later pages end the list.
        server = new EnterpriseTestSupport.LocalServer((path, body) ->
                path.endsWith("queryAddressBook") ? (body.contains("page=1&") || body.endsWith("page=1") ? CONTACTS : NO_MORE) : "");
    }

    @After
    public void tearDown() {
        server.close();
        // Resets the shared test state so the next test starts fresh.
        EnterpriseTestSupport.reset(context);
    }

    @Test
    public void searchingTheAddressBookListsTheColleaguesTheServerFinds() throws Exception {
        MessagePlus activity = openMain();
        EnterpriseAddressBookFragment fragment = open(activity, EnterpriseAddressBookFragment.class, addressBookOf(null));

        EditText editor = fragment.requireView().findViewById(R.id.searchEditor);
        editor.setText("Amy");
        // The search runs on the keyboard's search action, not on typing.
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecyclerView list = fragment.requireView().findViewById(R.id.listView);
        // Amy also appears on the unfiltered first page, so the server must also have seen
        // keyword=Amy for the row to count as a search result.
        waitFor(() -> row(list, "Amy Chen") != null && server.received("/queryAddressBook", "keyword=Amy"));
        View amy = row(list, "Amy Chen");
        // A +886 number is shown in its local form.
        assertEquals("0912345678", ((TextView) amy.findViewById(R.id.msidnTextView)).getText().toString());
        // Bob's entry has no number and showMsisdn "0", and his number field is GONE.
        assertEquals(View.GONE, row(list, "Bob Lin").findViewById(R.id.msidnTextView).getVisibility());
    }

    @Test
    public void aContactIsDialledByItsLocalNumberOrTheExtensionAfterTheHash() throws Exception {
        MessagePlus activity = openMain();
        EnterpriseAddressBookFragment fragment = open(activity, EnterpriseAddressBookFragment.class,
                addressBookOf(new SelectOption(EnterpriseAddressBookFragment.SELECT_TYPE_CPBX)));
        RecyclerView list = fragment.requireView().findViewById(R.id.listView);
        // Waiting for Bob, the second entry, makes sure both rows are drawn.
        waitFor(() -> row(list, "Bob Lin") != null);

        row(list, "Amy Chen").performClick();
        // Idling lets the dialog appear before it is read.
        idle();
        ShadowAlertDialog choices = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Country code "+886" with "912345678" gives "0912345678", and extension "100#234" gives
        // "234", the part after the "#".
        assertArrayEquals(new CharSequence[]{"0912345678", "234"}, choices.getItems());

        // Nothing to dial: a notice instead of an empty choice.
        row(list, "Bob Lin").performClick();
        idle();
        // Bob has nothing to dial, so the latest dialog shows the no_phone_to_call message.
        assertEquals(context.getString(R.string.no_phone_to_call),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void colleaguesAreChosenFromTheJoinedEnterprisesAddressBook() throws Exception {
        // Joins an enterprise first, so the chooser has an enterprise whose address book it can
        // show.
        joinEnterprise(context);
        MessagePlus activity = openMain();
        // Opened with an empty bundle; the select option comes from Chooser's override.
        Chooser chooser = open(activity, Chooser.class, new Bundle());

        TabLayout tabs = chooser.requireView().findViewById(R.id.tabLayout);
        // The colleague tab appears once an enterprise with an open address book is known.
        waitFor(() -> tabs.getVisibility() == View.VISIBLE);
        // Selects the first tab, whose colleague list is the eaList read below.
        tabs.getTabAt(0).select();

        RecyclerView list = chooser.requireView().findViewById(R.id.eaList);
        waitFor(() -> row(list, "Amy Chen") != null);
        row(list, "Amy Chen").performClick();
        idle();
        // Done hands the selection to Chooser.done.
        chooser.requireView().findViewById(R.id.done).performClick();

        assertNotNull(chooser.chosen);
        assertEquals(1, chooser.chosen.size());
        // Amy's muserId, 20000001, becomes the chosen member's userId.
        assertEquals("20000001", chooser.chosen.get(0).userId);
    }

    private static Bundle addressBookOf(SelectOption option) {
        // EA is the enterprise id from EnterpriseTestSupport. The option is added only when given,
        // so null opens the book with no select option, as the search test does.
        Bundle args = new Bundle();
        args.putString(EnterpriseAddressBookFragment.BUNDLE_KEY_ENTERPRISE_USERID, EA);
        if (option != null) {
            args.putParcelable(EnterpriseAddressBookFragment.BUNDLE_KEY_SELECT_OPTION, option);
        }
        return args;
    }

    /** The shown row whose name is the given one, or null. */
    private static View row(RecyclerView list, String name) {
        // Only laid-out children are searched, so the result is null until the row is drawn;
        // callers wait on it.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView nameView = child.findViewById(R.id.nameTextView);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return child;
            }
        }
        return null;
    }

    /** A multi-select chooser on the shared screen, as the invite screens of groups and chats are. */
    public static class Chooser extends FindFriendAndColleaguesFragment {
        /**
         * Null until done() is called, then the list exactly as passed.
         */
        List<? extends MemberInfoParcelable> chosen;

        @Override
        public SelectOption getSelectOption() {
            // Multi-select; the other values are used as they stand.
            return new SelectOption(EnterpriseAddressBookFragment.SELECT_TYPE_MULTI, 1, 30, "max", false);
        }

        /**
         * Left empty, so nothing happens on ready.
         */
        @Override
        public void ready() {
        }

        /**
         * Left empty, so nothing happens on back.
         */
        @Override
        public void backPressed() {
        }

        @Override
        public void done(List<? extends MemberInfoParcelable> selectedMembers) {
            chosen = selectedMembers;
        }
    }
}
