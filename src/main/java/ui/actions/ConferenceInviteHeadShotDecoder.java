/*
 * Worker thread that resolves avatar bitmaps for the conference invite members queued to it. For
 * each member it reuses a live bitmap from the adapter's cache when one exists. Otherwise it
 * downloads the small headshot to its local path if the file is absent, decodes it and posts the
 * result to the reply adapter. The decode width is measured once from the placeholder drawable, so
 * avatars are sampled to the placeholder's size.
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
import com.ixvinix.talrenor.ui.webrtc.adapter.ConferenceInviteFriendAdapter;

import files.FileUtils;

import java.io.File;

import worker.QueueWorkerThread;

public final class ConferenceInviteHeadShotDecoder extends QueueWorkerThread {
    public final ConferenceInviteFriendAdapter adapter;
    /**
     * -1 marks the width as not yet measured; the first handled item fills it in.
     */
    public int placeholderWidth = -1;
    public final Context context;
    /**
     * Receives the bitmaps, while the cache is read through adapter.
     */
    public final ConferenceInviteFriendAdapter replyAdapter;
    public ConferenceInviteHeadShotDecoder(ConferenceInviteFriendAdapter conferenceInviteFriendAdapter, Context context, ConferenceInviteFriendAdapter conferenceInviteFriendAdapter2) {
        super("HeadShotDecodeThread", 0);
        this.adapter = conferenceInviteFriendAdapter;
        this.context = context;
        this.replyAdapter = conferenceInviteFriendAdapter2;
    }
    @Override
    public final void handleItem(Object item) {
        Member member = (Member) item;
        if (this.placeholderWidth == -1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so the placeholder's width is read without allocating
            // its bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(this.context.getResources(), R.drawable.friends_headshot_bear_nophoto, options);
            this.placeholderWidth = options.outWidth;
        }
        String userId = member.userId;
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Locking on the cache keeps this read from racing other threads that use the same map.
        synchronized (this.adapter.bitmapCache) {
            Bitmap bitmap = (Bitmap) this.adapter.bitmapCache.get(userId);
            // A recycled bitmap can no longer be drawn, so that case falls through to loading from
            // disk.
            if (bitmap != null && !bitmap.isRecycled()) {
                this.replyAdapter.postBackBitmap(member, bitmap);
                return;
            }
        }
        String path = FileUtils.getHeadshotPath(this.context, userId);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // A missing or zero-length file triggers a download of the small headshot to the same
            // path.
            if (!file.exists() || file.length() <= 0) {
                ImageFileUtil.postAndDownloadFile(AppUtils.buildSmallHeadshotUrl(member.domainIp, member.userId), path, null);
            }
            // The file is checked again after the download attempt, so a failed fetch posts
            // nothing.
            File downloadedFile = new File(path);
            if (downloadedFile.exists() && downloadedFile.length() > 0) {
                Bitmap decodeSampledBitmap = LazyFactory.decodeSampledBitmap(path, this.placeholderWidth, true);
                this.replyAdapter.postBackBitmap(member, decodeSampledBitmap);
            }
        }
    }
}
