/*
 * Drives the red envelope send screens under Robolectric through PayTestSupport. PayTestSupport
 * binds an account, opens fragments, answers each pay request by its name from the replies map and
 * records each request body so a test can read it with request(). Each test queues replies before
 * the click that sends the request, then waits for the next screen or dialog. It finally checks
 * the JSON that was sent. setUp binds the account as "PR", and the last two tests change that
 * stored state before they start.
 */
package com.ixvinix.talrenor.ui.soltarel;

import static com.ixvinix.talrenor.ui.soltarel.PayTestSupport.dialogSaying;
import static com.ixvinix.talrenor.ui.soltarel.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.ixvinix.talrenor.preference.FinancePreferences;
import com.ixvinix.talrenor.ui.chatroom.component.MediaMenuItem;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.MultiRedEnvelopeFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.P2PRedEnvelopeFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment;
import com.talrenor.R;
import com.talrenor.databinding.FragmentMultiRedEnvelopeBinding;
import com.talrenor.databinding.FragmentP2pRedEnvelopeBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.ChatRoom;

/** Sending red envelopes from a chat: one to a friend, several to a group, and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeTest {

    /**
     * The friend's user id. The one-to-one room is found or created for it, and the create request
     * must name it as receiveUserId.
     */
    private static final String FRIEND = "20000002";
    private final PayTestSupport support = new PayTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        // Every test starts from an account of type "PR"; withoutABoundAccountTheSendScreenCloses
        // rebinds it as "N".
        support.bindAccount("PR");
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /**
     * Opens the one-to-one send screen. The room for FRIEND is looked up or created first, because
     * the screen receives only the room's id.
     */
    private P2PRedEnvelopeFragment openToFriend() {
        ChatRoom room = ChatRoomManager.getInstance().findOrCreateRoom(support.context, FRIEND, null);
        Bundle args = new Bundle();
        args.putString(P2PRedEnvelopeFragment.BUNDLE_KEY_CHAT_ROOM_ID, room.id);
        return support.open(P2PRedEnvelopeFragment.class, args);
    }

    @Test
    public void anEnvelopeToAFriendIsCreatedAndItsPayPageOpens() {
        // The reply must be queued before the send click, since that click sends the create
        // request.
        support.replies.put("PayCreate", PayTestSupport.PAY_PAGE);
        P2PRedEnvelopeFragment screen = openToFriend();
        FragmentP2pRedEnvelopeBinding binding = screen.getBinding();
        // With no amount entered, sending is disabled.
        assertFalse(binding.sendBtn.isEnabled());

        binding.moneyEdit.setText("1000");
        binding.msgEdit.setText("Happy new year");
        // The amount field regroups its own text, so 1000 reads back as "1,000". The create
        // request still carries the plain number 1000.
        assertEquals("1,000", binding.moneyEdit.getText().toString());
        assertTrue(binding.sendBtn.isEnabled());
        binding.sendBtn.performClick();

        // The pay page appears asynchronously. Waiting for its view as well keeps page.binding
        // from being read before it exists.
        waitFor(() -> support.shown() instanceof SoltaRelWebViewFragment && support.shown().getView() != null);
        SoltaRelWebViewFragment page = (SoltaRelWebViewFragment) support.shown();
        assertEquals(SoltaRelWebViewFragment.TYPE_RED_ENVELOPE, page.fragmentType);
        waitFor(() -> shadowOf(page.binding.webView).getLastLoadedUrl() != null);
        // The web view must have loaded the pay address with its Authorization and data query
        // parameters.
        assertTrue(shadowOf(page.binding.webView).getLastLoadedUrl().startsWith("http://127.0.0.1:1/pay?Authorization=tok&data=d1"));
        String create = support.request("PayCreate");
        // One envelope to one friend: type 1, the friend as receiver, the full amount, a count of
        // 1 and the message as display text.
        assertTrue(create, create.contains("\"transferType\":\"1\"") && create.contains("\"receiveUserId\":\"" + FRIEND + "\"")
                && create.contains("\"totalAmount\":1000") && create.contains("\"toNum\":1")
                && create.contains("\"transferDisplay\":\"Happy new year\""));
    }

    @Test
    public void aGroupEnvelopeIsSplitByTheServerInLuckyModeAndMultipliedInNormalMode() {
        // Group G1 must exist locally before the screen opens, since the screen is given only the
        // group's id.
        ChatRoomManager.getInstance().createChatRoom(support.context, "Team", "", null, "G1", null, Arrays.asList(FRIEND, "20000003"));
        support.replies.put("PayCreate", PayTestSupport.PAY_PAGE);
        Bundle args = new Bundle();
        args.putString(MultiRedEnvelopeFragment.BUNDLE_KEY_GROUP_ID, "G1");
        MultiRedEnvelopeFragment screen = support.open(MultiRedEnvelopeFragment.class, args);
        FragmentMultiRedEnvelopeBinding binding = screen.getBinding();

        binding.moneyEdit.setText("100");
        binding.countEdit.setText("3");
        // In the default mode the button shows the entered total as is: 100.
        assertEquals(screen.getString(R.string.send_red_envelope_send, 100), binding.sendBtn.getText().toString());
        binding.normalButton.performClick();
        // Normal mode treats the amount as the amount per envelope, so the total becomes 100 × 3 =
        // 300.
        assertEquals(screen.getString(R.string.send_red_envelope_send, 300), binding.sendBtn.getText().toString());
        binding.countEdit.setText("0");
        // A count of 0 is cleared from the field, which leaves no count and disables sending.
        assertEquals("", binding.countEdit.getText().toString());
        assertFalse(binding.sendBtn.isEnabled());
        // A valid count of 3 is entered again so that the send click is allowed.
        binding.countEdit.setText("3");
        binding.sendBtn.performClick();

        waitFor(() -> support.shown() instanceof SoltaRelWebViewFragment);
        String create = support.request("PayCreate");
        // The request carries the multiplied total 300, the count 3 and subtype "1" for normal
        // mode.
        assertTrue(create, create.contains("\"groupId\":\"G1\"") && create.contains("\"transferSubType\":\"1\"")
                && create.contains("\"totalAmount\":300") && create.contains("\"toNum\":3"));
    }

    @Test
    public void theServersRefusalsAreShownAndADeviceRefusalRemovesTheAccountForANewOne() {
        P2PRedEnvelopeFragment screen = openToFriend();
        FragmentP2pRedEnvelopeBinding binding = screen.getBinding();
        // One amount serves both attempts below; only the queued reply changes between the clicks.
        binding.moneyEdit.setText("10");

        // A result of 87 must raise the low-permission dialog. Dismissing it leaves the send
        // screen ready for the next click.
        support.replies.put("PayCreate", "{\"result\":\"87\"}");
        binding.sendBtn.performClick();
        dialogSaying(screen.getString(R.string.finance_error_low_permission)).dismiss();

        support.replies.put("PayCreate", "{\"result\":\"93\"}");
        // A result of 93 leads, once the user accepts, to cancelling the binding. Replies for the
        // cancel and the binding query are therefore queued before the click.
        support.replies.put("PayCancelBinding", "{\"result\":\"00\"}");
        support.replies.put("PayQueryBinding", "{\"result\":\"00\",\"accountType\":\"N\",\"msisdnexist\":\"Y\",\"isSameBindingDevice\":\"Y\"}");
        binding.sendBtn.performClick();
        dialogSaying(screen.getString(R.string.account_device_check_fail_message))
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // Accepting ends on the account setup screen, and the cancel request must have been sent.
        waitFor(() -> support.shown() instanceof AccountSetupFragment);
        assertNotNull(support.request("PayCancelBinding"));
    }

    @Test
    public void theChatsEnvelopeFirstAsksForTheBindingWhenNoneIsStored() {
        // no wallet page has stored a binding yet
        FinancePreferences.getInstance(support.context).preferences.edit().remove("BINDING_ACCOUNT_TYPE").commit();
        // With no stored account type, opening the envelope from the chat must ask the server for
        // the binding. Here it is answered with PayTestSupport.BINDING_PR.
        support.replies.put("PayQueryBinding", PayTestSupport.BINDING_PR);
        MemberManager.getInstance().createMember(support.context, FRIEND, 7, 1, "912345678", false, 0, null,
                "domain", "10.0.0.1", "Friend", 1, "", "20240101120000", "Friend", 2.5f, true);
        Bundle args = new Bundle();
        args.putString("user_id", FRIEND);
        ChatRoomFragment chat = support.open(ChatRoomFragment.class, args);
        // The menu click needs the chat's room, which is set up asynchronously.
        waitFor(() -> chat.getCurrentChatRoom() != null);

        chat.mediaMenuClickListener.onMediaMenuClick(chat.requireView(), MediaMenuItem.RED_ENVELOPE.getId());
        waitFor(() -> support.shown() instanceof P2PRedEnvelopeFragment);
        // Running the remaining main-thread work shows that the send screen stays open once the
        // binding reply is handled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(support.shown() instanceof P2PRedEnvelopeFragment);
        // The binding query must have been sent.
        assertNotNull(support.request("PayQueryBinding"));
    }

    @Test
    public void withoutABoundAccountTheSendScreenCloses() {
        // Rebinding as "N" overrides setUp's "PR". The send screen must then close by itself.
        support.bindAccount("N");
        ChatRoom room = ChatRoomManager.getInstance().findOrCreateRoom(support.context, FRIEND, null);
        Bundle args = new Bundle();
        args.putString(P2PRedEnvelopeFragment.BUNDLE_KEY_CHAT_ROOM_ID, room.id);
        support.open(P2PRedEnvelopeFragment.class, args);
        waitFor(() -> !(support.shown() instanceof P2PRedEnvelopeFragment));
    }
}
