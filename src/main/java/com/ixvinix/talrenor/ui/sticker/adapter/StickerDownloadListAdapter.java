/*
 * Lists downloadable sticker sets in a RecyclerView, each row built from a StickerSetInfo that
 * wraps a StickerSet and an optional description. setData copies the given list into an unfiltered
 * list and a displayed list, and filter rebuilds the displayed one by name prefix. Binding reads
 * the row's icon from an icon decode thread started in the constructor; on a miss it shows a
 * placeholder and queues the row position for decoding. It then picks the price text and the
 * download or buy control. Bound holders are recorded by set id until release or switchCategory
 * clears them.
 */
package com.ixvinix.talrenor.ui.sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.sticker.component.StickerSetInfo;
import com.ixvinix.talrenor.ui.sticker.component.StickerSetListIconDecodeThread;

import sticker.StickerSet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StickerDownloadListAdapter extends RecyclerViewBaseAdapter<StickerSet> {
    public final Context context;
    public final LayoutInflater inflater;
    public final StickerDownloadListHandler downloadHandler;
    public final StickerSetListIconDecodeThread iconThread;
    /**
     * Set id to the holder last bound for that set; a later bind of the same set overwrites the
     * entry.
     */
    public final HashMap holders;
    /**
     * Unfiltered copy of the data; filter restores the displayed list from it on every call.
     */
    public ArrayList<StickerSetInfo> originalList;
    /**
     * Rows actually shown; getItemCount, getItem and onBindViewHolder all index into this list,
     * not the base class list.
     */
    public ArrayList<StickerSetInfo> displayList;

    public StickerDownloadListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.downloadHandler = new StickerDownloadListHandler(this);
        this.holders = new HashMap();
        // The decode thread gets this adapter and its handler and is started at once, so it runs
        // from construction until release.
        this.iconThread = new StickerSetListIconDecodeThread(
                context, this, this.downloadHandler, 0);
        this.iconThread.start();
    }

    /**
     * setData must have run first, because both lists start null. A null or empty predicate
     * restores the full list; otherwise the prefix match is case-sensitive, so "Cat" keeps "Cats"
     * but drops "cat".
     */
    public void filter(String predicate) {
        displayList.clear();
        displayList.addAll(originalList);
        if (!TextUtils.isEmpty(predicate)) {
            Iterator<StickerSetInfo> it = displayList.iterator();
            while (it.hasNext()) {
                StickerSetInfo item = it.next();
                if (!item.data.name.startsWith(predicate)) {
                    it.remove();
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return displayList == null ? 0 : displayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        DownloadListViewHolder holder = (DownloadListViewHolder) viewHolder;
        StickerSet stickerSet = displayList.get(position).data;
        // A StickerSetInfo with no StickerSet is left unbound.
        if (stickerSet == null) return;

        String itemString = null;
        if (displayList != null && displayList.size() > position) {
            itemString = displayList.get(position).description;
        }

        holder.stickerId = stickerSet.set;
        ImageView icon = holder.icon;
        TextView priceText = holder.price;
        ImageView flagImage = holder.hideMark;
        TextView itemTitleText = holder.downloadText;
        View container = holder.downloadButton;

        if (stickerSet.isHide) {
            flagImage.setImageResource(R.drawable.hide_sticker_comment);
            flagImage.setVisibility(View.VISIBLE);
        } else {
            flagImage.setImageBitmap(null);
            flagImage.setVisibility(View.GONE);
        }

        Bitmap bmp = null;
        if (iconThread != null) {
            bmp = iconThread.getBitmap(stickerSet.set);
        }

        // On a miss the task is the adapter position, not the set id; the row keeps the
        // placeholder until the icon is decoded.
        if (bmp == null) {
            icon.setImageResource(R.drawable.stikcer_list_icon_default);
            this.iconThread.addTask(position);
        } else {
            icon.setImageDrawable(new SecureBitmapDrawable(context.getResources(), bmp));
        }

        holder.name.setText(stickerSet.name);

        // A non-empty description replaces the computed price text entirely.
        if (!TextUtils.isEmpty(itemString)) {
            priceText.setText(itemString);
        } else {
            // The price is shown in full, without trailing zeros, so it agrees with the buy
            // branch below.
            if (stickerSet.price == 0) {
                priceText.setText(context.getString(R.string.free));
            } else {
                // Going through String.valueOf keeps the printed digits: a value printing as
                // "30.0" becomes 3E+1 after stripTrailingZeros, and toPlainString turns that into
                // "$30".
                String price = new BigDecimal(String.valueOf(stickerSet.price))
                        .stripTrailingZeros().toPlainString();
                priceText.setText("$" + price);
            }
        }

        // Checked in priority order: downloaded, then updated, then paid, then free. A paid set
        // that is already downloaded therefore shows the downloaded button, not the red buy text.
        if (stickerSet.isDownloadCompleted()) {
            itemTitleText.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            container.setBackgroundResource(R.drawable.sticker_downloaded_btn);
        } else if (stickerSet.isUpdated) {
            itemTitleText.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            container.setBackgroundResource(R.drawable.sticker_download_btn);
        } else if (stickerSet.price > 0) {
            container.setVisibility(View.GONE);
            itemTitleText.setVisibility(View.VISIBLE);
            itemTitleText.setText(R.string.stickerBuy);
            itemTitleText.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            itemTitleText.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            container.setBackgroundResource(R.drawable.sticker_download_btn);
        }

        holders.put(stickerSet.set, holder);
    }

    /**
     * Stops and releases the decode thread before dropping holders and pending messages, so no
     * decode result arrives for a cleared adapter state.
     */
    public void release() {
        if (iconThread != null) {
            iconThread.stopWork();
            iconThread.release();
        }
        if (holders != null) {
            holders.clear();
        }
        if (downloadHandler != null) {
            downloadHandler.removeCallbacksAndMessages((Object) null);
        }
    }

    /**
     * Both lists are fresh copies, so filter can remove from the displayed one without touching
     * the caller's list or the unfiltered copy; null gives two empty lists. No notify is sent
     * here.
     */
    public void setData(List<StickerSetInfo> data) {
        if (data != null) {
            originalList = new ArrayList(data);
            displayList = new ArrayList(data);
        } else {
            originalList = new ArrayList<>();
            displayList = new ArrayList<>();
        }
    }

    /**
     * Drops queued icon tasks and recorded holders but keeps the data lists and the decode thread
     * running.
     */
    public void switchCategory() {
        if (iconThread != null) {
            iconThread.clearTask();
        }
        if (holders != null) {
            holders.clear();
        }
    }

    @Override
    public StickerSet getItem(int position) {
        // Reads the displayed list, so positions match the filtered rows on screen.
        return displayList != null && displayList.size() > position
                ? displayList.get(position).data
                : null;
    }

    @NonNull
    @Override
    public DownloadListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = inflater.inflate(R.layout.adapter_sticker_download_list_item, parent, false);
        return new DownloadListViewHolder(view);
    }

    public static class DownloadListViewHolder extends RecyclerView.ViewHolder {
        public final ImageView hideMark;
        public final ImageView icon;
        public final TextView name;
        public final TextView price;
        public final ImageButton downloadButton;
        public final TextView downloadText;
        public String stickerId;

        public DownloadListViewHolder(@NonNull View itemView) {
            super(itemView);
            this.hideMark = (ImageView) itemView.findViewById(R.id.set_hide_mark);
            this.icon = (ImageView) itemView.findViewById(R.id.set_icon);
            this.name = (TextView) itemView.findViewById(R.id.set_name);
            this.price = (TextView) itemView.findViewById(R.id.set_price);
            this.downloadButton = (ImageButton) itemView.findViewById(R.id.btn_download);
            this.downloadText = (TextView) itemView.findViewById(R.id.txt_download);
        }
    }
}
