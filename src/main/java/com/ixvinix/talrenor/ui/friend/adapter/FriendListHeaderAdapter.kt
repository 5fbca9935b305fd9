/*
 * Shows one prebuilt FriendListHeaderView as a single fixed row. Every Unit item counts as the
 * same item with the same contents, and binding sets nothing.
 */
package com.ixvinix.talrenor.ui.friend.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixvinix.talrenor.ui.friend.component.FriendListHeaderView

/**
 * Header adapter
 */
class FriendListHeaderAdapter(val headerView: FriendListHeaderView) :
    ListAdapter<Unit, FriendListHeaderAdapter.HeaderViewHolder>(diffCallback) {
    companion object {
        private val diffCallback =
            object : DiffUtil.ItemCallback<Unit>() {
                override fun areItemsTheSame(
                    oldItem: Unit,
                    newItem: Unit,
                ) = true

                override fun areContentsTheSame(
                    oldItem: Unit,
                    newItem: Unit,
                ) = true
            }
    }

    /**
     * The count is fixed at 1 whatever list is submitted, so the header row is always present.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ) = HeaderViewHolder()

    override fun onBindViewHolder(
        holder: HeaderViewHolder,
        position: Int,
    ) {
        // do nothing
    }

    /**
     * An inner class so it can wrap the adapter's headerView, and every holder made here wraps
     * that same view instance.
     */
    inner class HeaderViewHolder : RecyclerView.ViewHolder(headerView)
}
