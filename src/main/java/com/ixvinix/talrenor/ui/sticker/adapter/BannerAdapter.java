/*
 * Supplies a ViewPager with one full-size ImageView per BannerInfo. instantiateItem turns each
 * banner's path into a file under the sticker directory's banner folder and reuses any ImageView
 * already made for that file. It then either draws the bitmap found in the adapter's cache or
 * queues the file for the ImageDecodeThread that the constructor starts. setData must supply the
 * list before pages appear. release stops the thread, drops pending handler messages and empties
 * the view map and the cache.
 */
package com.ixvinix.talrenor.ui.sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.media.decode.ImageDecodeThread;
import app.util.CommonUtils2;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.BitmapLruCache;
import com.ixvinix.talrenor.global.component.ChatShareHelper;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;
import com.ixvinix.talrenor.ui.sticker.component.BannerInfo;

import files.FileUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    public final BitmapLruCache bitmapCache;
    public final Context context;
    public final View.OnClickListener clickListener;
    public final ViewPager.LayoutParams layoutParams;
    public final ImageDecodeThread imageDecodeThread;
    public final WeakRefMessageHandler handler;
    public List<BannerInfo> banners;
    /**
     * Maps a target file name to the ImageView built for it; views stay here after destroyItem, so
     * a later page for the same file reuses them.
     */
    public final HashMap imageViews = new HashMap();

    public BannerAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.clickListener = onClickListener;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        CommonUtils2.dpToPx(context, 80.0f);
        this.layoutParams = new ViewPager.LayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The handler reaches the adapter only through a weak reference, so pending messages do
        // not keep the adapter reachable.
        WeakRefMessageHandler messageHandler = new WeakRefMessageHandler(12);
        messageHandler.target = new WeakReference<>(this);
        this.handler = messageHandler;
        this.imageDecodeThread = new ImageDecodeThread(this);
        this.imageDecodeThread.start();
        this.bitmapCache = new BitmapLruCache(3, 13);
    }

    /**
     * Reads under a lock on the cache instance itself, serialized with any other code that locks
     * the same object; returns null on a miss.
     */
    public final Bitmap getCachedBitmap(String key) {
        synchronized (bitmapCache) {
            return (Bitmap) bitmapCache.get(key);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners != null ? banners.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String fileName = null;
        String localPath = null;
        if (banners != null) {
            localPath = banners.get(position).path;
            // The file name is the last path segment: "a/b/top.png" gives "top.png" and a target
            // ending in "/banner/top.png"; an empty path gives an empty segment and leaves
            // fileName null.
            String[] parts = localPath.split("/");
            String lastPart = parts[parts.length - 1];
            if (!TextUtils.isEmpty(lastPart)) {
                String bannerDir = FileUtils.getSubDir(context, "sticker")
                        .getAbsolutePath() + "/banner/";
                ChatShareHelper.ensureDirectory(bannerDir);
                fileName = bannerDir + lastPart;
            }
        }
        ImageView imageView;
        // HashMap accepts a null key, so every page without a file name shares the one ImageView
        // stored under null.
        if (imageViews.get(fileName) == null) {
            imageView = new ImageView(context);
        } else {
            imageView = (ImageView) imageViews.get(fileName);
        }
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (banners != null) {
            // The tag carries this position's BannerInfo, the only per-page data attached to the
            // view that the shared clickListener receives.
            imageView.setTag(banners.get(position));
        }
        // The placeholder goes on first, so a view whose bitmap is still pending shows it rather
        // than earlier content.
        imageView.setImageResource(R.drawable.coolimg_banner);
        imageViews.put(fileName, imageView);
        if (!TextUtils.isEmpty(fileName)) {
            Bitmap cached = getCachedBitmap(fileName);
            // A recycled bitmap can no longer be drawn, so it counts as a miss and the file is
            // queued again.
            if (cached != null && !cached.isRecycled()) {
                imageView.setImageDrawable(new SecureBitmapDrawable(context.getResources(), cached));
            } else {
                // Task order is target file name first, then the banner's own path.
                imageDecodeThread.addTask(new String[]{fileName, localPath});
            }
        }
        imageView.setOnClickListener(clickListener);
        // A reused view may still be attached, and adding a view that already has a parent throws,
        // so it is detached first.
        container.removeView(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void release() {
        if (imageDecodeThread != null) {
            imageDecodeThread.stopWork();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object) null);
        }
        if (imageViews != null) {
            imageViews.clear();
        }
        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
     * pager to see the new count.
     */
    public void setData(List<BannerInfo> banners) {
        this.banners = banners;
    }
}
