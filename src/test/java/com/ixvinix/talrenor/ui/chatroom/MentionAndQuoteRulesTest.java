package com.ixvinix.talrenor.ui.chatroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.ui.chatroom.component.ChatEditText;
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper;
import com.ixvinix.talrenor.ui.chatroom.component.TagMemberHelper;
import com.ixvinix.talrenor.ui.chatroom.component.TagSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.Message2;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;

/** The rules the @mentions and quotes of the chat screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class MentionAndQuoteRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The text sent carries each tagged member's server nickname, and the tag map where it stands. */
    @Test
    public void taggedMembersBecomeTheTagMapAndTheSentText() {
        ChatEditText edit = new ChatEditText(context);
        SpannableStringBuilder text = new SpannableStringBuilder("hi @Amy and @Bo ok");
        text.setSpan(new TagSpan("@Amy", "@Amy Lee", "u1", 0), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new TagSpan("@Bo", "@Bo", "u2", 0), 12, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit.setText(text);
        TagMemberHelper helper = new TagMemberHelper(context, new RecyclerView(context), edit);

        String[] value = helper.getTagValue();

        // start and end are inclusive and counted in the sent text, where "@Amy" became "@Amy Lee".
        assertArrayEquals(new String[]{"3-10-u1-@Amy Lee+16-18-u2-@Bo", "hi @Amy Lee and @Bo ok"}, value);
    }

    /** Spaces are sent as %20 so that "+" only ever separates the entries; decoding restores them. */
    @Test
    public void tagMapEncodingKeepsThePlusAsSeparator() {
        String map = "3-10-u1-@Amy Lee+16-18-u2-@Bo";
        String encoded = TagMemberHelper.getEncodeTagMap(map);

        assertEquals("3-10-u1-%40Amy%20Lee+16-18-u2-%40Bo", encoded);
        assertEquals(map, TagMemberHelper.getDecodeTagMap(encoded));
        assertEquals("", TagMemberHelper.getDecodeTagMap(""));
        assertNull(TagMemberHelper.getDecodeTagMap(null));
    }

    private static Message2 message(String oriMsgTxId, String qnrMessageId) {
        return new Message2("tx1", "@chat?", "@sent?", "u0000001[Me]", null, "text", "room", null, 0, false,
                null, null, null, oriMsgTxId, qnrMessageId, null,
                new BinaryField(true, false, "N", "N", "N", false, "N", false, false),
                new RoomFlagUpdate(null, "1700000000", null, null, null),
                new MessageAttachment(null, null, null, null, null, 0),
                new CelebrityField(null, null, null, null));
    }

    /** A reply names the quoted message by oriMsgTxId; a questionnaire reply by qnrMessageId. */
    @Test
    public void theQuotedMessageIsTheRepliedOneFirst() {
        assertEquals("q1", QuoteMsgHelper.getQuoteMsgTxId(message("q1", "n1")));
        assertEquals("n1", QuoteMsgHelper.getQuoteMsgTxId(message(null, "n1")));
        assertNull(QuoteMsgHelper.getQuoteMsgTxId(message("", "")));
    }

    /** Without the quoted message, the quoting sender's id is read from characters 8 to 16. */
    @Test
    public void unknownQuoteSenderGivesNoName() {
        assertEquals("", QuoteMsgHelper.getQuoteSenderNickName(context, null, "short", null));
    }
}
