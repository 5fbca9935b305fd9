/*
 * Drives the letter screens on a started MessagePlus activity, with a signed-in user, one friend
 * "10000001", two letter papers "L1" and "L2", and a local server that answers 404. Each test puts
 * a letter screen into R.id.fragmentArea, waits for the LetterEditorFragment it shows with the
 * greeting already written, types and presses send, then checks the result through the
 * preferences, MessageDao or ScheduleMessageDao. The helpers enforce an order of steps: editor
 * must finish waiting for the greeting before write appends text and waits for the editor to
 * close.
 */
package com.ixvinix.talrenor.ui.chatroom.letter;

import static com.ixvinix.talrenor.ui.chatroom.letter.LetterTestSupport.shown;
import static com.ixvinix.talrenor.ui.chatroom.letter.LetterTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import app.account.ChatRoomManager;
import app.chat.ChatRoom;
import app.chat.Member;
import app.chat.Message2;
import app.chat.ScheduleMessage;
import app.util.CommonUtils2;

import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.dao.main.ScheduleMessageDao;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable;
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastLetterFragment;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.chatroom.letter.fragment.LetterEditorFragment;
import com.ixvinix.talrenor.ui.chatroom.letter.fragment.LetterSelectFragment;
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleLetterFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Writing a letter on a letter paper (LetterEditorFragment, papers chosen in LetterSelectFragment)
 * and sending it: broadcast to friends (BroadcastLetterFragment) or scheduled (ScheduleLetterFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class LetterSendTest {
    /**
     * Set fresh in setUp for each test.
     */
    private Context context;
    /**
     * Closed in tearDown, which also clears the server address it set.
     */
    private LetterTestSupport.LocalServer server;
    /**
     * The friend every letter is addressed to.
     */
    private Member amy;

    @Before
    public void setUp() throws Exception {
        // signIn runs first because it resets the databases and preferences that the friend and
        // the papers are then written into.
        context = ApplicationProvider.getApplicationContext();
        LetterTestSupport.signIn(context);
        server = new LetterTestSupport.LocalServer();
        amy = LetterTestSupport.friend(context, "10000001", "Amy");
        LetterTestSupport.papers(context, "L1", "L2");
    }

    @After
    public void tearDown() {
        // Stops the server and clears its address before the databases are closed.
        server.close();
        LetterTestSupport.closeDatabases(context);
    }

    private ArrayList<Parcelable> toAmy() {
        // A single target, the friend, in the form the letter screens read from their "targets"
        // argument.
        return new ArrayList<>(List.of(new MemberInfoParcelable(amy)));
    }

    /** Waits for the editor the letter screen opened, with its paper loaded and the greeting written. */
    private LetterEditorFragment editor(MessagePlus activity) {
        // shown waits until the editor is resumed and has a view, so requireView is safe here.
        LetterEditorFragment editor = shown(activity, LetterEditorFragment.class);
        EditText input = editor.requireView().findViewById(R.id.content_input);
        // An empty input means the greeting is not written yet; write relies on it being there.
        waitUntil(() -> input.getText().length() > 0);
        return editor;
    }

    /** Types the text and presses send; the editor renders the letter and closes. */
    private void write(MessagePlus activity, LetterEditorFragment editor, String text) {
        EditText input = editor.requireView().findViewById(R.id.content_input);
        // The greeting must start with R.string.dear; append keeps it and adds the text after it.
        assertTrue(input.getText().toString().startsWith(context.getString(R.string.dear)));
        input.append(text);
        editor.requireView().findViewById(R.id.btn_next).performClick();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The editor counts as closed once no fragment carries its class name as the tag.
        waitUntil(() -> fm.findFragmentByTag(LetterEditorFragment.class.getName()) == null);
    }

    @Test
    public void aBroadcastLetterIsStoredInTheFriendsRoomAsALetterPictureOnTheChosenPaper() {
        MessagePlus activity = LetterTestSupport.start();
        Bundle args = new Bundle();
        args.putParcelableArrayList("targets", toAmy());
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), BroadcastLetterFragment.class, R.id.fragmentArea, args);
        LetterEditorFragment editor = editor(activity);
        // the first paper of the set until the user picks another
        assertEquals("L1", AppPreferences2.getSelectedLetterId());

        write(activity, editor, "See you soon");
        BroadcastLetterFragment broadcast = shown(activity, BroadcastLetterFragment.class);
        ImageView preview = broadcast.requireView().findViewById(R.id.letter_preview);
        // The preview gets a drawable only after the letter has been rendered, so done is pressed
        // only after that.
        waitUntil(() -> preview.getDrawable() != null);
        broadcast.requireView().findViewById(R.id.btn_done).performClick();

        // after sending, the app goes back to the chat list
        shown(activity, ChatRoomListFragment.class);
        // The friend's room is found by the friend's user id, and the newest message in it must be
        // the sent letter.
        ChatRoom room = ChatRoomManager.getInstance().getRoomByUserId(context, "10000001");
        Message2 sent[] = {MessageDao.getInstance().getLastMessageByChatRoom(context, room.id)};
        // The letter goes out as a picture message.
        assertEquals("@image?", sent[0].type);
        // the letter flag carries the paper it was written on
        assertEquals("L1", sent[0].getBinaryField().isLetter);
    }

    @Test
    public void aPaperChosenInTheLetterChooserReplacesTheEditorsPaper() {
        MessagePlus activity = LetterTestSupport.start();
        Bundle args = new Bundle();
        args.putParcelableArrayList("targets", toAmy());
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), BroadcastLetterFragment.class, R.id.fragmentArea, args);
        LetterEditorFragment editor = editor(activity);

        // The select button opens LetterSelectFragment over the editor.
        editor.requireView().findViewById(R.id.btn_select).performClick();
        LetterSelectFragment chooser = shown(activity, LetterSelectFragment.class);
        ViewPager pager = chooser.requireView().findViewById(R.id.letter_pager);
        // two papers fit on one page of four
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(1, pager.getAdapter().getCount());
        // The first page of the pager holds a grid of papers as its first child.
        GridView grid = (GridView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the second paper, "L2", since papers were stored in the order "L1", "L2".
        grid.performItemClick(null, 1, 1);

        // The choice is saved as the selected letter id, which changes from "L1" to "L2".
        waitUntil(() -> "L2".equals(AppPreferences2.getSelectedLetterId()));
        LetterEditorFragment back = shown(activity, LetterEditorFragment.class);
        // The editor shown afterwards must be the same instance, not a new one.
        assertEquals(editor, back);
    }

    @Test
    public void aScheduledLetterIsStoredAsAPictureForTheFriendAtTheChosenTime() {
        MessagePlus activity = LetterTestSupport.start();
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), ScheduleLetterFragment.class, R.id.fragmentArea, null);
        LetterEditorFragment editor = editor(activity);
        write(activity, editor, "Happy birthday");

        ScheduleLetterFragment schedule = shown(activity, ScheduleLetterFragment.class);
        schedule.getOnTargetSelectedListener().onSelectedFriends(toAmy());
        ImageView preview = schedule.requireView().findViewById(R.id.letter_preview);
        // Waits for the rendered letter before pressing done, as in the broadcast test.
        waitUntil(() -> preview.getDrawable() != null);
        schedule.requireView().findViewById(R.id.btn_done).performClick();

        // The save may finish off the main thread, so the test waits for a stored schedule
        // message.
        waitUntil(() -> !ScheduleMessageDao.getInstance().getScheduleMessages(context).isEmpty());
        // getScheduleMessages returns a list of lists; the first entry of the first list is the
        // one just saved.
        ScheduleMessage stored = ScheduleMessageDao.getInstance().getScheduleMessages(context).get(0).get(0);
        assertEquals("@image?", stored.type);
        assertEquals("10000001", stored.userId);
        // The stored timestamp is the screen's current schedule time written as text.
        assertEquals(String.valueOf(schedule.getCurrentScheduleTime()), stored.timestamp);
        assertNotNull(stored.fileName);
    }
}
