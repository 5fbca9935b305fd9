/*
 * Seeds one pet phrase row through the legacy DAO, then opens the keypad's phrase editor over the
 * main screen with the same bundle keys the chat room uses. It edits the text and presses send. It
 * checks the field and the remaining-character counter as the text changes. It then polls the
 * STICKER_CONTENT table until the new text is stored with a positive use time, and waits until the
 * editor no longer occupies the fragment area.
 */
package com.ixvinix.talrenor.ui.schedule;

import static com.ixvinix.talrenor.ui.schedule.ScheduleTestSupport.shown;
import static com.ixvinix.talrenor.ui.schedule.ScheduleTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.keypad.PetPhraseEditFragment;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.talrenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sticker.StickerItem;

/** Editing a quick phrase (pet phrase) as the chat room's keypad opens it. */
@RunWith(RobolectricTestRunner.class)
public class PetPhraseEditTest {
    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        ScheduleTestSupport.signIn(context);
    }

    /**
     * Reads the phrase row back as "text|usedTimeIsPositive", or null while no matching row
     * exists, so waitUntil can keep polling until the save lands; for example, a saved row with a
     * nonzero USED_TIME yields "on my way, ten minutes|true".
     */
    private String storedText(String id) {
        try (Cursor c = MessagePlusLegacyDaoHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT CONTENT_TEXT, USED_TIME FROM STICKER_CONTENT WHERE TYPE=? AND CONTENT_ID=?",
                new String[]{"petPhrase", id})) {
            return c.moveToFirst() ? c.getString(0) + "|" + (Long.parseLong(c.getString(1)) > 0) : null;
        }
    }

    @Test
    public void anEditedPhraseIsStoredWithItsUseTimeAndTheEditorCloses() {
        StickerItem phrase = new StickerItem();
        phrase.id = "p1";
        phrase.type = "petPhrase";
        phrase.text = "on my way";
        MessagePlusLegacyDaoHelper.getInstance(context).addContent(phrase, "petPhrase");
        MessagePlus activity = ScheduleTestSupport.start();
        activity.selectThirdTab();

        // as ChatRoomFragmentOperationHelper.openPetPhraseEdit opens it
        Bundle data = new Bundle();
        data.putString(PetPhraseEditFragment.BUNDLE_KEY_CONTENT_ID, "p1");
        data.putString(PetPhraseEditFragment.BUNDLE_KEY_CONTENT_TYPE, "petPhrase");
        data.putString(PetPhraseEditFragment.BUNDLE_KEY_CONTENT_TEXT, "on my way");
        FragmentNavigator.openByClass(activity.getSupportFragmentManager(), PetPhraseEditFragment.class, R.id.fragmentArea, data);
        PetPhraseEditFragment editor = shown(activity, PetPhraseEditFragment.class);

        EditText field = editor.requireView().findViewById(R.id.statusMessageEditText);
        TextView counter = editor.requireView().findViewById(R.id.counterTextView);
        assertEquals("on my way", field.getText().toString());
        // The counter shows what is left: "on my way" has 9 characters and 51 remain, and the
        // 22-character edit below leaves 38, both consistent with a 60-character limit.
        assertEquals("51", counter.getText().toString());
        field.setText("on my way, ten minutes");
        assertEquals("38", counter.getText().toString());

        editor.requireView().findViewById(R.id.sendButton).performClick();
        // The save and the close are both polled rather than asserted right after the click,
        // because they complete after performClick returns.
        waitUntil(() -> "on my way, ten minutes|true".equals(storedText("p1")));
        waitUntil(() -> !(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea) instanceof PetPhraseEditFragment));
    }
}
