/*
 * Worker thread that loads avatar bitmaps for conference members and posts them back to the member
 * adapter. It holds the context weakly and drops items once that context is gone. A live cached
 * bitmap is reused. Otherwise the small headshot is downloaded if its file is missing or empty,
 * then decoded at the placeholder's width and posted.
 */
package ui.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.chat.Member;
import app.collation.LazyFactory;
import app.util.AppUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.ui.webrtc.adapter.ConferenceMemberAdapter;

import files.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import worker.QueueWorkerThread;

public final class ConferenceMemberHeadShotDecoder extends QueueWorkerThread {
    /**
     * Decode target width. The placeholder is measured only while this equals -1.
     */
    public int placeholderWidth;
    /**
     * Held weakly, so the queue does not keep the context alive; items that arrive after the
     * reference is cleared are skipped.
     */
    public WeakReference contextRef;
    /**
     * Both supplies the bitmap cache and receives the results. It and contextRef are dereferenced
     * without checks, so both must be set before items are queued.
     */
    public ConferenceMemberAdapter adapter;

    public ConferenceMemberHeadShotDecoder(String name, int mode) {
        super(name, mode);
    }
    @Override
    public final void handleItem(Object item) {
        Member member = (Member) item;
        Context context = (Context) this.contextRef.get();
        if (context != null) {
            if (this.placeholderWidth == -1) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Only the bounds are decoded, so the width is measured without allocating the
                // placeholder bitmap.
                BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_headshot_bear_nophoto, options);
                this.placeholderWidth = options.outWidth;
            }
            String userId = member.userId;
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            synchronized (this.adapter.bitmapCache) {
                Bitmap bitmap = (Bitmap) this.adapter.bitmapCache.get(userId);
                // A live cached bitmap is posted immediately and skips the disk and the network;
                // recycled ones are ignored.
                if (bitmap != null && !bitmap.isRecycled()) {
                    this.adapter.postBackBitmap(member, bitmap);
                    return;
                }
            }
            String path = FileUtils.getHeadshotPath(context, member.userId);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                // An absent or empty file is fetched to the same path before decoding.
                if (!file.exists() || file.length() <= 0) {
                    ImageFileUtil.postAndDownloadFile(AppUtils.buildSmallHeadshotUrl(member.domainIp, member.userId), path, null);
                }
                File downloadedFile = new File(path);
                // Rechecked after the download, so a failed fetch posts nothing.
                if (downloadedFile.exists() && downloadedFile.length() > 0) {
                    Bitmap decodeSampledBitmap = LazyFactory.decodeSampledBitmap(path, this.placeholderWidth, true);
                    this.adapter.postBackBitmap(member, decodeSampledBitmap);
                }
            }
        }
    }
}
