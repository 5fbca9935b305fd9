/*
 * Checks the storage rules the bulletin screens rely on by calling PlusResponseHandler,
 * BulletinCache and the DAOs directly, without screens. Detail replies are parsed into a stored
 * bulletin and its attachments, updates apply only with a new update time, deletes remove
 * attachments or a whole group, and search snippets are built. The DAO helper is released before
 * each test and closed and released after it, so each test gets its own helper instance.
 */
package com.ixvinix.talrenor.ui.bulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvinix.talrenor.bulletin.dao.AttachmentDao;
import com.ixvinix.talrenor.bulletin.dao.BulletinDao;
import com.ixvinix.talrenor.bulletin.dao.MessagePlusBulletinDaoHelper;
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.bulletin.Attachment;
import app.bulletin.Bulletin;
import app.chat.session.BulletinCache;

/**
 * The rules the bulletin screens rest on: how a bulletin's detail from the server is stored with
 * its attachments, when a stored bulletin is updated, what deleting one removes, and the snippets
 * a search shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BulletinRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MessagePlusBulletinDaoHelper.release();
    }

    @After
    public void tearDown() {
        MessagePlusBulletinDaoHelper.getInstance(context).close();
        MessagePlusBulletinDaoHelper.release();
    }

    /**
     * Builds a detail reply for bulletin 11 in group g700 that always claims attachCount 2.
     * attachData is left out entirely when null, which lets a test check what a detail without
     * attachments does.
     */
    private static String detail(String attachData) {
        return "{\"result\":\"00\",\"groupId\":\"g700\",\"bulletinId\":11,\"muserId\":\"10000002\","
                + "\"postTime\":\"20240102030405\",\"updateTime\":\"20240105060708\",\"bulletinTitle\":\"Picnic\","
                + "\"textContent\":\"Saturday at ten\",\"attachCount\":2"
                + (attachData == null ? "" : ",\"attachData\":" + attachData) + "}";
    }

    /**
     * Preview and file URLs are derived from the id, so attachment 23 gets p23 and a23, as the
     * later assertions check.
     */
    private static String attachment(int id, String name, String type) {
        return "{\"attachId\":" + id + ",\"timestamp\":\"20240102030405\",\"filename\":\"" + name + "\","
                + "\"contentType\":\"image/jpeg\",\"attachType\":\"" + type + "\",\"previewUrl\":\"p" + id
                + "\",\"attachUrl\":\"a" + id + "\"}";
    }

    /**
     * Collects the ids of bulletin 11's stored attachments in the order AttachmentDao returns
     * them.
     */
    private List<Integer> attachmentIds() {
        List<Integer> ids = new ArrayList<>();
        for (Attachment attachment : AttachmentDao.getInstance().getAttachmentsByBulletinId(context, 11)) {
            ids.add(attachment.attachmentId);
        }
        return ids;
    }

    @Test
    public void aDetailStoresTheBulletinAndKeepsItsAttachmentsInStepWithTheServer() {
        PlusResponseHandler handler = PlusResponseHandler.getInstance();
        assertEquals("00", handler.parseBulletinResponse(context,
                detail("[" + attachment(21, "a.jpg", "image") + "," + attachment(22, "b.pdf", "file") + "]")));
        Bulletin bulletin = BulletinDao.getInstance().getBulletinById(context, 11);
        assertEquals("Picnic", bulletin.title);
        assertEquals("g700", bulletin.targetId);
        assertEquals(List.of(22, 21), attachmentIds()); // files before images, as the page lists them

        // 21 is gone on the server and 23 is new: the stored list follows.
        handler.parseBulletinResponse(context,
                detail("[" + attachment(22, "b.pdf", "file") + "," + attachment(23, "c.jpg", "image") + "]"));
        // The stored list now matches the second reply: 21 is removed, 23 is added, and the file
        // 22 still comes before the image 23.
        assertEquals(List.of(22, 23), attachmentIds());
        assertEquals("a23", AttachmentDao.getInstance().getAttachmentsById(context, 23).attachmentUrl);
        assertEquals("p23", AttachmentDao.getInstance().getAttachmentsById(context, 23).previewUrl);

        // A detail without attachments clears them.
        handler.parseBulletinResponse(context, detail(null));
        // The reply still says attachCount 2, but without attachData the stored attachments are
        // all removed.
        assertTrue(attachmentIds().isEmpty());

        // A refusal stores nothing.
        assertEquals("33", handler.parseBulletinResponse(context, "{\"result\":\"33\",\"bulletinId\":12}"));
        assertNull(BulletinDao.getInstance().getBulletinById(context, 12));
    }

    @Test
    public void aStoredBulletinChangesOnlyWhenItsUpdateTimeDoes() {
        // The bulletin is stored with its update time equal to its post time.
        Bulletin stored = BulletinCache.insertBulletin(context, 11, "g700", "10000002", "20240102030405",
                "20240102030405", "Picnic", "Saturday", 0, true);

        // An update time equal to the stored one leaves the bulletin unchanged, even though the
        // new title, content and count differ.
        BulletinCache.updateBulletin(context, stored, "20240102030405", "Ignored", "Ignored", 3);
        assertEquals("Picnic", BulletinDao.getInstance().getBulletinById(context, 11).title);

        // A different update time replaces the title, content and attachment count together.
        BulletinCache.updateBulletin(context, stored, "20240103000000", "Picnic moved", "Sunday", 1);
        Bulletin updated = BulletinDao.getInstance().getBulletinById(context, 11);
        assertEquals("Picnic moved", updated.title);
        assertEquals("Sunday", updated.content);
        assertEquals(1, updated.attachmentCount);
    }

    @Test
    public void deletingABulletinRemovesItsAttachmentsAndLeavingAGroupRemovesAllOfIts() {
        // Bulletin 11 with attachment 21 and bulletin 12 belong to g700, and bulletin 13 belongs
        // to g800.
        PlusResponseHandler.getInstance().parseBulletinResponse(context, detail("[" + attachment(21, "a.jpg", "image") + "]"));
        BulletinCache.insertBulletin(context, 12, "g700", "10000002", "20240102030405", "20240102030405",
                "Other", "Text", 0, true);
        BulletinCache.insertBulletin(context, 13, "g800", "10000002", "20240102030405", "20240102030405",
                "Elsewhere", "Text", 0, true);

        // Removing bulletin 11 also removes its attachment 21.
        BulletinCache.removeBulletin(context, 11);
        assertNull(BulletinDao.getInstance().getBulletinById(context, 11));
        assertTrue(attachmentIds().isEmpty());

        // Removing by target id clears g700 only, and bulletin 13 in g800 remains.
        BulletinCache.removeByTargetId(context, "g700");
        assertTrue(BulletinDao.getInstance().getBulletinIdsByTargetId(context, "g700").isEmpty());
        assertEquals(List.of(13), BulletinDao.getInstance().getBulletinIdsByTargetId(context, "g800"));
    }

    @Test
    public void aSearchSnippetKeepsTenCharactersAroundTheMatch() {
        Bulletin bulletin = new Bulletin(11, "g700", "10000002", null, null, "Lake",
                "We meet on Saturday at ten by the lake, bring water and a hat", 0);
        // The color is opaque red in ARGB form, and "1" is the match type, which reappears as
        // adjustText.
        bulletin.buildHighlight(0xffff0000, "lake", "1");

        assertEquals("Lake", bulletin.highlight.title.toString());
        // "lake" starts at index 34 of the content. The ten characters before it, "en by the ",
        // and the ten after it, ", bring wa", are kept, with "..." marking the cut text on both
        // sides.
        assertEquals("...en by the lake, bring wa...", bulletin.highlight.content.toString());
        assertEquals("1", bulletin.highlight.adjustText);
    }
}
