/*
 * Lists purchased sticker sets with icon, name, purchase date and a download button whose
 * background reflects the set's state. Each bind also asks StickerDao to check purchase history
 * for that set and ignores any failure. After that it reads the expiry, charge, hide and update
 * fields to pick the button background. Icons come from a decode thread started in the
 * constructor, with a placeholder and a queued position on a miss. Bound holders are recorded by
 * set id until release.
 */
package com.ixvinix.talrenor.ui.sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.R;
import com.ixvinix.talrenor.dao.sticker.StickerDao;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.sticker.component.StickerSetListIconDecodeThread;

import sticker.StickerSet;

import app.message.sync.MessageSyncHandler;

import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class StickerTransactionHistoryAdapter extends RecyclerViewBaseAdapter<StickerSet> {
    public final Context context;
    public final LayoutInflater inflater;
    public final HashMap holders;
    /**
     * One formatter and one Date are reused across binds; both are mutable, so binding must stay
     * on a single thread.
     */
    public final SimpleDateFormat dateFormat;
    public final StickerSetListIconDecodeThread iconThread;
    public final StickerTransactionHistoryHandler transactionHandler;
    public final Date date;

    public StickerTransactionHistoryAdapter(Context context) {
        this.dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
        this.date = new Date();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.transactionHandler = new StickerTransactionHistoryHandler(this);
        this.holders = new HashMap();
        this.iconThread = new StickerSetListIconDecodeThread(
                context, this, this.transactionHandler, 0);
        this.iconThread.start();
    }

    @Override
    public int getItemCount() {
        return this.mData != null ? this.mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids follow rows, not sticker sets.
        return (long) position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TransactionViewHolder holder = (TransactionViewHolder) viewHolder;
        StickerSet stickerSet = this.mData.get(position);
        holder.stickerId = stickerSet.set;
        ImageView icon = holder.icon;
        View downloadButton = holder.downloadButton;
        ImageView hideMark = holder.hideMark;

        if (stickerSet.isHide) {
            hideMark.setImageResource(R.drawable.hide_sticker_comment);
            hideMark.setVisibility(View.VISIBLE);
        } else {
            hideMark.setImageBitmap(null);
            hideMark.setVisibility(View.GONE);
        }

        Bitmap bmp = null;
        if (iconThread != null) {
            bmp = iconThread.getBitmap(stickerSet.set);
        }
        if (bmp == null) {
            icon.setImageResource(R.drawable.stikcer_list_icon_default);
            iconThread.addTask(position);
        } else {
            icon.setImageDrawable(new SecureBitmapDrawable(context.getResources(), bmp));
        }

        holder.name.setText(stickerSet.name);
        // lastUpdated is read as milliseconds since the epoch and shown as year/month/day.
        date.setTime(stickerSet.lastUpdated);
        String dateStr = dateFormat.format(date);
        holder.purchaseTime.setText(dateStr);

        MessageSyncHandler.getInstance();
        try {
            // Runs before the state checks below, which read the same stickerSet; any exception is
            // swallowed so the row still binds.
            StickerDao.getInstance()
                    .checkPurchaseHistoryByOneStickerSet(this.context, stickerSet);
        } catch (Exception e) {
        }

        // True only when isCharge is exactly "Y" and the set is updated.
        boolean isChargedAndUpdated = "Y".equals(stickerSet.isCharge) && stickerSet.isUpdated;
        boolean showDownloadedState;
        // An expired set that is not both charged and updated and not hidden shows the downloaded
        // background, as does any set whose combineTaborder is -4. For example, an expired free
        // visible set shows it even if never downloaded, while an expired charged updated set
        // falls back to isDownloadCompleted.
        if ((AppUtils.isStickerSetExpired(stickerSet) && !isChargedAndUpdated && !stickerSet.isHide)
                || stickerSet.combineTaborder == -4) {
            showDownloadedState = true;
        } else {
            showDownloadedState = stickerSet.isDownloadCompleted();
        }

        if (showDownloadedState) {
            downloadButton.setBackgroundResource(R.drawable.sticker_downloaded_btn);
        } else {
            downloadButton.setBackgroundResource(R.drawable.sticker_download_btn);
        }

        // Later binds of the same set id overwrite this entry.
        holders.put(stickerSet.set, holder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_sticker_purchase_history_list, parent, false);
        return new TransactionViewHolder(view);
    }

    /**
     * Stops and releases the decode thread first, then drops pending handler messages and holders.
     */
    public void release() {
        if (iconThread != null) {
            iconThread.stopWork();
            iconThread.release();
        }
        if (transactionHandler != null) {
            transactionHandler.removeCallbacksAndMessages((Object) null);
        }
        if (holders != null) {
            holders.clear();
        }
    }

    /**
     * Stores the caller's list itself, without copying or notifying.
     */
    public void setData(ArrayList<StickerSet> data) {
        this.mData = data;
    }

    @Override
    public StickerSet getItem(int position) {
        // Same bounds check as the base class; a negative position still throws.
        return mData != null && position < mData.size() ? mData.get(position) : null;
    }

    public static class TransactionViewHolder extends RecyclerView.ViewHolder {
        public final ImageButton downloadButton;
        public final ImageView hideMark;
        public final ImageView icon;
        public final TextView name;
        public final TextView purchaseTime;
        public String stickerId;

        public TransactionViewHolder(@NonNull View itemView) {
            super(itemView);
            this.hideMark = (ImageView) itemView.findViewById(R.id.hideStickerSetImage);
            this.icon = (ImageView) itemView.findViewById(R.id.stickerSetImage);
            this.name = (TextView) itemView.findViewById(R.id.stickerSetName);
            this.purchaseTime = (TextView) itemView.findViewById(R.id.stickerSetPurchaseTime);
            this.downloadButton = (ImageButton) itemView.findViewById(R.id.btn_download);
        }
    }
}
