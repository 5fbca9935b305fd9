/*
 * Worker that loads member headshots for ScheduleMemberListAdapter, one queued list position at a
 * time. For each position it returns a cached bitmap if one is live; otherwise it finds the
 * member's headshot file, asks for a download when the file is missing or empty, and decodes the
 * file scaled to the placeholder image's width. Results go back through the adapter's
 * postBackBitmap, and the adapter's bitmapCache, also read by getView, is only touched here under
 * its own lock.
 */
package com.ixvinix.talrenor.ui.schedule.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ImageFileUtil;

import app.chat.Member;

import app.collation.LazyFactory;

import files.FileUtils;

import java.io.File;

import app.util.AppUtils;
import worker.QueueWorkerThread;

public final class MemberHeadShotDecodeThread extends QueueWorkerThread {
    public final Context context;
    public final ScheduleMemberListAdapter listAdapter;
    public final ScheduleMemberListAdapter memberAdapter;
    /**
     * Width of the no-photo placeholder, used as the decode target; -1 means the first task has
     * not measured it yet.
     */
    public int placeholderWidth = -1;

    /**
     * ScheduleMemberListAdapter passes itself as both parent and memberAdapter, so both fields
     * name one adapter.
     */
    public MemberHeadShotDecodeThread(ScheduleMemberListAdapter parent, Context context, ScheduleMemberListAdapter memberAdapter) {
        super("HeadShotDecodeThread", 0);
        this.listAdapter = parent;
        this.context = context;
        this.memberAdapter = memberAdapter;
    }

    @Override
    public final void handleItem(Object item) {
        Integer position = (Integer) item;
        if (placeholderWidth == -1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the resource's dimensions into options, without decoding its pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_headshot_bear_nophoto, options);
            placeholderWidth = options.outWidth;
        }
        synchronized (listAdapter.bitmapCache) {
            Bitmap bitmap = (Bitmap) listAdapter.bitmapCache.get(position);
            if (bitmap != null && !bitmap.isRecycled()) {
                memberAdapter.postBackBitmap(position.intValue(), bitmap);
                return;
            }
        }
        // The position must still be valid for the adapter's data, since getItem indexes the list
        // directly.
        Member member = (Member) memberAdapter.getItem(position.intValue());
        String id = member.userId;
        // A member with an empty userId, or an empty headshot path, gets no bitmap and keeps the
        // placeholder.
        if (!TextUtils.isEmpty(id)) {
            String absolutePath = FileUtils.getHeadShotPath(context, id);
            if (!TextUtils.isEmpty(absolutePath)) {
                File file = new File(absolutePath);
                if (!file.exists() || file.length() <= 0) {
                    String domainIp = member.domainIp;
                    String userId = member.userId;
                    ImageFileUtil.postAndDownloadFile(AppUtils.buildSmallHeadshotUrl(domainIp, userId), absolutePath, null);
                }
                // The file is checked again after the download request; nothing is posted unless
                // it now exists with content, so the row keeps its placeholder.
                file = new File(absolutePath);
                if (file.exists() && file.length() > 0) {
                    Bitmap decoded = LazyFactory.decodeScaledBitmap(absolutePath, placeholderWidth, true);
                    memberAdapter.postBackBitmap(position.intValue(), decoded);
                }
            }
        }
    }
}
