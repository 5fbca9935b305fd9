/*
 * Puts one case message into the chat with the service circle account and checks what each answer
 * button sends. Both tests build the chat through caseRow and set the CelebrityCaseProcess reply
 * beforehand. The user here is a fan, so setUp signs in and resets but does not make the user
 * manage the account. One test expects no dialog after a success; the other expects the server's
 * refusal text in a dialog.
 */
package com.ixvinix.talrenor.ui.servicecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.Message2;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;
import app.util.CommonUtils2;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.talrenor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/**
 * Customer case handling: in the chat with an official account, a case message asks whether the
 * problem is solved; the fan's answer goes to the server for that message and account.
 */
@RunWith(RobolectricTestRunner.class)
public class CaseHandlingTest {
    /**
     * The application context Robolectric provides, used by the support helpers.
     */
    private Context context;
    /**
     * Created last in setUp, so it points the server setting at its own port. tearDown closes it
     * before the shared state is reset.
     */
    private CircleTestSupport.LocalServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The first sign-in initialises AppPreferences2 for reset. The second sign-in stores the
        // user again after reset has cleared the preferences.
        CircleTestSupport.signIn(context);
        CircleTestSupport.reset(context);
        CircleTestSupport.signIn(context);
        server = new CircleTestSupport.LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
        CircleTestSupport.reset(context);
    }

    /** The account's chat, opened as the account page's chat button opens it, showing one case message. */
    private View caseRow(ChatRoomFragment[] chat) throws Exception {
        // The account is stored as a member before the chat opens, so the chat room can be built
        // for a known user.
        CircleTestSupport.member(context, CircleTestSupport.ACCOUNT, "Shop");
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putBoolean("request_from_inside", true);
        bundle.putString("user_id", CircleTestSupport.ACCOUNT);
        CommonUtils2.showFragmentByClass(fm, ChatRoomFragment.class, R.id.fragmentArea, bundle, 1);
        // The chat fragment is found by its class-name tag. The wait ends only when the fragment
        // exists, its room exists and it has finished loading its state, because the message below
        // needs the room's id.
        CircleTestSupport.waitFor(() -> {
            chat[0] = (ChatRoomFragment) fm.findFragmentByTag(ChatRoomFragment.class.getName());
            return chat[0] != null && chat[0].getCurrentChatRoom() != null && chat[0].hasLoadedState;
        });
        // The account is both the sender and the second user field, so the message reads as coming
        // from the account.
        String from = CircleTestSupport.ACCOUNT;
        // The id "tx-case" is what the answer must send as msgId. The content's text is what the
        // row must show, and its empty answer field leaves the question unanswered.
        Message2 message = new Message2("tx-case", "@casefunction?", "@sent?", from, "key",
                "{\"text=\":\"Was your problem solved?\",\"qnranswer=\":\"\"}", chat[0].getCurrentChatRoom().id, from, 1,
                false, null, null, null, null, null, null,
                new BinaryField(false, false, "N", "N", "Y", false, "N", false, false),
                new RoomFlagUpdate(null, String.valueOf(System.currentTimeMillis()), CircleTestSupport.ME, null, null),
                new MessageAttachment(null, null, null, null, null, 0),
                new CelebrityField(null, null, null, null));
        // The adapter's data is replaced by this one message, so position 0 is the case message.
        chat[0].getAdapter().setData(Collections.singletonList(message));
        // The row is built straight from the adapter with a throwaway parent list. Clicks on its
        // buttons go through the listeners the adapter sets.
        View row = chat[0].getAdapter().getView(0, null, new ListView(activity));
        assertEquals("Was your problem solved?", ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());
        return row;
    }

    @Test
    public void theFansAnswerIsSentForTheMessageAndTheAccount() throws Exception {
        // A success reply with an empty text.
        server.reply("CelebrityCaseProcess", "{\"result\":\"00\",\"text\":\"\"}");
        ChatRoomFragment[] chat = new ChatRoomFragment[1];
        View row = caseRow(chat);

        // The solved button sends action "F" for this message, the account and this user as the
        // fan.
        row.findViewById(R.id.btnSolved).performClick();
        CircleTestSupport.waitFor(() -> server.count("CelebrityCaseProcess") == 1);
        JSONObject request = server.last("CelebrityCaseProcess");
        assertEquals("tx-case", request.getString("msgId"));
        assertEquals(CircleTestSupport.ACCOUNT, request.getString("celebrityUid"));
        assertEquals("F", request.getString("action"));
        assertEquals(CircleTestSupport.ME, request.getString("fansId"));
        // The pause and idle let the reply be handled on the main looper before checking that no
        // dialog is left showing.
        Thread.sleep(200);
        CircleTestSupport.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(dialog != null && dialog.isShowing());
    }

    @Test
    public void aRefusedAnswerShowsTheServersText() throws Exception {
        // A refusal: result "05" with a text meant for the user.
        server.reply("CelebrityCaseProcess", "{\"result\":\"05\",\"text\":\"Case already closed\"}");
        ChatRoomFragment[] chat = new ChatRoomFragment[1];
        View row = caseRow(chat);

        // The real-person button answers with action "P".
        row.findViewById(R.id.btnRealPerson).performClick();
        // The refusal shows the server's text in a dialog.
        CircleTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Case already closed".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("P", server.last("CelebrityCaseProcess").getString("action"));
    }
}
