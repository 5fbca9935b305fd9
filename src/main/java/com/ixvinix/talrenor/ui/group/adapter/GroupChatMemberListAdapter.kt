/*
 * Shows group chat members in a RecyclerView and diffs rows by userId. Each bind sets the display
 * name, resets the headshot to a placeholder, and queues a photo load when headshotNo is positive.
 * It also tags the image with its Member, so the shared headshot listener can read which member
 * was tapped. Row taps go through PayloadClickDispatcher with this adapter and the member. The
 * image loader starts at construction, and release() stops it and drops both listeners.
 */
package com.ixvinix.talrenor.ui.group.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.Member
import app.imageloader.MemberImageLoader
import app.ui.callbacks.PayloadClickDispatcher
import com.talrenor.R
import com.talrenor.databinding.AdapterGroupchatMemberListBinding

@StabilityInferred(parameters = 0)
class GroupChatMemberListAdapter(val context: Context) :
    ListAdapter<Member, GroupChatMemberListAdapter.ViewHolder>(diffCallback) {
    /**
     * Loader that draws into each holder's image view. It matches results to holders by the userId
     * recorded in bind.
     */
    private val bigHeadLoaderHelper: MemberImageLoader<ViewHolder> =
        object : MemberImageLoader<ViewHolder>(context, 0) {
            // Holders are reused across rows, so this is true only while the holder still shows
            // the member whose userId equals key.
            public override fun compareViewHolder(key: String, viewHolder: ViewHolder): Boolean {
                return key == viewHolder.userId
            }

            public override fun getImageView(viewHolder: ViewHolder): ImageView {
                return viewHolder.binding.image
            }
        }
    private var headShotClickListener: View.OnClickListener? = null

    @JvmField var onItemClickListener: OnItemClickListener? = null


    init {
        // The loader starts as soon as the adapter exists, so release() must be called to stop it.
        bigHeadLoaderHelper.start()
    }

    fun setHeadShotClickListener(headShotClickListener: View.OnClickListener?) {
        this.headShotClickListener = headShotClickListener
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    fun release() {
        this.headShotClickListener = null
        this.onItemClickListener = null
        if (bigHeadLoaderHelper != null) bigHeadLoaderHelper.release()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = AdapterGroupchatMemberListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: Member? = getItem(position)
        // Assumes every list item is non-null. A null Member would throw here.
        holder.bind(item!!)
    }

    inner class ViewHolder(var binding: AdapterGroupchatMemberListBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var userId: String? = null

        fun bind(member: Member) {
            val transitionName = member.userId
            // The transition name is the member's userId, so each headshot gets a distinct
            // shared-element name.
            ViewCompat.setTransitionName(binding.image, transitionName)
            // The Member is stored on the view so the one listener shared by all rows can find out
            // which member was clicked. A null headShotClickListener clears the click handler.
            binding.image.tag = member
            binding.image.setOnClickListener(headShotClickListener)
            binding.name.text = member.getDisplayName()
            userId = member.userId
            // The placeholder is set before any load, so a recycled row never keeps the previous
            // member's photo. It stays in place when headshotNo is 0 or less.
            binding.image.setImageResource(R.drawable.friends_headshot_bear_nophoto)
            if (member.headshotNo > 0) {
                if (bigHeadLoaderHelper != null) {
                    bigHeadLoaderHelper.addTask(member, this)
                }
            }
            userId = member.userId
            itemView.setOnClickListener(
                PayloadClickDispatcher(
                    27,
                    this@GroupChatMemberListAdapter,
                    member
                )
            )
        }
    }

    fun interface OnItemClickListener {
        fun onItemClick(member: Member)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Member>() {
            // Rows with the same userId are treated as the same item, even if other fields
            // changed.
            override fun areItemsTheSame(oldItem: Member, newItem: Member): Boolean {
                // 比較 userId 確保項目唯一性
                return (oldItem.userId == newItem.userId)
            }

            // Content equality relies on Member's equals. When it returns false, the row is
            // rebound.
            override fun areContentsTheSame(oldItem: Member, newItem: Member): Boolean {
                // 比較所有欄位
                return oldItem == newItem
            }
        }
    }
}
