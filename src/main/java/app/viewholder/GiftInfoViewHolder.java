/*
 * Recycler view holder for gift info rows that keeps the adapter passed at construction, fixed for
 * its lifetime.
 */
package app.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.ui.gift.adapter.GiftInfoAdapter;

public final class GiftInfoViewHolder extends RecyclerView.ViewHolder {
    public final GiftInfoAdapter adapter;

    public GiftInfoViewHolder(GiftInfoAdapter giftInfoAdapter, View view) {
        super(view);
        this.adapter = giftInfoAdapter;
    }
}
