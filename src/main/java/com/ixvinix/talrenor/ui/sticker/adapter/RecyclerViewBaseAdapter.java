/*
 * Holds the item list for the sticker list adapters and returns the item at a position, or null
 * when the list is missing or the position is past its end.
 */
package com.ixvinix.talrenor.ui.sticker.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<T> mData;

    public T getItem(int position) {
        return mData == null || position >= mData.size()
                ? null
                : mData.get(position);
    }
}
