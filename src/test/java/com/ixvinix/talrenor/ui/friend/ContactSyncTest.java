/*
 * Checks the phone-book import in two ways. A provider registered under the contacts authority
 * serves four fixed rows, and ContactManager is expected to turn them into two normalised
 * contacts. After a sync, the friend tab's contact button must open a list built from those
 * contacts. setUp signs in, wipes shared state and registers the provider before each test, and
 * tearDown wipes it again.
 */
package com.ixvinix.talrenor.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.recyclerview.widget.RecyclerView;

import app.account.ContactManager;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.model.main.ContactPerson;
import com.ixvinix.talrenor.preference.RegisterPreferences;
import com.ixvinix.talrenor.ui.friend.fragment.ContactListFragment;
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The phone book read into contacts, and the contact list the friend tab's contact button opens. */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {
    private Context context;

    /** A stand-in for the device's contacts provider: the phone book rows a test puts in. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Each row holds CONTACT_ID, DISPLAY_NAME and NUMBER in that order, matching the cursor's
         * columns. Row 3 has only four digits and row 4 repeats row 1's number, which is how four
         * rows become the two contacts the first test expects.
         */
        static final Object[][] ROWS = {
                {1, "Amy", "+886 912-345-678"},
                {2, "Ben", "0912 888 777"},
                {3, "Short", "12-34"},
                {4, "Amy again", "+886 912-345-678"},
        };

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri, projection, selection and sort order are all ignored, so every query gets
            // the same four rows in ROWS order.
            MatrixCursor cursor = new MatrixCursor(new String[] {
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The first signIn runs AppPreferences2.init before reset touches
        // AppPreferences2.messagePrefs. reset clears those preferences, including the aKey signIn
        // wrote, so signIn runs again after it.
        FriendTestSupport.signIn(context);
        FriendTestSupport.reset(context);
        FriendTestSupport.signIn(context);
        // Registers PhoneBook under ContactsContract.AUTHORITY, so contact queries made during the
        // test reach ROWS.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // ContactManager.getInstance() is one shared instance across tests, so it is cleared
        // before each one.
        ContactManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        FriendTestSupport.reset(context);
    }

    @Test
    public void phoneBookNumbersAreNormalisedShortOnesDroppedAndEachNumberReadOnce() {
        List<ContactPerson> contacts = ContactManager.getInstance().loadContacts(context, true);
        // Four rows in, two out: "12-34" is dropped as too short, and "Amy again" is dropped
        // because its number was already read.
        assertEquals(2, contacts.size());
        // Spaces and dashes are stripped and the leading plus is kept, so "+886 912-345-678"
        // becomes "+886912345678"; msisdn9 holds its last nine digits.
        assertEquals("+886912345678", contacts.get(0).msisdn);
        assertEquals("912345678", contacts.get(0).msisdn9);
        // The first row with a number wins, so the name is "Amy", not "Amy again".
        assertEquals("Amy", contacts.get(0).nickName);
        // A local number keeps its leading zero in msisdn, while msisdn9 is again the last nine
        // digits, "912888777".
        assertEquals("0912888777", contacts.get(1).msisdn);
        assertEquals("912888777", contacts.get(1).msisdn9);
    }

    @Test
    public void theContactButtonOpensTheSyncedPhoneBook() throws Exception {
        // The agreement is stored before syncContacts runs.
        RegisterPreferences.getInstance(context).setAgreeSyncContact(true);
        ContactManager.getInstance().syncContacts(context);
        MessagePlus activity = FriendTestSupport.openFriendTab();
        FriendListFragment friends = FriendTestSupport.shown(activity, FriendListFragment.class);
        friends.getBinding().contactListButton.performClick();
        // Runs the click's fragment transaction on the main looper before the contact list is
        // looked up.
        FriendTestSupport.idle();
        ContactListFragment contacts = FriendTestSupport.shown(activity, ContactListFragment.class);
        assertNotNull(contacts);
        RecyclerView list = contacts.getView().findViewById(R.id.listView);
        // Two contacts under their name headers ("A" and "B").
        FriendTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
    }
}
