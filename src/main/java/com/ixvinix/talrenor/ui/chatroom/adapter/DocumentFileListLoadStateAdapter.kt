/*
 * Renders the load-state row of the paged file list. LoadStateAdapter shows this row only while
 * loading or after an error. The progress bar is visible only while loading, so an error row
 * appears without it.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.databinding.LayoutLoadStateItemBinding

class DocumentFileListLoadStateAdapter : LoadStateAdapter<DocumentFileListLoadStateAdapter.LoadStateViewHolder>() {

    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
        holder.bind(loadState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadStateViewHolder {
        val binding = LayoutLoadStateItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LoadStateViewHolder(binding)
    }

    inner class LoadStateViewHolder(val vb: LayoutLoadStateItemBinding) : RecyclerView.ViewHolder(vb.root) {
        fun bind(loadState: LoadState) {
            // Both Error and NotLoading hide the bar. Each state change rebinds the row, which
            // keeps the bar in step with the current state.
            vb.progressBar.isVisible = loadState is LoadState.Loading
        }
    }

}
