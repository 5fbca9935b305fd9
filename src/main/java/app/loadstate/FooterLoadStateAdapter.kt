/*
 * Supplies the footer row that a Paging list shows for its append load state. Each bind pads the
 * row with this adapter's paddingTop and paddingBottom, shows the spinner and message only while
 * the state is Loading, and sets the message text when a resource id was given.
 */
package app.loadstate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import com.talrenor.databinding.LayoutDefaultLoadStateBinding

class FooterLoadStateAdapter(
    @JvmField val messageRes: Int? = null
) : LoadStateAdapter<LoadStateViewHolder>() {

    @JvmField var paddingTop = 0
    @JvmField var paddingBottom = 0

    /**
     * The holder keeps the adapter it was created with, so padding changed on the adapter after
     * creation applies at the next bind.
     */
    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
        val adapter = holder.adapter

        holder.binding.root.apply {
            // Keeps the row's current left and right padding and replaces only the top and bottom.
            setPadding(paddingLeft, adapter.paddingTop, paddingRight, adapter.paddingBottom)
        }

        holder.binding.progressIndicator.isVisible = loadState is LoadState.Loading
        holder.binding.tvMessage.isVisible = loadState is LoadState.Loading

        holder.binding.apply {
            // When messageRes is null, the message keeps whatever text the layout inflated with.
            adapter.messageRes?.let { res -> tvMessage.setText(res) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadStateViewHolder {
        return LoadStateViewHolder(
            this,
            LayoutDefaultLoadStateBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }
}
