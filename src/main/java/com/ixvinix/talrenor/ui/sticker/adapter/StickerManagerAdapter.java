/*
 * Shows the user's sticker sets for management: each row has an icon, name, expiry text, a delete
 * button and a drag handle. setData keeps the caller's list itself, so insert and remove change
 * that same list, and getCurrentData returns it with any reordering. Neither insert nor remove
 * notifies the adapter. Sticker rows load icons through a decode thread started in the
 * constructor. Rows that are not stickers show a fixed emoticon entry with the delete button
 * invisible. Bound holders are recorded by set id until release clears them.
 */
package com.ixvinix.talrenor.ui.sticker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.sticker.component.OnStartDragListener;
import com.ixvinix.talrenor.ui.sticker.component.StickerSetListIconDecodeThread;

import sticker.StickerSet;

import ui.ViewUtils;

import drag.DragTouchListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class StickerManagerAdapter extends RecyclerViewBaseAdapter<StickerSet> {
    public final Context context;
    public final LayoutInflater inflater;
    public final OnStartDragListener dragListener;
    public final StickerManagerHandler managerHandler;
    public final HashMap holders;
    public final View.OnClickListener clickListener;
    public final StickerSetListIconDecodeThread iconThread;

    public StickerManagerAdapter(Context context,
                                  View.OnClickListener onClickListener,
                                  OnStartDragListener onStartDragListener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.dragListener = onStartDragListener;
        this.clickListener = onClickListener;
        this.managerHandler = new StickerManagerHandler(this);
        this.holders = new HashMap();
        this.iconThread = new StickerSetListIconDecodeThread(
                context, this, this.managerHandler, 0);
        this.iconThread.start();
    }

    /**
     * Returns the live list, not a copy, so it reflects every insert and remove.
     */
    public List<StickerSet> getCurrentData() {
        return this.mData;
    }

    @Override
    public int getItemCount() {
        return this.mData == null ? 0 : this.mData.size();
    }

    /**
     * Follows List.add: a position above the current size throws, and it does nothing while no
     * data is set.
     */
    public void insert(StickerSet item, int position) {
        if (this.mData != null) {
            this.mData.add(position, item);
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        StickerManagerViewHolder holder = (StickerManagerViewHolder) viewHolder;
        StickerSet stickerSet = this.mData.get(position);
        // A null entry leaves the row unbound.
        if (stickerSet == null) return;

        holder.stickerId = stickerSet.set;
        ImageView moveHandle = holder.moveHandle;
        TextView nameText = holder.name;
        View deleteButton = holder.deleteButton;
        ImageView icon = holder.icon;

        if (stickerSet.isHide) {
            holder.hideMark.setVisibility(View.VISIBLE);
        } else {
            holder.hideMark.setVisibility(View.GONE);
        }

        if (stickerSet.isSticker()) {
            Bitmap bmp = null;
            if (iconThread != null) {
                bmp = iconThread.getBitmap(stickerSet.set);
            }
            // A recycled bitmap cannot be drawn, so it is treated like a miss: placeholder shown,
            // position queued.
            if (bmp == null || bmp.isRecycled()) {
                icon.setImageResource(R.drawable.stikcer_list_icon_default);
                iconThread.addTask(position);
            } else {
                icon.setImageDrawable(new SecureBitmapDrawable(context.getResources(), bmp));
            }
            nameText.setText(stickerSet.name);
        } else {
            icon.setImageResource(R.drawable.emoticon_list_icon_default);
            nameText.setText(R.string.smily_emotion);
        }

        // A set with no expiry date shows the "always not expired" text. Otherwise the
        // stickerUseTo text, a space and the date as four-digit year, month and day joined by
        // hyphens.
        Date expireDate = stickerSet.getExpireDate();
        String dateStr = null;
        if (expireDate != null) {
            dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN).format(expireDate);
        }
        String displayText = (dateStr == null)
                ? context.getString(R.string.alwaysNotExpired)
                : context.getString(R.string.stickerUseTo) + " " + dateStr;
        holder.expireDate.setText(displayText);

        // The tag carries the StickerSet so the shared clickListener can tell which set's delete
        // button was pressed.
        deleteButton.setTag(stickerSet);
        deleteButton.setOnClickListener(this.clickListener);

        // INVISIBLE rather than GONE keeps the button's space, so non-sticker rows stay aligned
        // with the others.
        int deleteVisibility = stickerSet.isSticker() ? View.VISIBLE : View.INVISIBLE;
        ViewUtils.setViewVisibility(deleteVisibility, deleteButton);
        ViewUtils.setViewVisibility(View.VISIBLE, moveHandle);

        // Later binds of the same set id overwrite this entry.
        holders.put(stickerSet.set, holder);

        // A fresh touch listener bound to this holder is attached on each bind, replacing the one
        // from the holder's previous row.
        moveHandle.setOnTouchListener(new DragTouchListener(this, holder));
    }

    public void release() {
        if (iconThread != null) {
            iconThread.stopWork();
            iconThread.release();
        }
        if (managerHandler != null) {
            managerHandler.removeCallbacksAndMessages((Object) null);
        }
        if (holders != null) {
            holders.clear();
        }
    }

    /**
     * Removes the first element equal to the item; does nothing when no data is set.
     */
    public void remove(StickerSet item) {
        if (this.mData != null) {
            this.mData.remove(item);
        }
    }

    /**
     * Stores the reference without copying or notifying.
     */
    public void setData(ArrayList<StickerSet> data) {
        this.mData = data;
    }

    @NonNull
    @Override
    public StickerManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_sticker_manager_item, parent, false);
        return new StickerManagerViewHolder(view);
    }

    public static class StickerManagerViewHolder extends RecyclerView.ViewHolder {
        public final Button deleteButton;
        public final TextView expireDate;
        public final ImageView hideMark;
        public final ImageView icon;
        public final ImageView moveHandle;
        public final TextView name;
        public String stickerId;

        public StickerManagerViewHolder(@NonNull View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.name = (TextView) itemView.findViewById(R.id.set_name);
            this.expireDate = (TextView) itemView.findViewById(R.id.expire_date);
            this.deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
            this.hideMark = (ImageView) itemView.findViewById(R.id.hide_sticker_mark);
            this.moveHandle = (ImageView) itemView.findViewById(R.id.move_handle);
        }
    }
}
