/*
 * Backs a RecyclerView grid of sticker images, where each item is a ContentWrapper. Binding shows
 * a bitmap from the adapter's LRU cache, keyed by position; on a miss it queues that position on
 * the ImageLoadThread and blanks the view. The three-argument constructor also starts a
 * StickerDownloadThread, whose completion callback refreshes the item matching the tag. setData
 * replaces the list and empties the cache, and release stops the workers, drops pending handler
 * messages and clears the cache.
 */
package com.ixvinix.talrenor.ui.keypad.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.global.component.BitmapLruCache;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.chatroom.component.StickerDownloadThread;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;
import com.ixvinix.talrenor.ui.keypad.component.ContentWrapper;

import keypad.ImageLoadThread;

import com.ixvinix.talrenor.ui.chatroom.component.OnStickerDownloadListener;

import java.util.List;

/**
 * 貼圖內層的圖表控制
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {
    public final Context context;
    public final ViewGroup.LayoutParams layoutParams;
    public final boolean enableCache;
    /**
     * The capacity scales with display density times 1 MiB, so denser screens get a larger cache.
     */
    public final BitmapLruCache bitmapCache = new BitmapLruCache((int) ((AppPreferences.getDisplayDensity() * 1024F * 1024F)), 7);
    public boolean enabled = true;
    public ImageLoadThread imageLoader;
    public WeakRefMessageHandler handler;
    public StickerDownloadThread downloadThread;

    /**
     * ContentViewHolder reads this on each tap, and it may stay null.
     */
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(ContentAdapter adapter, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * A null list counts as empty, so getItemCount returns 0 and getItem returns null.
     */
    public List items;

    /**
     * This constructor passes numThreads to the loader and starts no download thread, so
     * downloadThread stays null and release skips it.
     */
    public ContentAdapter(final Context context, final int itemSize, final int numThreads, final boolean enableCache) {
        OnStickerDownloadListener updateCallback = new OnStickerDownloadListener() {
            @Override
            public void onComplete(int tag, String path) {
                // The tag is the item's adapter position.
                notifyItemChanged(tag);
            }

            @Override
            public void onError(int tag, String path) {
            }
        }; //貼圖更新的notify

        this.context = context;
        this.enableCache = enableCache;

        // The handler holds the adapter only weakly, so queued messages do not keep a released
        // adapter alive.
        handler = new WeakRefMessageHandler(ContentAdapter.this);
        layoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);

        // The loader starts working at once, before any data is set.
        imageLoader = new ImageLoadThread(this, numThreads); //緩存本地貼圖的圖片
        imageLoader.start();
    }

    public ContentAdapter(final Context context, final int itemSize, final boolean enableCache) {
        OnStickerDownloadListener updateCallback = new OnStickerDownloadListener() {
            @Override
            public void onComplete(int tag, String path) {
                notifyItemChanged(tag);
            }

            @Override
            public void onError(int tag, String path) {
            }
        }; //貼圖更新的notify

        this.context = context;
        this.enableCache = enableCache;

        handler = new WeakRefMessageHandler(ContentAdapter.this);
        layoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);

        imageLoader = new ImageLoadThread(this); //緩存本地貼圖的圖片
        imageLoader.start();

        // This is the only place the download callback is used; its onComplete refreshes position
        // tag.
        downloadThread = new StickerDownloadThread(context, updateCallback);
        downloadThread.start();
    }

    /**
     * Synchronized on the adapter so cache reads are serialized with other code locking the same
     * adapter.
     */
    public final synchronized Bitmap getCachedBitmap(final int index) {
        return (Bitmap) bitmapCache.get(index);
    }

    /**
     * An out-of-range position throws from List.get when a list is set.
     */
    public Object getItem(final int position) {
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * Ids are plain positions, so an item's id changes when the list changes.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Each worker reference is nulled after stopping, so a second call only evicts the cache
     * again.
     */
    public void release() {
        LogUtil.log("ContentAdapter", "release ContentAdapter " + this);
        if (imageLoader != null) {
            imageLoader.stopWork();
            imageLoader = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (downloadThread != null) {
            downloadThread.stopDownload();
            downloadThread = null;
        }
        bitmapCache.evictAll();
    }

    /**
     * The cache is keyed by position, so bitmaps from the old list would show at the same indexes
     * of the new one without this eviction.
     */
    public void setData(List<ContentWrapper> items) {
        this.items = items;
        bitmapCache.evictAll();
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        ContentWrapper wrapper = (ContentWrapper) getItem(position);
        // The holder keeps the absolute position so a later tap reports the item it was bound to.
        int adapterPosition = holder.getAbsoluteAdapterPosition();

        ImageView imageView = holder.imageView;
        holder.position = adapterPosition;

        // For example, a cached, unrecycled bitmap at position 3 with non-null content is shown at
        // once and no load is queued.
        Bitmap bitmap = getCachedBitmap(position);
        if (bitmap != null && !bitmap.isRecycled() && wrapper.content != null) {
            imageView.setImageDrawable(new SecureBitmapDrawable(context.getResources(), bitmap));
            return;
        }
        // With no content nothing is queued and the cell stays blank.
        if (wrapper.content != null) {
            imageLoader.addTask(position);
        }
        // Clears any image left from the view's previous item until the loader supplies the right
        // one.
        imageView.setImageDrawable(null);
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every cell is a plain ImageView sharing one square itemSize layout.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(layoutParams);

        return new ContentViewHolder(this, imageView);
    }
}
