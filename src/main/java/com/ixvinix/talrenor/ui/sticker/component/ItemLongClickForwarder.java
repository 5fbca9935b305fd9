/*
 * Forwards a long press on a RecyclerView child to the long-click listener held by an
 * ItemClickSupport, passing the child's adapter position and returning the listener's answer as
 * the consumed flag.
 */
package com.ixvinix.talrenor.ui.sticker.component;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemLongClickForwarder implements View.OnLongClickListener {
    @NonNull
    public final ItemClickSupport support;

    public ItemLongClickForwarder(@NonNull ItemClickSupport support) {
        this.support = support;
    }

    @Override
    public final boolean onLongClick(View view) {
        ItemClickSupport itemClickSupport = this.support;
        if (itemClickSupport.onItemLongClickListener != null) {
            RecyclerView recyclerView = itemClickSupport.recyclerView;
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            return itemClickSupport.onItemLongClickListener.onItemLongClicked(itemClickSupport.recyclerView, holder.getAdapterPosition(), view);
        }
        // Returning false when no long-click listener is set leaves the long press unconsumed, so
        // the view's own handling goes on.
        return false;
    }
}
