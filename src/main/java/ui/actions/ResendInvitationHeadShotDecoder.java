/*
 * Worker thread that produces avatar bitmaps for the members listed in the resend-invitation
 * adapter. Each queued member is served from the adapter's bitmap cache when a live bitmap is
 * there. Otherwise its small headshot is downloaded if the local file is missing or empty, then
 * decoded at the placeholder's width. Results go to the reply adapter, and members without a user
 * id are skipped.
 */
package ui.actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.chat.Member;
import app.collation.LazyFactory;
import app.util.AppUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.ui.webrtc.adapter.ResendInvitationAdapter;

import files.FileUtils;

import java.io.File;

import worker.QueueWorkerThread;

public final class ResendInvitationHeadShotDecoder extends QueueWorkerThread {
    public final Context context;
    public final ResendInvitationAdapter adapter;
    /**
     * Starts at -1 so the first item measures the placeholder; later items reuse the stored width.
     */
    public int placeholderWidth = -1;
    /**
     * Target for posted bitmaps, kept separate from adapter, whose cache is consulted.
     */
    public final ResendInvitationAdapter replyAdapter;
    public ResendInvitationHeadShotDecoder(ResendInvitationAdapter resendInvitationAdapter, Activity activity, ResendInvitationAdapter resendInvitationAdapter2) {
        super("HeadShotDecodeThread", 0);
        this.adapter = resendInvitationAdapter;
        this.context = activity;
        this.replyAdapter = resendInvitationAdapter2;
    }
    @Override
    public final void handleItem(Object item) {
        Member member = (Member) item;
        if (this.placeholderWidth == -1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth is filled and no pixels are decoded.
            BitmapFactory.decodeResource(this.context.getResources(), R.drawable.friends_headshot_bear_nophoto, options);
            this.placeholderWidth = options.outWidth;
        }
        String userId = member.userId;
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The cache is read under its own lock so that concurrent users of the map stay
        // consistent.
        synchronized (this.adapter.bitmapCache) {
            Bitmap bitmap = (Bitmap) this.adapter.bitmapCache.get(userId);
            // Recycled bitmaps are treated as absent and reloaded from the file.
            if (bitmap != null && !bitmap.isRecycled()) {
                this.replyAdapter.postBackBitmap(member, bitmap);
                return;
            }
        }
        String path = FileUtils.getHeadshotPath(this.context, userId);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // Download only when the file is absent or zero bytes long; an existing file is
            // decoded as is.
            if (!file.exists() || file.length() <= 0) {
                ImageFileUtil.postAndDownloadFile(AppUtils.buildSmallHeadshotUrl(member.domainIp, member.userId), path, null);
            }
            File downloadedFile = new File(path);
            // A second existence check lets a failed download end the item without posting.
            if (downloadedFile.exists() && downloadedFile.length() > 0) {
                Bitmap decodeSampledBitmap = LazyFactory.decodeSampledBitmap(path, this.placeholderWidth, true);
                this.replyAdapter.postBackBitmap(member, decodeSampledBitmap);
            }
        }
    }
}
