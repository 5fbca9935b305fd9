/*
 * Drives the tab strip of sticker sets. Emoticon, petPhrase and promotion tabs use built-in
 * drawable pairs, while sticker-set tabs use a bitmap pair from an LRU cache keyed by position. On
 * a cache miss a placeholder is shown and the position is queued on the ImageDecodeThread.
 * checkedPosition picks which image of each pair is shown and sets the tab's checkbox.
 * setCheckedItem changes it and posts a TabBarRefreshTask through the weak handler.
 */
package com.ixvinix.talrenor.ui.keypad.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.BitmapLruCache;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;

import keypad.TabViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.media.decode.ImageDecodeThread;

import sticker.StickerSet;

public class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {
    public final Context context;
    /**
     * A fixed 512 KiB budget, independent of screen density.
     */
    public final BitmapLruCache bitmapCache = new BitmapLruCache(512 * 1024, 8);
    public final ImageDecodeThread loader;
    public final WeakRefMessageHandler handler;
    public final OnTabClickListener tabClickListener;

    public interface OnTabClickListener {
        void onTabClick(StickerSet item, int position);
    }

    public ArrayList items;
    /**
     * -1 means no tab is checked.
     */
    public int checkedPosition = -1;

    public TabAdapter(final Context context, OnTabClickListener tabClickListener) {
        this.context = context;
        this.tabClickListener = tabClickListener;

        WeakRefMessageHandler weakHandler = new WeakRefMessageHandler((3));
        // The handler targets the adapter through a weak reference, so delayed posts do not keep
        // it alive.
        weakHandler.target = new WeakReference<>(this);
        handler = weakHandler;
        loader = new ImageDecodeThread(this);
        loader.start();
    }

    public Object getItem(final int index) {
        if (items != null) {
            return items.get(index);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public void release() {
        if (loader != null) {
            loader.stopWork();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }
    }

    public void setCheckedItem(int position) {
        // Out-of-range positions fall back to the first tab: with 5 items, 7 becomes 0. With no
        // list the value is kept, and negatives pass unchanged.
        if (items != null && position > (items.size() - 1)) {
            position = 0;
        }
        checkedPosition = position;
        // The refresh runs 10 ms later on the handler rather than inside the caller.
        handler.postDelayed(new TabBarRefreshTask(this, position, 4), 10);
    }

    public void setData(ArrayList<StickerSet> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        int adapterPosition = holder.getAbsoluteAdapterPosition();
        ImageView imageView = holder.imageView;
        holder.position = adapterPosition;
        boolean checked = (checkedPosition == position);

        StickerSet item = (StickerSet) getItem(position);
        if (item.isSticker()) {
            Bitmap[] bitmaps;
            // The lookup is synchronized on the adapter, matching the lock ContentAdapter uses for
            // its cache.
            synchronized (this) {
                bitmaps = (Bitmap[]) bitmapCache.get(position);
            }
            if (bitmaps != null) {
                // Index 1 holds the checked image and index 0 the unchecked one. If the wanted one
                // is null the other is used, so a set with only index 0 shows it in both states.
                Bitmap bitmap = (checked ? bitmaps[1] : bitmaps[0]);
                if (bitmap == null) {
                    bitmap = (checked ? bitmaps[0] : bitmaps[1]);
                }
                Drawable drawable = new SecureBitmapDrawable(context.getResources(), bitmap);
                imageView.setImageDrawable(drawable);
            } else {
                // The generic icon stays until the decoded pair is cached and the tab is rebound.
                imageView.setImageResource(R.drawable.set_officon);
                loader.addTask(position);
            }
        } else if (item.name.equals("emoticon")) {
            imageView.setImageResource(checked ? R.drawable.chat_attach_tab_emoti_prs : R.drawable.chat_attach_tab_emoti_nor);
        } else if (item.name.equals("petPhrase")) {
            imageView.setImageResource(checked ? R.drawable.chat_attach_tab_phrase_prs : R.drawable.chat_attach_tab_phrase_nor);
        } else if (item.isPromotion()) {
            imageView.setImageResource(checked ? R.drawable.chat_attach_tab_newnew_prs : R.drawable.chat_attach_tab_newnew_nor);
        }
        holder.checkBox.setChecked(checked);
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With no parent, layout params in the item layout's root are not applied from a parent.
        View view = inflater.inflate(R.layout.tab_item_layout, null);
        return new TabViewHolder(this, view);
    }
}
