/*
 * RecyclerView holder that uses the load-state binding's root as its item view and keeps the
 * binding and its FooterLoadStateAdapter for later use.
 */
package app.loadstate;

import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.databinding.LayoutDefaultLoadStateBinding;

public final class LoadStateViewHolder extends RecyclerView.ViewHolder {

    public final FooterLoadStateAdapter adapter;
    public final LayoutDefaultLoadStateBinding binding;

    public LoadStateViewHolder(FooterLoadStateAdapter adapter, LayoutDefaultLoadStateBinding binding) {
        super(binding.getRoot());
        this.adapter = adapter;
        this.binding = binding;
    }

}
