/*
 * Forwards a plain view click to the item-click listener held by an ItemClickSupport, finding the
 * clicked child's view holder in that support's RecyclerView and passing along its adapter
 * position; a click is dropped while no listener is set.
 */
package com.ixvinix.talrenor.ui.sticker.component;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickForwarder implements View.OnClickListener {
    @NonNull public final ItemClickSupport support;

    public ItemClickForwarder(@NonNull ItemClickSupport support) {
        this.support = support;
    }

    @Override
    public final void onClick(View view) {
        ItemClickSupport itemClickSupport = this.support;
        if (itemClickSupport.onItemClickListener != null) {
            RecyclerView recyclerView = itemClickSupport.recyclerView;
            // The clicked view must be a direct child of the support's RecyclerView, since
            // getChildViewHolder resolves only its own children.
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            itemClickSupport.onItemClickListener.onItemClicked(itemClickSupport.recyclerView, holder.getAdapterPosition(), view);
        }
    }
}
