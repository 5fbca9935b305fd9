/*
 * Callback taking the RecyclerView view holder whose drag should start.
 */
package com.ixvinix.talrenor.ui.sticker.component;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStarDrag(RecyclerView.ViewHolder viewHolder);
}
