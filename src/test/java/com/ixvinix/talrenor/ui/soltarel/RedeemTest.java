/*
 * Tests redeeming through SoltaRelOperationHelper. The helper is built on a plain fragment that is
 * placed in the fragment area under ChatRoomFragment's class name as its tag. redeemTransfer sends
 * PayTransfer, and the reply decides whether the redeem dialog with the amount or a message dialog
 * appears. Both lead to the details screen, which sends PayQueryDetail. setUp builds the helper
 * only after the fragment is committed, and tearDown releases the helper before the support's own
 * teardown.
 */
package com.ixvinix.talrenor.ui.soltarel;

import static com.ixvinix.talrenor.ui.soltarel.PayTestSupport.dialogSaying;
import static com.ixvinix.talrenor.ui.soltarel.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelOperationHelper;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.RedEnvelopeDetailsFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.RedEnvelopeRedeemDialogFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.ChatRoomManager;
import app.chat.ChatRoom;

import static org.robolectric.Shadows.shadowOf;

/** Redeeming a red envelope of a chat message, and an envelope already emptied. */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest {

    private static final String FRIEND = "20000002";
    /**
     * The detail reply for T1: a one-to-one envelope of 88 from FRIEND, taken in full by a single
     * receiver, so the details list has one row.
     */
    private static final String DETAIL = "{\"result\":\"00\",\"transferId\":\"T1\",\"transferDisplay\":\"Best wishes\","
            + "\"transferType\":\"1\",\"transferSubType\":\"1\",\"transferDirection\":\"R\",\"transferStatus\":\"3\","
            + "\"screenDisplayStatus\":\"O\",\"totalAmount\":88,\"receiveAmount\":88,\"createUserId\":\"" + FRIEND + "\","
            + "\"createNickName\":\"Amy\",\"toNum\":1,\"receiveNum\":1,\"createTime\":\"20240301110000\","
            + "\"list\":[{\"receiveUserId\":\"10000001\",\"receiveNickname\":\"Me\",\"amount\":88,\"receiveTime\":\"20240301120000\"}]}";

    private final PayTestSupport support = new PayTestSupport();
    private SoltaRelOperationHelper helper;
    private ChatRoom room;

    @Before
    public void setUp() throws Exception {
        support.setUp();
        // The account is bound as "R" for both tests.
        support.bindAccount("R");
        room = ChatRoomManager.getInstance().findOrCreateRoom(support.context, FRIEND, null);
        Fragment chat = new Fragment();
        // commitNow attaches the fragment before the helper is built on it.
        support.activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentArea, chat, ChatRoomFragment.class.getName()).commitNow();
        helper = new SoltaRelOperationHelper(chat);
    }

    @After
    public void tearDown() {
        // The helper is released first, while the support's activity still exists.
        helper.release();
        support.tearDown();
    }

    @Test
    public void aRedeemedEnvelopeShowsItsAmountAndLeadsToItsDetails() {
        support.replies.put("PayTransfer", "{\"result\":\"00\",\"text\":\"ok\",\"createUserId\":\"" + FRIEND + "\","
                + "\"createNickName\":\"Amy\",\"groupId\":\"\",\"amount\":88,\"screenDisplayStatus\":\"O\"}");
        // The detail reply is queued up front, because the details screen sends its query only
        // after the user's click.
        support.replies.put("PayQueryDetail", DETAIL);

        // Of "M1,T1", the request is expected to carry T1 as its transferId.
        helper.redeemTransfer("M1,T1", room);

        waitFor(() -> support.activity.getSupportFragmentManager()
                .findFragmentByTag(RedEnvelopeRedeemDialogFragment.class.getName()) != null);
        RedEnvelopeRedeemDialogFragment redeemed = (RedEnvelopeRedeemDialogFragment) support.activity
                .getSupportFragmentManager().findFragmentByTag(RedEnvelopeRedeemDialogFragment.class.getName());
        // Pending main-thread work runs before the dialog's views are read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = redeemed.getDialog();
        // The amount 88 from the reply is shown as is, with no grouping for a number this small.
        assertEquals("88", ((TextView) dialog.findViewById(R.id.amountTextView)).getText().toString());
        assertTrue(support.request("PayTransfer").contains("\"transferId\":\"T1\""));

        dialog.findViewById(R.id.redEnvelopLayout).performClick();
        // The details screen loads its transaction asynchronously, so both the adapter and its
        // transaction are awaited before receivers is read.
        waitFor(() -> support.shown() instanceof RedEnvelopeDetailsFragment
                && ((RedEnvelopeDetailsFragment) support.shown()).adapter != null
                && ((RedEnvelopeDetailsFragment) support.shown()).adapter.transaction != null);
        RedEnvelopeDetailsFragment details = (RedEnvelopeDetailsFragment) support.shown();
        // One receiver, matching the single entry in DETAIL's list.
        assertEquals(1, details.adapter.receivers.size());
        assertTrue(support.request("PayQueryDetail").contains("\"transferId\":\"T1\""));
        // the header's arc is drawn by its layout (a layout without a background is skipped)
        waitFor(() -> details.adapter.arcScrollHeader != null);
        // The header must be drawn, not skipped.
        assertFalse(details.adapter.arcScrollHeader.willNotDraw());
    }

    @Test
    public void anEmptiedGroupEnvelopeSaysSoAndOffersItsDetails() {
        // A result of 83 shows the reply's text in a dialog instead of the redeem dialog, and
        // accepting that dialog opens the details.
        support.replies.put("PayTransfer", "{\"result\":\"83\",\"text\":\"All taken\",\"groupId\":\"G1\",\"screenDisplayStatus\":\"E\"}");
        support.replies.put("PayQueryDetail", DETAIL);

        helper.redeemTransfer("M1,T1", room);

        dialogSaying("All taken").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> support.shown() instanceof RedEnvelopeDetailsFragment);
    }
}
