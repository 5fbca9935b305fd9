/*
 * Recycler view holder for a banner item; the constructor does not set the binding field, so it
 * must be assigned before use.
 */
package app.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.databinding.AdapterBannerItemBinding;

public final class BannerItemViewHolder extends RecyclerView.ViewHolder {

    public AdapterBannerItemBinding binding;

    public BannerItemViewHolder(View view) {
        super(view);
    }
}
