/*
 * Holds one sticker ImageView for ContentAdapter, gives it a list selector background, and
 * forwards taps to the adapter's item click listener with the position stored at bind time.
 */
package com.ixvinix.talrenor.ui.keypad.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public int position;
    public final ImageView imageView;
    public final ContentAdapter adapter;

    public ContentViewHolder(ContentAdapter adapter, ImageView imageView) {
        super(imageView);
        this.adapter = adapter;
        this.imageView = imageView;

        Drawable background = ContextCompat.getDrawable(adapter.context, android.R.drawable.list_selector_background);
        imageView.setBackground(background);
        imageView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // The listener is read at tap time, so one set after binding still applies.
        ContentAdapter.OnItemClickListener itemListener = adapter.itemClickListener;
        if (itemListener != null) {
            itemListener.OnItemClick(adapter, view, position);
        }
    }
}
