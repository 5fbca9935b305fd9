package keypad;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;
import com.ixvinix.talrenor.ui.keypad.adapter.ContentAdapter;
import com.ixvinix.talrenor.ui.keypad.component.ContentWrapper;

import java.io.File;

import app.collation.LazyFactory;
import sticker.StickerItem;
import worker.QueueWorkerThread;

/**
 * Decodes the key pad's sticker cells off the main thread: each task is an adapter position; the
 * bitmap of its sticker (the preview file when there is one, else the sticker file) goes to the
 * adapter's handler as what 0 with the position in arg1, which caches it and redraws the cell.
 */
public final class ImageLoadThread extends QueueWorkerThread<Integer> {
    private final ContentAdapter adapter;

    public ImageLoadThread(ContentAdapter adapter) {
        this(adapter, 0);
    }

    /** maxTasks: most positions kept waiting (0 keeps all); the oldest is dropped past it. */
    public ImageLoadThread(ContentAdapter adapter, int maxTasks) {
        super("content_image_loader", maxTasks, 0);
        this.adapter = adapter;
    }

    @Override
    public void handleItem(Integer position) {
        ContentWrapper wrapper = (ContentWrapper) adapter.getItem(position);
        if (wrapper == null || wrapper.content == null) {
            return;
        }
        StickerItem sticker = wrapper.content;
        String path = sticker.preFileAbsName;
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = sticker.fileAbsName;
        }
        Bitmap bitmap = LazyFactory.decodeBitmap(path, null);
        WeakRefMessageHandler handler = adapter.handler;
        if (bitmap != null && handler != null) {
            handler.obtainMessage(0, position, 0, bitmap).sendToTarget();
        }
    }
}
