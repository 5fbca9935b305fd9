/*
 * Paged form of the celebrity list, where rows come from PagingData submitted to this
 * PagingDataAdapter rather than from a list handed in. DiffUtil matches old and new pages by uid.
 * Binding, relation status and tap handling take the same steps as CelebrityListAdapter:
 * setRelationStatus supplies the friend and block uid lists, and three shared
 * CelebrityPageItemClickListener instances are attached to every row.
 */
package com.ixvinix.talrenor.ui.celebrity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import celebrity.CelebrityPageItemClickListener
import com.talrenor.R
import com.talrenor.databinding.AdapterChildCelebrityListBinding
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityItem
import app.executor.ImageLoader
import app.util.AppUtils

class CelebrityListPageAdapter(val context: Context) :
    PagingDataAdapter<CelebrityItem, RecyclerView.ViewHolder>(object :
        DiffUtil.ItemCallback<CelebrityItem>() {
        override fun areItemsTheSame(
            oldItem: CelebrityItem,
            newItem: CelebrityItem,
        ): Boolean {
            // Rows are matched by uid, so a row whose nickname changed counts as the same row and
            // is rebound in place.
            return oldItem.uid == newItem.uid
        }

        override fun areContentsTheSame(
            oldItem: CelebrityItem,
            newItem: CelebrityItem,
        ): Boolean {
            // Uses CelebrityItem's equals, and any difference there makes that row rebind.
            return oldItem == newItem
        }
    }
    ) {


    companion object {
        const val TAG = "CelebrityListAdapter"
    }

    var headShotListener: OnCelebrityHeadShotClickListener? = null
    var listener: OnCelebrityItemClickListener? = null

    /** The fragments set the row listener through this call (also null, to drop it). */
    @JvmName("assignListener")
    fun setListener(listener: OnCelebrityItemClickListener?) {
        // The @JvmName avoids a JVM clash with the setter that the public listener property
        // already generates under the name setListener.
        this.listener = listener
    }
    private var friendList: ArrayList<String>? = null
    private var blockList: ArrayList<String>? = null
    // One instance per kind of tap, told apart by the integer and shared by every row.
    private val headShotClickHandler = CelebrityPageItemClickListener(this, 0)
    private val addFriendClickHandler = CelebrityPageItemClickListener(this, 1)
    private val itemClickHandler = CelebrityPageItemClickListener(this, 2)


    fun setOnHeadShotClickListener(listener: OnCelebrityHeadShotClickListener) {
        this.headShotListener = listener
    }

    // Read only during binding, so a row already on screen keeps its old label until it is
    // rebound.
    fun setRelationStatus(friendList: ArrayList<String>, blockList: ArrayList<String>) {
        this.friendList = friendList
        this.blockList = blockList
    }

    override fun getItemCount(): Int {
        // Only delegates to PagingDataAdapter's count.
        return super.getItemCount()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever builds ItemViewHolder, so this check just narrows the type
        // for the binding fields.
        if (holder !is ItemViewHolder) return
        // PagingDataAdapter.getItem returns null for a placeholder and may trigger a nearby page
        // load, and a null item leaves the holder as it was.
        getItem(position)?.let {
            holder.celebrityItem = it

            holder.itemView.tag = it
            holder.itemView.setOnClickListener(itemClickHandler)

            holder.binding.nickNameTextView.text = it.nickName
            /** Add Friend Button */
            holder.binding.addFriendButton.tag = it
            holder.binding.addFriendButton.setOnClickListener(addFriendClickHandler)
            /** 陌生人大頭貼 */
            holder.binding.headShotImageView.tag = it
            holder.binding.headShotImageView.setOnClickListener(headShotClickHandler)
            val headshotUrl = AppUtils.buildSmallHeadshotUrl(it.domainIp, it.uid)
            // Only rows with headshotNum above zero fetch the built URL, and the placeholder and
            // error drawables cover the wait and a failed load.
            if (it.headshotNum > 0) {
                ImageLoader.getInstance()?.load(headshotUrl)?.apply {
                    this.placeholder(R.drawable.friends_headshot_bear_nophoto)
                    this.error(R.drawable.friends_headshot_bear_nophoto)
                }?.into(holder.binding.headShotImageView)
            } else {
                holder.binding.headShotImageView.setImageResource(R.drawable.friends_headshot_bear_nophoto)
            }

            /** 已封鎖 */
            if (blockList?.contains(it.uid) == true) {
                // Blocked is checked before friend, so a uid in both lists shows the blocked
                // label.
                holder.binding.statusText.text = context.getString(R.string.blocked)
                holder.binding.statusText.visibility = View.VISIBLE
                holder.binding.addFriendButton.visibility = View.GONE
                return@let
            }
            /** 已是好友 */
            if (friendList?.contains(it.uid) == true) {
                holder.binding.statusText.text = context.getString(R.string.added)
                holder.binding.statusText.visibility = View.VISIBLE
                holder.binding.addFriendButton.visibility = View.GONE
                return@let
            }
            // Both visibilities are set on every path so that recycled rows drop the previous
            // row's state, and with no lists set the add button shows.
            holder.binding.statusText.visibility = View.GONE
            holder.binding.addFriendButton.visibility = View.VISIBLE

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = AdapterChildCelebrityListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return ItemViewHolder(binding)
    }

    class ItemViewHolder(val binding: AdapterChildCelebrityListBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var celebrityItem: CelebrityItem? = null
    }
}
