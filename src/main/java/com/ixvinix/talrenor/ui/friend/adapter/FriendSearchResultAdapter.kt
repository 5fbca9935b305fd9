/*
 * Shows friend search results from a plain ArrayList of members, each row with a headshot, a
 * nickname and an add button. A MemberImageLoader is built and started at construction, but only
 * when the fragment has a context. Each bind queues a headshot task for members whose headshotNo
 * is above zero. The add button is either active, with the fragment as its click listener, or
 * shown as already added and disabled.
 */
package com.ixvinix.talrenor.ui.friend.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.Member
import com.talrenor.R
import com.talrenor.databinding.AdapterSearchFriendResultBinding
import com.ixvinix.talrenor.ui.friend.fragment.FriendSearchResultFragment
import app.fans.handlers.ClickDispatcher
import app.imageloader.ImageLoader
import app.imageloader.MemberImageLoader

class FriendSearchResultAdapter(val fragment: FriendSearchResultFragment, val dataList: ArrayList<Member>) :
    RecyclerView.Adapter<FriendSearchResultAdapter.ViewHolder>() {

    companion object

    /**
     * Stays null when the fragment had no context at construction, and then no headshots are
     * loaded.
     */
    private var decodeTask: ImageLoader<Member, ViewHolder>? = null

    init {
        fragment.context?.let {
            decodeTask = object : MemberImageLoader<ViewHolder>(it, 0) {
                // Reports a match only when the holder's userId equals the given id.
                override fun compareViewHolder(userId: String, viewHolder: ViewHolder): Boolean {
                    return userId.equals(viewHolder.userId)
                }

                override fun getImageView(viewHolder: ViewHolder): ImageView {
                    return viewHolder.headShotImageView
                }
            }

            decodeTask!!.start()
        }
    }

    /**
     * One dispatcher with code 13 is shared by every headshot view, which reads the member from
     * the view's tag.
     */
    private val headShotClickListener = ClickDispatcher(this, 13)

    /**
     * Only releases the loader and leaves the field set, so addTask is still called on it in later
     * binds.
     */
    fun release() {
        decodeTask?.release()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = AdapterSearchFriendResultBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = dataList[position]

        // userId is set before the task is queued, so compareViewHolder checks against the member
        // this row now shows.
        holder.userId = member.userId
        holder.nickNameTextView.text = member.displayName
        holder.headShotImageView.tag = member
        holder.headShotImageView.setOnClickListener(headShotClickListener)
        holder.headShotImageView.setImageResource(R.drawable.friends_headshot_bear_nophoto)

        // Members with headshotNo zero or below keep the placeholder image set just above.
        if (member.headshotNo > 0) {
            decodeTask?.addTask(member, holder)
        }
        fragment.context?.let { context ->
            if (member.type == -1) {
                holder.addButton.setBackgroundResource(R.drawable.rounded_rect_blue_bg_selector)
                holder.addButton.setTextColor(ContextCompat.getColor(context, R.color.yes_text_color_reversed))
                // If loading the color state list throws, the text falls back to plain white.
                try {
                    val csl =
                        ContextCompat.getColorStateList(context, R.color.yes_text_color_reversed)
                    holder.addButton.setTextColor(csl)
                } catch (e: Exception) {
                    holder.addButton.setTextColor(ContextCompat.getColor(context, R.color.white))
                }
                holder.addButton.text = context.resources.getString(R.string.add)
                holder.addButton.isEnabled = true
                holder.addButton.setOnClickListener(fragment)
            } else {
                holder.addButton.setBackgroundResource(R.drawable.cancel_btn_bg)
                try {
                    val csl = ContextCompat.getColorStateList(context, R.color.cancel_text_color)
                    holder.addButton.setTextColor(csl)
                } catch (e: Exception) {
                    holder.addButton.setTextColor(ContextCompat.getColor(context, R.color.white))
                }
                holder.addButton.text = context.resources.getString(R.string.added)
                holder.addButton.isEnabled = false
                holder.addButton.setOnClickListener(null)
            }
        }
        // The tag is set outside the context block, so it is set even when the fragment has no
        // context.
        holder.addButton.tag = member
    }

    override fun getItemCount(): Int {
        // Rows come straight from dataList, so changes to that list show only after the matching
        // notify call.
        return dataList.size
    }

    class ViewHolder(binding: AdapterSearchFriendResultBinding) : RecyclerView.ViewHolder(binding.root) {
        val headShotImageView = binding.headShotImageView
        val nickNameTextView = binding.nickNameTextView
        val addButton = binding.addFriendButton
        var userId: String? = null
    }
}
