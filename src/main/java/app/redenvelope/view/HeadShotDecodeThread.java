/*
 * Queue worker that loads receiver headshot thumbnails for the red envelope details list. Each
 * queued item is a HashMap giving a row index and an optional isCreator flag. These pick a Member
 * from the outer adapter's header member or receiver list. The bitmap comes from the second
 * adapter's cache, or from the on-disk headshot file, downloading it first if that file is missing
 * or empty. The result goes back through that adapter's postBackBitmap.
 */
package app.redenvelope.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.chat.Member;

import app.collation.LazyFactory;

import files.FileUtils;

import app.util.AppUtils;

import worker.QueueWorkerThread;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.ui.soltarel.component.Receiver;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.adapter.RedEnvelopeDetailsAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Background worker thread for decoding/downloading receiver headshots.
 * Checks bitmap cache first, downloads if needed, posts results back to the adapter.
 */
public final class HeadShotDecodeThread extends QueueWorkerThread {

    /**
     * Adapter that owns bitmapCache and receives decoded bitmaps.
     */
    public final RedEnvelopeDetailsAdapter adapter;
    /**
     * -1 means not yet measured; handleItem fills it once from the placeholder drawable.
     */
    public int thumbnailWidth = -1;
    /**
     * A weak reference, so a queued job doesn't keep the Context alive; work is skipped once it
     * has been collected.
     */
    public final WeakReference contextRef;
    /**
     * Adapter whose header member and receivers decide which Member a row index maps to.
     */
    public final RedEnvelopeDetailsAdapter adapter2;

    public HeadShotDecodeThread(RedEnvelopeDetailsAdapter outerAdapter,
                                Context context, RedEnvelopeDetailsAdapter adapter) {
        super("HeadShotDecodeThread", 0);
        this.adapter2 = outerAdapter;
        this.contextRef = new WeakReference(context);
        this.adapter = adapter;
    }

    @Override
    public final void handleItem(Object item) {
        Member member;
        int index = 0;
        HashMap hashMap = (HashMap) item;
        Context context = (Context) contextRef.get();
        // If the Context is gone, the item is dropped with no callback.
        if (context != null) {
            if (thumbnailWidth == -1) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the bounds, so the placeholder's width is found without decoding its
                // pixels. That width becomes the decode target for every headshot.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_headshot_bear_nophoto, options);
                thumbnailWidth = options.outWidth;
            }
            if (hashMap.containsKey("index")) {
                // A missing "index" key leaves index at 0, the header row.
                index = ((Integer) hashMap.get("index")).intValue();
            }
            boolean isCreator = hashMap.containsKey("isCreator") && (Boolean) hashMap.get("isCreator");
            // Index 0 is the header: the creator member when isCreator is true, otherwise the
            // header receiver's member, if any.
            if (index == 0) {
                if (isCreator) {
                    member = adapter2.headerMember;
                } else {
                    Receiver receiver = adapter2.receiver;
                    if (receiver != null) {
                        member = receiver.getReceiveMember();
                    } else {
                        member = null;
                    }
                }
            } else {
                member = null;
                Receiver receiver;
                // List rows are offset by one for the header. Index 3, for example, maps to
                // receivers.get(2); an out-of-range index yields no member and the item is
                // dropped.
                int receiverIndex = index - 1;
                RedEnvelopeDetailsAdapter outerAdapter = this.adapter2;
                List receiverList = outerAdapter.receivers;
                if (receiverList != null && receiverIndex < receiverList.size() && receiverIndex >= 0) {
                    receiver = (Receiver) outerAdapter.receivers.get(receiverIndex);
                } else {
                    receiver = null;
                }
                if (receiver != null) {
                    member = receiver.getReceiveMember();
                }
            }
            if (member != null) {
                String userId = member.userId;
                boolean emptyId = TextUtils.isEmpty(userId);
                if (!emptyId) {
                    // The cache lookup is locked on bitmapCache. The lock is released before any
                    // disk or network work, so slow downloads don't block other cache users.
                    synchronized (this.adapter.bitmapCache) {
                        Bitmap cachedBitmap = (Bitmap) this.adapter.bitmapCache.get(userId);
                        // A recycled bitmap can no longer be drawn, so it counts as a cache miss.
                        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                            this.adapter.postBackBitmap(index, member, cachedBitmap);
                            return;
                        }
                    }
                    String path = FileUtils.getHeadshotPath(context, member.userId);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // A zero-length file counts as missing and is downloaded again. The
                        // download runs on this worker thread and blocks it.
                        if (!file.exists() || file.length() <= 0L) {
                            ImageFileUtil.postAndDownloadFile(AppUtils.buildSmallHeadshotUrl(member.domainIp, member.userId), path, null);
                        }
                        File downloaded = new File(path);
                        // Rechecked after the download, so a failed download posts nothing rather
                        // than an empty bitmap.
                        if (downloaded.exists() && downloaded.length() > 0L) {
                            // Decoded scaled to the placeholder width, so headshots appear at the
                            // same size as the placeholder.
                            Bitmap bitmap = LazyFactory.decodeScaledBitmap(path, thumbnailWidth, true);
                            this.adapter.postBackBitmap(index, member, bitmap);
                        }
                    }
                }
            }
        }
    }
}
