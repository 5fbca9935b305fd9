/*
 * Drives the hidden-chat-room flow through the real screens of the main activity under
 * Robolectric. setUp stores two friend rooms, marks the second one hidden in the database and
 * opens the chat tab. Each test then walks the setting screen, the PIN screen and the chat list's
 * pull-down panel. enterPin and typeByWords feed the PIN screen, the first by button id and the
 * second by touching where a digit label is drawn, and confirmDialog answers the alert the PIN
 * screen raises. Visibility is judged by the list adapter's item count and by the user id at a
 * given position, and reset in tearDown undoes each test's state.
 */
package com.ixvinix.talrenor.ui.chatlist;

import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.friendRoom;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.idle;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.listAdapter;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.shown;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.account.ChatRoomManager;
import app.chat.ChatRoom;
import app.util.CommonUtils2;

import com.ixvinix.talrenor.dao.main.ChatRoomDao;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.PinPreferences;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.chatlist.fragment.PinCodeFragment;
import com.ixvinix.talrenor.ui.more.fragment.HideChatRoomSettingFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Hidden chat rooms: enabled on the hide-chat-room setting, guarded by a PIN set on the PIN screen,
 * shown in the chat list only after the PIN was given on the list's pull-down panel.
 */
@RunWith(RobolectricTestRunner.class)
public class HideChatRoomTest {

    /**
     * Indexed by digit value, so DIGITS[3] is the id of the key for 3; every character typed must
     * lie between '0' and '9'.
     */
    private static final int[] DIGITS = {R.id.btn_pin0, R.id.btn_pin1, R.id.btn_pin2, R.id.btn_pin3, R.id.btn_pin4,
            R.id.btn_pin5, R.id.btn_pin6, R.id.btn_pin7, R.id.btn_pin8, R.id.btn_pin9};

