/*
 * Robolectric tests that sign in, add Amy as a friend, open her chat room and put a picture
 * message from her straight into the message store. They then open that message the way a tap
 * would and check which buttons the gift viewer shows. chatWithAmyHolding builds the room and the
 * message. letterIcon finds the row's icon among the rows that are laid out. picture writes the
 * image file the viewer has to load, and viewerShowingItsPicture blocks until that image is drawn.
 */
package com.ixvinix.talrenor.ui.chatroom.letter;

import static com.ixvinix.talrenor.ui.chatroom.letter.LetterTestSupport.shown;
import static com.ixvinix.talrenor.ui.chatroom.letter.LetterTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import app.account.MessageManager;
import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;
import app.util.CommonUtils2;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.gift.fragment.GiftViewerFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import files.FileUtils;

/** A letter or gift card received in a chat room opens in the viewer (GiftViewerFragment, as the row's tap does). */
@RunWith(RobolectricTestRunner.class)
public class LetterViewTest {
    /**
     * Application context, used for signing in, file paths and the message store.
     */
    private Context context;
    private LetterTestSupport.LocalServer server;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        LetterTestSupport.signIn(context);
        // Each test gets its own local server, started before any screen opens and closed again in
        // tearDown.
        server = new LetterTestSupport.LocalServer();
        LetterTestSupport.friend(context, "10000001", "Amy");
    }

    @After
    public void tearDown() {
        server.close();
        // The server is closed before the databases, so the next test starts with neither left
        // open.
        LetterTestSupport.closeDatabases(context);
    }

    /** Opens the chat with Amy as her profile's chat button does, and stores a picture message from her. */
    private ChatRoomFragment chatWithAmyHolding(MessagePlus activity, String txId, String couponId, String letter) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", "10000001");
        bundle.putBoolean("request_from_inside", true);
        CommonUtils2.showFragmentByClass(fm, ChatRoomFragment.class, R.id.fragmentArea, bundle, 1);
        ChatRoomFragment chat = shown(activity, ChatRoomFragment.class);
        // The room is loaded asynchronously and getCurrentChatRoom stays null until then; the
        // message below cannot be stored without it.
        waitUntil(() -> chat.getCurrentChatRoom() != null);
        // The txId fills two argument positions of insertMessage, and the letter argument goes
        // into the BinaryField. The letter test passes "L1" with no coupon, and the gift test
        // passes "N" with coupon "C1".
        ChatRoom room = chat.getCurrentChatRoom();
        // (the argument after the room is stored as the message's coupon id)
        Message2 message = MessageManager.getInstance().insertMessage(context, txId, "@image?", "@sent?", "10000001", "Amy", "", 1,
                txId, room, couponId, null, null, null, null, null,
                new BinaryField(false, false, "N", "N", "Y", false, letter, false, false),
                new RoomFlagUpdate(null, String.valueOf(System.currentTimeMillis()), "10000000", null, null),
                new MessageAttachment(null, null, null, null, null, 0),
                new CelebrityField(null, null, null, null));
        // the room lists it and is told, as for a message that comes in
        room.addMsgs(java.util.List.of(message));
        // Without this notification the fragment would not refresh, and no row for the message
        // would be drawn.
        chat.onRecNotify(room.id, message);
        return chat;
    }

    /** The letter icon of the shown row of the message, or null. */
    private static ImageView letterIcon(ChatRoomFragment chat, String txId) {
        // Only rows currently laid out are searched, so a row not yet drawn gives null; callers
        // poll with waitUntil.
        ListView list = chat.binding.chatHistory;
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.imageHimIconLetterLocation);
            // Each letter icon carries its message's txId as its tag, which is how the right row
            // is matched.
            if (icon != null && txId.equals(icon.getTag())) return icon;
        }
        return null;
    }

    /**
     * Writes a 60 by 80 RGB image, left at its all-zero pixels, as PNG data to the path, creating
     * any missing parent folders first; ImageIO takes the format from "png", not from the file's
     * extension.
     */
    private static void picture(String path) throws Exception {
        File picture = new File(path);
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", picture);
    }

    /** Waits for the viewer's picture; gives the viewer's root view. */
    private View viewerShowingItsPicture(MessagePlus activity) {
        GiftViewerFragment viewer = shown(activity, GiftViewerFragment.class);
        ImageView image = viewer.requireView().findViewById(R.id.ivImage);
        // Polls until the image view holds a drawable, that is, until the viewer has put its
        // picture in.
        waitUntil(() -> image.getDrawable() != null);
        return viewer.requireView();
    }

    @Test
    public void aReceivedLetterOpensFullScreenWithItsPictureAndCanBeSavedButNotSentBack() throws Exception {
        MessagePlus activity = LetterTestSupport.start();
        // The letter file is named after the txId in the letter folder, and it is written before
        // the chat opens.
        picture(FileUtils.getLetterPath(context) + "tx-letter.jpg");
        ChatRoomFragment chat = chatWithAmyHolding(activity, "tx-letter", null, "L1");

        // the row's letter icon, its one tap target, shows and opens the letter
        waitUntil(() -> letterIcon(chat, "tx-letter") != null);
        ImageView icon = letterIcon(chat, "tx-letter");
        // A nonzero size shows the icon has been laid out, so the click below reaches a real view.
        assertTrue(icon.getWidth() > 0 && icon.getHeight() > 0);
        icon.performClick();
        View viewer = viewerShowingItsPicture(activity);
        // A letter can be saved but cannot be sent back or turned into a gift, the reverse of the
        // gift card test.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_save).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_send_gif_back).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_to_gift).getVisibility());
    }

    @Test
    public void aReceivedGiftCardOpensWithItsPictureAndLeadsToTheGiftAndToAGiftBack() throws Exception {
        MessagePlus activity = LetterTestSupport.start();
        ChatRoomFragment chat = chatWithAmyHolding(activity, "tx-gift", "C1", "N");
        // A gift card's picture is found by its coupon id C1, not by its txId, and it must be
        // written before viewGift runs.
        picture(FileUtils.getGiftFilePath(context, "C1"));

        // as the gift row's tap does
        chat.viewGift("tx-gift");
        View viewer = viewerShowingItsPicture(activity);
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_save).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_send_gif_back).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_to_gift).getVisibility());
    }
}
