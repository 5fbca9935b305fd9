/*
 * Decodes headshot bitmaps for schedule list rows on a queue worker thread, keyed by row position.
 * For each queued position it gets the row's messages from the adapter and posts a cached bitmap
 * straight back when one is usable. Otherwise the first message's user, or its group when the user
 * id is empty, gives a local file path and an icon URL. The file is decoded when present and
 * non-empty, or downloaded when not, and the result is posted to the adapter. getBitmap, putBitmap
 * and release share the position-keyed cache with this thread, so every access locks on it.
 */
package com.ixvinix.talrenor.ui.schedule.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.BitmapLruCache;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.schedule.adapter.ScheduleListAdapter;

import app.chat.ScheduleMessage;
import app.account.GroupManager;
import app.account.MemberManager;
import app.util.AppUtils;
import app.chat.Member;

import app.collation.LazyFactory;

import files.FileUtils;

import java.io.File;
import java.util.List;

import worker.QueueWorkerThread;

public class ScheduleListHeadShotDecodeThread extends QueueWorkerThread {
    protected static final String TAG = "HeadShotDecodeThread";
    public final Context context;
    public final ScheduleListAdapter adapter;
    public final BitmapLruCache bitmapCache = new BitmapLruCache(524288, 6);
    /**
     * -1 means the placeholder width has not been measured yet; handleItem measures it on first
     * use.
     */
    public int defaultWidth = -1;

    public ScheduleListHeadShotDecodeThread(Context context, ScheduleListAdapter adapter) {
        super(TAG, 0);
        this.context = context;
        this.adapter = adapter;
    }

    public Bitmap getBitmap(Integer position) {
        synchronized (bitmapCache) {
            return (Bitmap) bitmapCache.get(position);
        }
    }

    public void putBitmap(Integer position, Bitmap bitmap) {
        // Null or recycled bitmaps are rejected, so such a bitmap is never stored.
        if (bitmap == null || bitmap.isRecycled()) return;
        synchronized (bitmapCache) {
            bitmapCache.put(position, bitmap);
        }
    }

    public void release() {
        synchronized (bitmapCache) {
            bitmapCache.evictAll();
        }
    }

    @Override
    public void handleItem(Object o) {
        // Queue items arrive as Object, and a non-Integer item fails this cast.
        handleItem((Integer) o);
    }

    public void handleItem(Integer position) {
        // Measures the no-photo placeholder's width only once. inJustDecodeBounds reads the size
        // without decoding pixels, and that width becomes the target when local headshots are
        // scaled.
        if (defaultWidth == -1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(this.context.getResources(), R.drawable.friends_headshot_bear_nophoto, options);
            defaultWidth = options.outWidth;
        }
        List<ScheduleMessage> messages = adapter.provideMessages(position);
        // A position with no messages has nothing to show, so nothing is posted back for it.
        if (messages == null || messages.size() <= 0) {
            LogUtil.dateFormat.getClass();
            return;
        }
        // The cache is checked under the lock, and a recycled entry counts as a miss, so the image
        // is loaded again.
        synchronized (bitmapCache) {
            Bitmap cached = (Bitmap) bitmapCache.get(position);
            if (cached != null && !cached.isRecycled()) {
                LogUtil.dateFormat.getClass();
                adapter.postBackBitmap(position, cached);
                return;
            }
        }
        String userId = messages.get(0).userId;
        String groupId = messages.get(0).groupId;
        String path = null;
        String iconUrl = null;

        // An empty userId marks a group message, so the group's headshot path and icon URL are
        // used.
        if (TextUtils.isEmpty(userId)) {
            GroupObject group = GroupManager.getInstance().getGroup(this.context, groupId);
            if (group != null) {
                path = FileUtils.getGroupHeadshotPath(this.context, groupId);
                iconUrl = group.getGroupIconUrl();
            }
        } else {
            Member member = MemberManager.getInstance().getMemberByUserId2(this.context, userId);
            if (member != null) {
                path = FileUtils.getHeadshotPath(this.context, userId);
                iconUrl = AppUtils.buildSmallHeadshotUrl(member.domainIp, userId);
            }
        }

        // path stays null when the member or group cannot be resolved, and the row then gets no
        // callback at all.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap bitmap;
        File file = new File(path);
        // A missing or zero-length file triggers a download into path; otherwise the local file is
        // decoded, scaled against defaultWidth.
        if (!file.exists() || file.length() <= 0) {
            bitmap = ImageFileUtil.downloadBitmapPost(iconUrl, path);
        } else {
            bitmap = LazyFactory.decodeScaledBitmap(path, defaultWidth, true);
        }
        // The result is posted even when it is null, and this method does not add it to the cache.
        adapter.postBackBitmap(position, bitmap);
    }
}
