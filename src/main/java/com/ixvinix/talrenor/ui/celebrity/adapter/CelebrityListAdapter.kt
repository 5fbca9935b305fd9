/*
 * Shows a caller-supplied list of celebrity rows, each with a nickname, a headshot, and either an
 * add-friend button or a status label. The owner passes the rows through setData and the friend
 * and block uid lists through setRelationStatus, and onBindViewHolder reads both when a row is
 * bound. Taps on the row, the button and the headshot go to three shared handler objects, and each
 * tapped view carries its row's CelebrityItem as its tag.
 */
package com.ixvinix.talrenor.ui.celebrity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import celebrity.CelebrityItemClickListener
import com.talrenor.R
import com.talrenor.databinding.AdapterChildCelebrityListBinding
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityItem
import app.executor.ImageLoader
import app.util.AppUtils

class CelebrityListAdapter(val context: Context) :
    RecyclerView.Adapter<CelebrityListAdapter.ItemViewHolder>() {

    companion object {
        const val TAG = "CelebrityListAdapter"
    }

    private var items: ArrayList<CelebrityItem>? = null
    var headShotListener: OnCelebrityHeadShotClickListener? = null
    var listener: OnCelebrityItemClickListener? = null

    /** The fragments set the row listener through this call (also null, to drop it). */
    @JvmName("assignListener")
    fun setListener(listener: OnCelebrityItemClickListener?) {
        // The @JvmName is needed because the public listener property already has a JVM setter
        // named setListener with the same parameter type, and the two would otherwise clash.
        this.listener = listener
    }
    private var friendList: ArrayList<String>? = null
    private var blockList: ArrayList<String>? = null
    /**
     * Each handler gets this adapter and a distinct integer, and one instance serves every row, so
     * binding only attaches it and never allocates.
     */
    private val headShotClickHandler = CelebrityItemClickListener(this, 0)
    private val addFriendClickHandler = CelebrityItemClickListener(this, 1)
    private val itemClickHandler = CelebrityItemClickListener(this, 2)


    /**
     * Keeps the caller's list itself, not a copy, and does not notify the RecyclerView, so the
     * caller must trigger a redraw after setting data.
     */
    fun setData(data: ArrayList<CelebrityItem>?) {
        this.items = data
    }

    fun setOnHeadShotClickListener(listener: OnCelebrityHeadShotClickListener) {
        this.headShotListener = listener
    }

    fun setOnItemClickListener(listenerCelebrity: OnCelebrityItemClickListener) {
        this.listener = listenerCelebrity
    }

    /**
     * The lists are only read at bind time, so rows already on screen change status only once they
     * are rebound.
     */
    fun setRelationStatus(friendList: ArrayList<String>, blockList: ArrayList<String>) {
        this.friendList = friendList
        this.blockList = blockList
    }

    fun getItem(position: Int): CelebrityItem? {
        // Returns null when no list is set, and a position past the end throws from ArrayList.get.
        return items?.get(position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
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
            // A URL is built for every row, but only rows with headshotNum above zero fetch it,
            // and the placeholder and error drawables cover the wait and a failed load.
            val headshotUrl = AppUtils.buildSmallHeadshotUrl(it.domainIp, it.uid)
            if (it.headshotNum > 0) {
                ImageLoader.getInstance()?.load(headshotUrl)?.apply {
                    this.placeholder(R.drawable.friends_headshot_bear_nophoto)
                    this.error(R.drawable.friends_headshot_bear_nophoto)
                }?.into(holder.binding.headShotImageView)
            } else {
                // Set explicitly so that a recycled view does not keep the previous row's photo.
                holder.binding.headShotImageView.setImageResource(R.drawable.friends_headshot_bear_nophoto)
            }

            /** 已封鎖 */
            if (blockList?.contains(it.uid) == true) {
                // The block check runs first, so a uid present in both blockList and friendList
                // shows the blocked label.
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
            // Every branch sets both the label and the button visibility because views are
            // recycled, and with no lists set, or a uid in neither, the add button shows.
            holder.binding.statusText.visibility = View.GONE
            holder.binding.addFriendButton.visibility = View.VISIBLE

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = AdapterChildCelebrityListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return ItemViewHolder(binding)
    }

    class ItemViewHolder(_binding: AdapterChildCelebrityListBinding) :
        RecyclerView.ViewHolder(_binding.root) {
        var celebrityItem: CelebrityItem? = null
        val binding: AdapterChildCelebrityListBinding = _binding
    }
}
