/*
 * Footer for a paged address book list. By default LoadStateAdapter shows the row only while
 * loading or after an error. This adapter inflates view_address_book_load_state and shows the
 * progress bar only for LoadState.Loading, so after an error the row stays but the bar is hidden.
 */
package com.ixvinix.talrenor.ui.enterprise.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.R
import com.talrenor.databinding.ViewAddressBookLoadStateBinding

class EnterpriseAddressBookFooter : LoadStateAdapter<EnterpriseAddressBookFooter.LoadStateItemViewHolder>() {

    class LoadStateItemViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_address_book_load_state, parent, false)) {
        /**
         * Binds to the itemView that was already inflated instead of inflating the layout a second
         * time.
         */
        private val binding = ViewAddressBookLoadStateBinding.bind(itemView)
        private val progressBar = binding.progressBar

        fun bindTo(loadState: LoadState) {
            progressBar.isVisible = loadState is LoadState.Loading
        }

    }

    override fun onBindViewHolder(holder: LoadStateItemViewHolder, loadState: LoadState) {
        holder.bindTo(loadState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadStateItemViewHolder {
        return LoadStateItemViewHolder(parent)
    }
}
