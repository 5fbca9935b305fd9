/*
 * Lets DiffUtil compare groups of schedule messages with List.equals for both identity and
 * contents, so any change inside a group makes it count as a different item.
 */
package com.ixvinix.talrenor.ui.schedule.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public final class ListItemDiffCallback extends DiffUtil.ItemCallback {

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        return ((List<?>)oldItem).equals((List<?>)newItem);
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        return ((List<?>)oldItem).equals((List<?>)newItem);
    }

}
