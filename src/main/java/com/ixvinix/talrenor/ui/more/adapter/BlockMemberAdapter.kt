/*
 * Shows the blocked members in a ListAdapter that diffs rows by userId and by data equality. Each
 * bind writes the row's Member into the tag of the head shot and of the unblock button. Two shared
 * listener instances read that tag back, so one listener per action serves every row. release
 * empties the list when the fragment's view goes away.
 */
package com.ixvinix.talrenor.ui.more.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.Member
import app.holder.BlockMemberClickListener
import com.talrenor.databinding.AdapterBlockMemberBinding
import com.ixvinix.talrenor.ui.more.fragment.BlockMemberFragment

/**
 * The blocked members: head shot (opens the big head shot), name and an unblock button. Both
 * clickable views carry their Member in the tag for BlockMemberClickListener.
 */
class BlockMemberAdapter(val fragment: BlockMemberFragment) :
    ListAdapter<Member, BlockMemberAdapter.ViewHolder>(diffCallback) {

    /**
     * One instance per action is shared by all rows; this works because every bind resets the
     * clicked view's tag to the current row's member.
     */
    private val headShotClickListener = BlockMemberClickListener(this, 0)
    private val unBlockClickListener = BlockMemberClickListener(this, 1)

    class ViewHolder(val binding: AdapterBlockMemberBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(AdapterBlockMemberBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = getItem(position)
        holder.binding.nickNameTextView.text = member.displayName
        holder.binding.headShotImageView.tag = member
        // The head shot's transition name is the member's userId, so it is unique per row whenever
        // the userIds are.
        ViewCompat.setTransitionName(holder.binding.headShotImageView, member.userId)
        holder.binding.headShotImageView.setOnClickListener(headShotClickListener)
        holder.binding.unBlockButton.tag = member
        holder.binding.unBlockButton.setOnClickListener(unBlockClickListener)
    }

    /** Drops the rows, so nothing holds the fragment's views after its view is gone. */
    fun release() {
        // Submitting null clears the rows through the differ, so the adapter keeps no bound
        // members.
        submitList(null)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Member>() {
            // Rows match by userId and rebind when the Member objects differ; for example, a
            // renamed member keeps its row but gets its new name.
            override fun areItemsTheSame(oldItem: Member, newItem: Member) = oldItem.userId == newItem.userId
            override fun areContentsTheSame(oldItem: Member, newItem: Member) = oldItem == newItem
        }
    }
}
