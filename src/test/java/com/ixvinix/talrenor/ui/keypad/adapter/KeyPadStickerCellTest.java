/*
 * Tests the key pad's sticker grid adapter by binding one cell that holds a sticker and one empty
 * cell. It then polls until the background decode of the sticker's PNG preview reaches the
 * adapter's bitmap cache. The test checks that the cached bitmap for the sticker cell is real and
 * that the empty cell caches nothing. The adapter is kept in a field so that teardown can release
 * it.
 */
package com.ixvinix.talrenor.ui.keypad.adapter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.keypad.component.ContentWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import sticker.StickerItem;

/**
 * The key pad's sticker grid: a cell whose picture is not cached yet is decoded in the background
 * from the sticker's preview file and then drawn from the cache; an empty slot decodes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyPadStickerCellTest {

    /**
     * Kept as a field so that `tearDown` releases the adapter even when the test fails after
     * creating it.
     */
    private ContentAdapter adapter;

    @Before
    public void setUp() {
        // Preferences are set up before the adapter is built.
        AppPreferences2.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Null when the test failed before it created an adapter.
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Writes an 8 x 8 PNG into the cache directory and returns its absolute path, for use as a
     * sticker's preview file.
     */
    private static String writePng(Context context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void aStickerCellIsDecodedFromItsPreviewAndCached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerItem sticker = new StickerItem();
        sticker.text = "(smile)";
        sticker.preFileAbsName = writePng(context, "smile_preview.png");
        ContentWrapper cell = new ContentWrapper();
        cell.content = sticker;
        // A wrapper without content, standing for an empty grid slot.
        ContentWrapper empty = new ContentWrapper();
        List<ContentWrapper> items = new ArrayList<>();
        items.add(cell);
        items.add(empty);

        adapter = new ContentAdapter(context, 64, 56, true);
        adapter.setData(items);
        FrameLayout parent = new FrameLayout(context);
        // Each position gets its own new holder; binding is what starts the background decode.
        adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, 0), 0);
        adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, 0), 1);

        // Polls for up to 10 seconds. The sleep gives the decode thread time, and idling the main
        // looper delivers any result that it posted.
        long end = System.currentTimeMillis() + 10_000;
        while (adapter.getCachedBitmap(0) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the decoded preview is cached for the cell", adapter.getCachedBitmap(0));
        // A width above zero shows that a decoded bitmap was cached.
        assertTrue(adapter.getCachedBitmap(0).getWidth() > 0);
        assertNull("an empty slot has nothing to decode", adapter.getCachedBitmap(1));
    }
}
