/*
 * Lists members with their headshots, nicknames and statuses, and marks members who share an entry
 * with a fixed list of joined ids. ListAdapter diffs submitted lists on a background thread,
 * treating rows as the same member by userId and as unchanged by equality. Headshot taps are
 * forwarded to the injected listener along with the tapped view, and the view carries its member
 * as its tag.
 */
package com.ixvinix.talrenor.ui.servicecircle.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.R
import com.talrenor.databinding.AdapterScheduleMemberListBinding
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import app.executor.ImageLoader

class ScheduleCampaignMemberListAdapter(
    private val joinedEaList: List<String>,
    private val onHeadshotClickListener: OnHeadshotClickListener
) : ListAdapter<MemberInfoParcelable, ScheduleCampaignMemberListAdapter.ViewHolder>(diffCallback) {
    companion object {
        /**
         * areItemsTheSame matches rows by userId, so a member whose fields change is updated in
         * place instead of being removed and re-added.
         */
        val diffCallback: DiffUtil.ItemCallback<MemberInfoParcelable> = object : DiffUtil.ItemCallback<MemberInfoParcelable>() {
            override fun areItemsTheSame(
                oldItem: MemberInfoParcelable,
                newItem: MemberInfoParcelable
            ) =
                oldItem.userId == newItem.userId

            override fun areContentsTheSame(
                oldItem: MemberInfoParcelable,
                newItem: MemberInfoParcelable
            ) =
                oldItem == newItem
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            AdapterScheduleMemberListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    fun interface OnHeadshotClickListener {
        fun onClick(view: View)
    }

    /**
     * It is inner so bind can read joinedEaList and the click listener from the adapter.
     */
    inner class ViewHolder(private val binding: AdapterScheduleMemberListBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(memberInfo: MemberInfoParcelable) {
            ImageLoader.getInstance().load(memberInfo.headshotUrl)
            .placeholder(R.drawable.friends_headshot_bear_nophoto).into(binding.headShotImageView)

            // The listener only receives the view, so the member is attached as its tag before the
            // click is wired.
            binding.headShotImageView.tag = memberInfo
            binding.headShotImageView.setOnClickListener { onHeadshotClickListener.onClick(it) }
            // Marked when the lists overlap: joinedEaList ["a","b"] and eimList ["b","c"]
            // intersect to {"b"}, which is VISIBLE; a null eimList counts as not joined.
            val isMemberInCampaign =
                memberInfo.eimList?.let { joinedEaList.intersect(it).isNotEmpty() } ?: false
            binding.markImage.visibility = if (isMemberInCampaign) {
                View.VISIBLE
            } else {
                View.GONE
            }

            binding.nickNameTextView.text = memberInfo.nickName
            binding.statusTextView.text = memberInfo.status
            // A null or empty status hides the line, so no blank gap is left under the nickname.
            binding.statusTextView.visibility = if (memberInfo.status.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }

        }
    }
}
