/*
 * Worker thread that finds avatar bitmaps for waiting members and delivers them to the adapter's
 * handler as messages. The context is held weakly, and items are dropped once it has been cleared.
 * Each bitmap comes from the cache or is freshly decoded after an optional download. It travels as
 * message 21 with the user id in its data bundle, so the handler's thread receives it and can
 * match it to a row.
 */
package ui.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.chat.Member;
import app.collation.LazyFactory;
import app.util.AppUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.ui.webrtc.adapter.WaitingMemberAdapter;

import files.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import worker.QueueWorkerThread;

public final class WaitingMemberHeadShotDecoder extends QueueWorkerThread {
    /**
     * Decode width, measured from the placeholder only while it equals -1.
     */
    public int placeholderWidth;
    /**
     * Weak, so the queue does not hold the context alive; a cleared reference makes every later
     * item a no-op.
     */
    public WeakReference contextRef;
    /**
     * Supplies the cache and the handler that results are sent to, and is used unchecked, so it
     * must be set before items arrive.
     */
    public WaitingMemberAdapter adapter;

    public WaitingMemberHeadShotDecoder(String name, int mode) {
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
                BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_headshot_bear_nophoto, options);
                this.placeholderWidth = options.outWidth;
            }
            String userId = member.userId;
            synchronized (this.adapter.bitmapCache) {
                Bitmap bitmap = (Bitmap) this.adapter.bitmapCache.get(userId);
                // A live cached bitmap is sent immediately and skips disk and network; a recycled
                // one is reloaded.
                if (bitmap != null && !bitmap.isRecycled()) {
                    WaitingMemberAdapter waitingMemberAdapter = this.adapter;
                    Bundle cachedData = new Bundle();
                    cachedData.putString("userId", userId);
                    // The bitmap rides in the message's obj slot with code 21, so the user id goes
                    // in a separate bundle.
                    Message cachedMessage = Message.obtain(waitingMemberAdapter.handler, 21, bitmap);
                    cachedMessage.setData(cachedData);
                    cachedMessage.sendToTarget();
                    return;
                }
            }
            String path = FileUtils.getHeadshotPath(context, userId);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                // A missing or zero-length file is downloaded to the same path before decoding.
                if (!file.exists() || file.length() <= 0) {
                    ImageFileUtil.postAndDownloadFile(AppUtils.buildSmallHeadshotUrl(member.domainIp, member.userId), path, null);
                }
                Bitmap decodedBitmap = LazyFactory.decodeSampledBitmap(path, this.placeholderWidth, true);
                // Success is judged by the decoded bitmap rather than a file check; a null result
                // sends no message.
                if (decodedBitmap != null) {
                    WaitingMemberAdapter waitingMemberAdapter = this.adapter;
                    Bundle decodedData = new Bundle();
                    decodedData.putString("userId", userId);
                    Message decodedMessage = Message.obtain(waitingMemberAdapter.handler, 21, decodedBitmap);
                    decodedMessage.setData(decodedData);
                    decodedMessage.sendToTarget();
                }
            }
        }
    }
}
