package com.ixvinix.talrenor.ui.chatroom.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.imageloader.MemberImageLoader
import app.ui.callbacks.PayloadClickDispatcher
import com.ixvinix.talrenor.ui.chatroom.component.TagMemberHelper.TagMember
import com.talrenor.R
import com.talrenor.databinding.AdapterTagUserItemBinding

/**
 * The members a chat message can tag: the room's members (and "All" first), narrowed to those
 * whose name holds the text typed after "@".
 */
class TagMemberAdapter(private val context: Context) : RecyclerView.Adapter<TagMemberAdapter.ViewHolder>() {

    private val allMembers = ArrayList<TagMember>()
    private val shownMembers = ArrayList<TagMember>()
    private var enterpriseUserId: String? = null

    /** The text typed after "@" that the list is filtered by. */
    var queryText: String = ""
        private set

    private var listener: OnItemClickListener? = null

    val onItemClickListener: OnItemClickListener?
        get() = listener

    private var headLoader: MemberImageLoader<ViewHolder>? =
        object : MemberImageLoader<ViewHolder>(context, 0) {
            override fun compareViewHolder(key: String, viewHolder: ViewHolder): Boolean = key == viewHolder.userId

            override fun getImageView(viewHolder: ViewHolder): ImageView = viewHolder.binding.image
        }.apply { start() }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun setEnterpriseUserId(enterpriseUserId: String?) {
        this.enterpriseUserId = enterpriseUserId
    }

    fun setData(members: List<TagMember>) {
        allMembers.clear()
        allMembers.addAll(members)
    }

    /** Shows the members again under the current query, after the data changed. */
    fun update() {
        filter(queryText)
    }

    /** Shows every member again, as when "@" was just typed. */
    fun reset() {
        filter("")
    }

    @SuppressLint("NotifyDataSetChanged")
    fun filter(query: String) {
        queryText = query
        shownMembers.clear()
        allMembers.filterTo(shownMembers) { query.isEmpty() || it.name.contains(query, ignoreCase = true) }
        notifyDataSetChanged()
    }

    fun release() {
        headLoader?.release()
        headLoader = null
    }

    override fun getItemCount(): Int = shownMembers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(AdapterTagUserItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tagMember = shownMembers[position]
        holder.userId = tagMember.member?.userId
        holder.binding.nameText.text = tagMember.name
        holder.binding.image.setImageResource(R.drawable.friends_headshot_bear_nophoto)
        val member = tagMember.member
        if (member != null && member.headshotNo > 0) {
            headLoader?.addTask(member, holder)
        }
        holder.itemView.setOnClickListener(PayloadClickDispatcher(26, this, tagMember))
    }

    class ViewHolder(val binding: AdapterTagUserItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var userId: String? = null
    }

    interface OnItemClickListener {
        fun onItemClick(queryText: String, tagMember: TagMember)
    }
}
