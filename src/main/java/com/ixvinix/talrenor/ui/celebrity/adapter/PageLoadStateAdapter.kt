/*
 * Shows a single extra row while the load state it is given is Loading or Error. The row displays
 * a progress bar or an error message, and its retry button calls the supplied retry function.
 */
package com.ixvinix.talrenor.ui.celebrity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.R
import com.talrenor.databinding.AdapterChildLoadMoreBinding

/** 讀取更多 or 重試按鈕 */
class PageLoadStateAdapter(
    val context: Context,
    val retry: () -> Any?,
) : LoadStateAdapter<PageLoadStateAdapter.LoadStatusViewHolder>() {

    override fun onBindViewHolder(holder: LoadStatusViewHolder, loadState: LoadState) {
        // With LoadStateAdapter's defaults NotLoading never reaches bind, so Loading shows only
        // the progress bar and Error only the text and the retry button.
        holder.vb.progressBar.isVisible = loadState is LoadState.Loading
        holder.vb.errorText.isVisible = loadState is LoadState.Error
        holder.vb.btRetry.isVisible = loadState is LoadState.Error
        // Attached on every bind, and the click only invokes retry and ignores its result.
        holder.vb.btRetry.setOnClickListener {
            retry.invoke()
        }
        if (loadState is LoadState.Error) {
            holder.vb.errorText.text = context.getString(R.string.load_failed)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState,
    ): LoadStatusViewHolder {
        // Inflates with the adapter's own context rather than the parent's.
        val binding = AdapterChildLoadMoreBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        return LoadStatusViewHolder(binding)
    }

    class LoadStatusViewHolder(val vb: AdapterChildLoadMoreBinding) :
        RecyclerView.ViewHolder(vb.root)
}