    private Context context;
    private MessagePlus activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ChatListTestSupport.signIn(context);
        friendRoom(context, "10000001", "Amy", 0, "20240101120000");
        ChatRoom carl = friendRoom(context, "10000003", "Carl", 0, "20240101130000");
        // Carl's room was hidden from its settings panel.
        ChatRoomDao.getInstance().updateHiddenChat(context, carl.id, "Y");
        // Cleared after the direct database update, so the manager reads the hidden flag again
        // when the chat tab loads its rooms.
        ChatRoomManager.getInstance().clearCache();
        activity = ChatListTestSupport.openChatTab();
    }

    @After
    public void tearDown() {
        ChatListTestSupport.reset(context);
    }

    /** Types the digits on the PIN screen; each full entry is checked half a second later. */
    private void enterPin(PinCodeFragment pinScreen, String digits) {
        // Each character picks its key by its digit value: "1234" clicks btn_pin1, btn_pin2,
        // btn_pin3 and btn_pin4 in turn.
        for (char c : digits.toCharArray()) {
            pinScreen.requireView().findViewById(DIGITS[c - '0']).performClick();
        }
        // Advancing the main looper by 600 ms lets the delayed check of the entry run before the
        // caller looks at the outcome.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void confirmDialog(int expectedMessage) {
        // Reads the newest alert, so it must be called right after the step that raised it; the
        // message must match the given string resource before the positive button is clicked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(expectedMessage), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Enables hidden chats on the setting screen and sets the PIN as a room's settings panel asks for it. */
    private void enableHiddenChatsWithPin(String pin) {
        // The setting screen replaces the chat list in fragmentArea, and its toggle must leave
        // ENABLE_HIDE_CHATROOM true in the message preferences.
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), HideChatRoomSettingFragment.class,
                R.id.fragmentArea, null);
        HideChatRoomSettingFragment setting = shown(activity, HideChatRoomSettingFragment.class);
        setting.binding.hideChatRoomButton.performClick();
        idle();
        assertTrue(AppPreferences2.messagePrefs.getBoolean("ENABLE_HIDE_CHATROOM", false));

        // The flag tells the PIN screen that the code guards hidden rooms. The PIN is entered
        // twice, once as the new code and once to confirm it, which ends in the pinChangeOK alert.
        Bundle bundle = new Bundle();
        bundle.putBoolean(PinCodeFragment.BUNDLE_KEY_IS_PWD_TO_HIDE, true);
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), PinCodeFragment.class,
                R.id.fragmentArea, bundle);
        PinCodeFragment pinScreen = shown(activity, PinCodeFragment.class);
        idle();
        enterPin(pinScreen, pin);
        enterPin(pinScreen, pin);
        confirmDialog(R.string.pinChangeOK);
    }

    private ChatRoomListFragment backToChatList() {
        // With no name and flag 1, the inclusive flag, the back stack is popped past every entry.
        // The chat tab is then selected again so that the list fragment is the one shown.
        activity.getSupportFragmentManager().popBackStackImmediate(null, 1);
        activity.selectThirdTab();
        return shown(activity, ChatRoomListFragment.class);
    }

    private void pullDownAndEnterPin(ChatRoomListFragment list, String pin) {
        // startUpdateImmediate opens the pull-down panel at once, which is where the enter-PIN
        // button and the lock-now area are bound.
        list.getBinding().chatRoomListView.startUpdateImmediate();
        list.pullToRefreshBinding.enterPingCodeBtn.performClick();
        // The button brings the PIN screen to the front; the idle call lets it finish building
        // before any key is pressed.
        PinCodeFragment pinScreen = shown(activity, PinCodeFragment.class);
        idle();
        enterPin(pinScreen, pin);
    }

    @Test
    public void theHiddenRoomShowsOnlyAfterThePinIsGivenOnThePullDownPanel() {
        enableHiddenChatsWithPin("1234");
        // The PIN is kept only as its hash.
        assertTrue(PinPreferences.hasPinCode());
        assertNotEquals("1234", PinPreferences.getPinCode());

        ChatRoomListFragment list = backToChatList();
        // Lock now, from the pull-down panel.
        list.getBinding().chatRoomListView.startUpdateImmediate();
        list.pullToRefreshBinding.hiddenLockNowArea.hiddenChatLockNow.performClick();
        // Locking leaves a single item, the visible room of 10000001; the hidden room of 10000003
        // is left out.
        waitUntil(() -> listAdapter(list).getCount() == 1);
        assertEquals("10000001", ((ChatRoom) listAdapter(list).getItem(0)).userId);

        pullDownAndEnterPin(list, "1234");

        // Looked up again because the PIN screen replaced the list. The list now shown reports
        // four items, with 10000003 at position 1, so the hidden room is back.
        ChatRoomListFragment unlocked = shown(activity, ChatRoomListFragment.class);
        waitUntil(() -> listAdapter(unlocked).getCount() == 4);
        assertEquals("10000003", ((ChatRoom) listAdapter(unlocked).getItem(1)).userId);
    }

    @Test
    public void thePullDownPanelSetsTheFirstPinOnceHiddenChatsAreOn() {
        // Hiding Carl's room from its settings panel turned hidden chats on; no PIN is set yet.
        AppPreferences2.setHideChatroom(true);
        // With hidden chats on and no PIN stored, the enter-PIN button asks for a new PIN. The
        // first "1234" becomes the new code and the entry on the next line confirms it.
        pullDownAndEnterPin(shown(activity, ChatRoomListFragment.class), "1234");
        enterPin(shown(activity, PinCodeFragment.class), "1234");
        confirmDialog(R.string.pinChangeOK);

        assertTrue(PinPreferences.hasPinCode());
        ChatRoomListFragment unlocked = shown(activity, ChatRoomListFragment.class);
        // Once the first PIN is set, the list comes back unlocked with the same four items as
        // after a correct PIN.
        waitUntil(() -> listAdapter(unlocked).getCount() == 4);
    }

    @Test
    public void aWrongPinDoesNotUnlockTheHiddenRooms() {
        enableHiddenChatsWithPin("1234");
        ChatRoomListFragment list = backToChatList();
        // Setting the PIN unlocked them; lock now, from the pull-down panel.
        list.getBinding().chatRoomListView.startUpdateImmediate();
        list.pullToRefreshBinding.hiddenLockNowArea.hiddenChatLockNow.performClick();
        waitUntil(() -> listAdapter(list).getCount() == 1);

        // "9999" differs from the stored PIN, so the pinNotMatch alert appears, the unlock flag
        // stays false and the PIN screen stays in fragmentArea.
        pullDownAndEnterPin(list, "9999");

        confirmDialog(R.string.pinNotMatch);
        assertFalse(AppPreferences2.isHiddenChatUnlock());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea) instanceof PinCodeFragment);
    }

    /** Taps, at the middle of each digit written on the keys, the key under it, as a finger does. */
    private static void typeByWords(View screen, String digits) {
        // Unlike enterPin, this ignores the button ids and finds each key by the digit on its
        // label, so it passes only when the label drawn and the key hit agree.
        for (char c : digits.toCharArray()) {
            TextView word = wordOnKey(screen, String.valueOf(c));
            assertNotNull("no key reads " + c, word);
            int[] at = new int[2];
            int[] base = new int[2];
            word.getLocationInWindow(at);
            screen.getLocationInWindow(base);
            // Window positions are turned into coordinates inside screen and aimed at the label's
            // centre. For example, a 60 by 40 label at window position 300, 900, in a screen at
            // window position 0, 100, is touched at 330, 820.
            float x = at[0] - base[0] + word.getWidth() / 2f, y = at[1] - base[1] + word.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point, 50 ms apart, reach the key as a tap.
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static TextView wordOnKey(View view, String digit) {
        // An EditText is skipped so that a field showing the digit is not taken for a key, and
        // views that are not shown are skipped so that only a label on screen counts.
        if (view instanceof TextView && !(view instanceof EditText) && view.isShown() && digit.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // The search is depth-first in child order and the first match wins; null means no shown
        // view reads the digit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = wordOnKey(((ViewGroup) view).getChildAt(i), digit);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theFirstPinIsTypedByTheDigitsReadOnTheKeysAndAMismatchIsRefused() {
        AppPreferences2.setHideChatroom(true);
        ChatRoomListFragment list = shown(activity, ChatRoomListFragment.class);
        list.getBinding().chatRoomListView.startUpdateImmediate();
        list.pullToRefreshBinding.enterPingCodeBtn.performClick();
        View screen = shown(activity, PinCodeFragment.class).requireView();
        idle();
        // Without a stored PIN the screen opens titled enterNewPin, so each following pair of
        // entries sets a code and confirms it.
        assertEquals(context.getString(R.string.enterNewPin), ((TextView) screen.findViewById(R.id.pin_code_title)).getText().toString());

        typeByWords(screen, "1234");
        // The confirmation "1243" differs from "1234", so the pinNotMatch alert is shown; the next
        // pair starts over and its two entries agree.
        typeByWords(screen, "1243");
        confirmDialog(R.string.pinNotMatch);
        typeByWords(screen, "1234");
        typeByWords(screen, "1234");
        confirmDialog(R.string.pinChangeOK);

        ChatRoomListFragment unlocked = shown(activity, ChatRoomListFragment.class);
        waitUntil(() -> listAdapter(unlocked).getCount() == 4);
    }
}
