/*
 * Tests of EmojiKeypadViewModel's recent list, run from Java. Picks are fed in through
 * addRecentlyEmoji, and the stored list is read back from the DataStore by stored(), which blocks
 * on the store's first value. Kotlin suspend calls are made through BuildersKt.runBlocking with
 * raw Function2 lambdas whose second argument is cast to Continuation. Since the store is not
 * updated at once, each check polls with waitFor until the stored string matches.
 */
package com.ixvinix.talrenor.ui.emoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.datastore.core.DataStore;
import androidx.lifecycle.ViewModelKt;

import com.ixvinix.talrenor.ui.emoji.component.EmojiType;
import com.ixvinix.talrenor.ui.emoji.helper.EmojiParser;
import com.ixvinix.talrenor.ui.emoji.viewmodel.EmojiKeypadViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.flow.FlowKt;

/**
 * The emoji keypad's recent tab: each picked emoji goes first, a repeated one moves to the front
 * instead of standing twice, at most 24 are kept, and the list is stored for the next keypad.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentEmojiTest {

    @Test
    public void pickedEmojisAreKeptNewestFirstOnceEachAndAtMost24() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EmojiKeypadViewModel keypad = new EmojiKeypadViewModel();

        keypad.addRecentlyEmoji(context, emoji("1F600"), true);
        keypad.addRecentlyEmoji(context, emoji("2764"), true);
        keypad.addRecentlyEmoji(context, emoji("1F44D"), true);
        keypad.addRecentlyEmoji(context, emoji("2764"), true);
        // Adding 1F600, 2764, 1F44D and then 2764 again stores "2764@1F44D@1F600": the repeat
        // moves 2764 to the front and the list keeps three entries.
        waitFor(() -> "2764@1F44D@1F600".equals(stored(context)));

        for (int i = 0; i < 24; i++) {
            // For i from 0 to 23 this gives 1F601 through 1F618; toUpperCase matches the uppercase
            // hex used everywhere else, and 24 new entries push out all three earlier ones.
            keypad.addRecentlyEmoji(context, emoji(Integer.toHexString(0x1F601 + i).toUpperCase()), false);
        }
        // Waits for the last pick to reach the front, rather than for one exact string.
        waitFor(() -> stored(context) != null && stored(context).startsWith("1F618@"));
        String[] kept = stored(context).split("@");
        assertEquals(24, kept.length);
        assertEquals("1F618", kept[0]);
        // The oldest entry kept is the first of the 24, so 1F600, 2764 and 1F44D are all gone.
        assertEquals("1F601", kept[23]);
    }

    @Test
    public void showingAnotherCategoryKeepsTheRecentEmojis() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EmojiKeypadViewModel keypad = new EmojiKeypadViewModel();
        // The stored list outlives a keypad: it starts empty here.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (Function2) (scope, cont) -> keypad.saveRecentlyEmoji(context, java.util.List.of(), (Continuation) cont));

        keypad.addRecentlyEmoji(context, emoji("1F600"), true);
        keypad.addRecentlyEmoji(context, emoji("2764"), true);
        waitFor(() -> "2764@1F600".equals(stored(context)));

        // The keypad's next page asks for its own category, then another emoji is picked.
        keypad.getEmojiListByType(context, EmojiType.Smileys_Emotion);
        // The view model scope's Job; waiting until it has no child jobs lets work launched in
        // that scope, such as the category load, finish before the next pick.
        Job work = JobKt.getJob(ViewModelKt.getViewModelScope(keypad).getCoroutineContext());
        waitFor(() -> !work.getChildren().iterator().hasNext());
        keypad.addRecentlyEmoji(context, emoji("1F44D"), true);
        waitFor(() -> stored(context) != null && stored(context).startsWith("1F44D"));
        // All three picks remain, newest first, after the category load.
        assertEquals("1F44D@2764@1F600", stored(context));
    }

    private static EmojiParser.EmojiItem emoji(String codePoint) {
        // The hex string is parsed in base 16 and appended as a code point, so the item's text is
        // that character.
        return new EmojiParser.EmojiItem("Smileys & Emotion", codePoint, new StringBuilder().appendCodePoint(Integer.parseInt(codePoint, 16)));
    }

    /** The recent list as the keypad stored it (code points joined by "@"). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String stored(Context context) {
        // The same DataStore the keypad writes its recent list to.
        DataStore store = datastore.Preferences.INSTANCE.recentlyEmojiList(context);
        try {
            androidx.datastore.preferences.core.Preferences prefs = (androidx.datastore.preferences.core.Preferences)
                    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                            (Function2) (scope, cont) -> FlowKt.first(store.getData(), (Continuation) cont));
            // Preferences.get gives null while the key is unset, which is why callers test for
            // null; requireNonNull guards only the preferences object.
            return (String) Objects.requireNonNull(prefs).get(datastore.Preferences.INSTANCE.getRECENTLY_EMOJI_KEY());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, while the background work goes on. */
    private static void waitFor(BooleanSupplier condition) {
        // Each round advances the main looper by 20 ms and sleeps 20 ms so background saves can
        // run, failing after 10 seconds.
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
