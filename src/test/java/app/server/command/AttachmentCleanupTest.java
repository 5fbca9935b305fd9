/*
 * Checks that ServerCommandHandler.prepareAttachment, given a room and a message, deletes the
 * device file that matches both the message's type and its attachment's file name, and leaves
 * every other file in place. Each test first creates real files at the paths FileUtils gives for a
 * name, then makes the call, then checks which files still exist.
 */
package app.server.command;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;
import files.FileUtils;

/**
 * When the last copy of a message is deleted (MessageManager.deleteMessage), its files on the
 * device go with it: the file of its own type, and only that message's.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentCleanupTest {

    /**
     * Builds a message in room-1 where only the transaction id, the type string and the
     * attachment's file name vary; as the tests below show, the type decides which of the name's
     * files is removed.
     */
    private static Message2 message(String txId, String type, String fileName) {
        return new Message2(txId, type, "@sent?", "10000001", "key", "", "room-1", "10000001", 1, false,
                null, null, null, null, null, null,
                new BinaryField(false, false, "N", "N", "Y", false, "N", false, false),
                new RoomFlagUpdate(null, "1700000000000", "10000000", null, null),
                new MessageAttachment(fileName, null, null, null, null, 0),
                new CelebrityField(null, null, null, null));
    }

    /**
     * Creates the file at a FileUtils path so that deleting it can be observed.
     */
    private static File existing(String path) throws Exception {
        File file = new File(path);
        // The path's folders may not exist yet in a fresh test environment, so they are made
        // first.
        file.getParentFile().mkdirs();
        // createNewFile returns false when the file is already there, for example left by an
        // earlier test, so the check accepts either a new file or an existing one.
        assertTrue(file.createNewFile() || file.exists());
        return file;
    }

    @Test
    public void aDeletedVideoTakesItsVideoFileAndLeavesOthers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File video = existing(FileUtils.getVideoPath(context, "clip-1"));
        // A second video under another name: only clip-1 is named in the message, so clip-2 must
        // survive.
        File otherVideo = existing(FileUtils.getVideoPath(context, "clip-2"));

        ServerCommandHandler.prepareAttachment(context, new ChatRoom("room-1", "1700000000000"),
                message("tx-1", "@video?", "clip-1"));

        assertFalse(video.exists());
        assertTrue(otherVideo.exists());
    }

    @Test
    public void aDeletedImageTakesItsPictureButATextMessageTouchesNoFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File picture = existing(FileUtils.getImagePath(context, "pic-1"));
        // The picture and the audio file share the name pic-1, so they show whether the message's
        // type, not just its name, selects the file.
        File audio = existing(FileUtils.getAudioPath(context, "pic-1"));

        // A text message names pic-1 as well, but it must delete neither file.
        ServerCommandHandler.prepareAttachment(context, new ChatRoom("room-1", "1700000000000"),
                message("tx-2", "@text?", "pic-1"));
        assertTrue(picture.exists());
        assertTrue(audio.exists());

        ServerCommandHandler.prepareAttachment(context, new ChatRoom("room-1", "1700000000000"),
                message("tx-3", "@image?", "pic-1"));
        assertFalse(picture.exists());
        assertTrue(audio.exists());
    }
}
