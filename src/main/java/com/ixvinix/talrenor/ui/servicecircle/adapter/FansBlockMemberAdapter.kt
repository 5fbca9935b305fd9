package com.ixvinix.talrenor.ui.servicecircle.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.chat.Member
import app.imageloader.MemberImageLoader
import com.talrenor.databinding.AdapterBlockMemberBinding
import java.util.Locale

/**
 * The fans an account blocked: headshot, name and an unblock button, which hands the fan's user
 * id to the unblock listener. filter() narrows the rows by name; dataSize counts them all.
 */
class FansBlockMemberAdapter(val context: Context) : RecyclerView.Adapter<FansBlockMemberAdapter.ViewHolder>() {

    fun interface OnUnblockListener {
        fun onUnblock(userId: String)
    }

    class ViewHolder(val binding: AdapterBlockMemberBinding) : RecyclerView.ViewHolder(binding.root) {
        var userId: String? = null
    }

    private val allMembers = arrayListOf<Member>()
    private val data = arrayListOf<Member>()
    private var unblockListener: OnUnblockListener? = null

    private val imageLoader = object : MemberImageLoader<ViewHolder>(context) {
        override fun compareViewHolder(friendId: String, viewHolder: ViewHolder): Boolean = friendId == viewHolder.userId

        override fun getImageView(viewHolder: ViewHolder): ImageView = viewHolder.binding.headShotImageView
    }

    init {
        imageLoader.start()
    }

    /** All the blocked fans, whatever the filter. */
    val dataSize: Int
        get() = allMembers.size

    fun setUnblockListener(listener: OnUnblockListener?) {
        unblockListener = listener
    }

    /** Replaces the rows; the caller refreshes the list (or filters it). */
    fun setMembers(members: List<Member>?) {
        allMembers.clear()
        data.clear()
        members?.let {
            allMembers.addAll(it)
            data.addAll(it)
        }
    }

    /** Shows the fans whose name contains input (any case); an empty input shows them all. */
    fun filter(input: String) {
        data.clear()
        if (TextUtils.isEmpty(input)) {
            data.addAll(allMembers)
        } else {
            val lowerInput = input.lowercase(Locale.ROOT)
            allMembers.filterTo(data) { it.displayName?.lowercase(Locale.ROOT)?.contains(lowerInput) == true }
        }
        notifyDataSetChanged()
    }

    fun release() {
        imageLoader.release()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(AdapterBlockMemberBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = data[position]
        holder.userId = member.userId
        holder.binding.nickNameTextView.text = member.displayName
        imageLoader.addTask(member, holder)
        holder.binding.unBlockButton.setOnClickListener { unblockListener?.onUnblock(member.userId) }
    }
}
