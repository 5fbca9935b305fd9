/*
 * Opens PaymentFragment for a chat with FRIEND against PayTestSupport's server and checks the
 * transfer request it sends, the 24-byte message limit, and when the screen and the passbook note
 * field show. setUp stores a bound "R" account and bank code "012" before each test. A test that
 * needs other values changes them before calling open.
 */
package com.ixvinix.talrenor.ui.soltarel;

import static com.ixvinix.talrenor.ui.soltarel.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.ixvinix.talrenor.preference.FinancePreferences;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment;
import com.ixvinix.talrenor.ui.soltarel.transfer.fragment.PaymentFragment;
import com.talrenor.databinding.FragmentPaymentBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.ChatRoomManager;
import app.chat.ChatRoom;

/** Transferring money to a friend from a chat, and the limits of its message and passbook note. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private static final String FRIEND = "20000002";
    private final PayTestSupport support = new PayTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        // The screen needs a bound account; with "N" it closes itself, as the third test shows.
        support.bindAccount("R");
        // Bank "012" shows the passbook note field; "808" hides it, as the last test shows.
        FinancePreferences.getInstance(support.context).setBankCode("012");
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    private PaymentFragment open() {
        // The room is found or made for FRIEND, and its id is the only argument the screen gets.
        ChatRoom room = ChatRoomManager.getInstance().findOrCreateRoom(support.context, FRIEND, null);
        Bundle args = new Bundle();
        args.putString(PaymentFragment.BUNDLE_KEY_CHAT_ROOM_ID, room.id);
        return support.open(PaymentFragment.class, args);
    }

    @Test
    public void aTransferToTheChatsFriendIsCreatedAndItsPayPageOpens() {
        support.replies.put("PayCreate", PayTestSupport.PAY_PAGE);
        PaymentFragment screen = open();
        FragmentPaymentBinding binding = screen.binding;
        assertEquals(View.VISIBLE, binding.bankNoteLayout.getVisibility());

        binding.moneyEdit.setText("2500");
        binding.msgEdit.setText("rent");
        binding.bookNoteEdit.setText("March");
        // The amount is regrouped as it is typed, so "2500" shows as "2,500".
        assertEquals("2,500", binding.moneyEdit.getText().toString());
        assertTrue(binding.sendBtn.isEnabled());
        binding.sendBtn.performClick();

        // A "00" PayCreate reply opens the web view as a transfer.
        waitFor(() -> support.shown() instanceof SoltaRelWebViewFragment);
        assertEquals(SoltaRelWebViewFragment.TYPE_TRANSFER, ((SoltaRelWebViewFragment) support.shown()).fragmentType);
        String create = support.request("PayCreate");
        // totalAmount is sent as the number 2500, not the grouped text shown on screen.
        assertTrue(create, create.contains("\"transferType\":\"2\"") && create.contains("\"transferSubType\":\"3\"")
                && create.contains("\"receiveUserId\":\"" + FRIEND + "\"") && create.contains("\"totalAmount\":2500")
                && create.contains("\"transferDisplay\":\"rent\"") && create.contains("\"passbookNote\":\"March\""));
    }

    @Test
    public void theMessageKeepsToTwentyFourBytesWithWideCharactersCountingTwo() {
        FragmentPaymentBinding binding = open().binding;

        // 26 one-byte letters are cut to the first 24.
        binding.msgEdit.setText("abcdefghijklmnopqrstuvwxyz");
        assertEquals("abcdefghijklmnopqrstuvwx", binding.msgEdit.getText().toString());
        assertEquals("24/24", binding.msgCount.getText().toString());

        // 13 wide characters at two bytes each make 26 bytes, so the text is cut to 12 characters,
        // or 24 bytes.
        binding.msgEdit.setText("紅包紅包紅包紅包紅包紅包紅");
        assertEquals("紅包紅包紅包紅包紅包紅包", binding.msgEdit.getText().toString());
        assertEquals("24/24", binding.msgCount.getText().toString());
    }

    @Test
    public void withoutABoundAccountThePaymentScreenClosesItself() {
        support.bindAccount("N");
        open();
        // null shows the screen removed itself from R.id.fragmentArea.
        assertEquals(null, support.shown());
    }

    @Test
    public void thePassbookNoteIsOfferedOnlyForFubonAccounts() {
        FinancePreferences.getInstance(support.context).setBankCode("808");
        assertEquals(View.GONE, open().binding.bankNoteLayout.getVisibility());
    }
}
