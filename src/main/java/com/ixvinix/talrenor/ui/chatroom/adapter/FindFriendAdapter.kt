/*
 * Lists friends to invite into a group, mixing section headers and member rows from submitted
 * InviteFriendListModel lists. Selection is kept in selectedMembers, which only addSelectedMember,
 * removeSelectedMember and clearSelect change; a row tap is only reported through
 * onItemClickListener. Ids passed to setMemberUserIdList lock matching rows as checked and
 * disabled. Avatars are queued to a MemberImageLoader started at construction; after release() no
 * more are queued.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.Member
import app.chat.notify.ChatMediaUtils
import app.imageloader.MemberImageLoader
import com.google.android.material.imageview.ShapeableImageView
import com.talrenor.R
import com.talrenor.databinding.AdapterChildChatRoomInviteBinding
import com.talrenor.databinding.AdapterGroupContactlistBinding
import com.ixvinix.talrenor.ui.chatroom.component.InviteFriendListModel

class FindFriendAdapter(val context: Context) :
    ListAdapter<InviteFriendListModel, RecyclerView.ViewHolder>(diffCallback) {
    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<InviteFriendListModel>() {
            override fun areItemsTheSame(
                oldItem: InviteFriendListModel,
                newItem: InviteFriendListModel
            ): Boolean {
                // Headers match by name and member rows by Member equality; a header paired with a
                // member row never matches because the safe cast yields null.
                return when (oldItem) {
                    is InviteFriendListModel.Header -> oldItem.name == (newItem as? InviteFriendListModel.Header)?.name
                    is InviteFriendListModel.MemberItem -> oldItem.member == (newItem as? InviteFriendListModel.MemberItem)?.member
                }
            }

            override fun areContentsTheSame(
                oldItem: InviteFriendListModel,
                newItem: InviteFriendListModel
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    internal var onItemClickListener: OnItemClickListener? = null
    /**
     * Members chosen for the invite; contains and remove rely on Member equality.
     */
    private val selectedMembers = mutableListOf<Member>()
    /**
     * Ids of current group members, replaced as a whole by setMemberUserIdList.
     */
    private val memberUserIds = mutableListOf<String>()
    /**
     * Ids of members waiting to join, replaced together with memberUserIds.
     */
    private val pendingMemberUserIds = mutableListOf<String>()

    /**
     * A var so release() can null it; the later safe calls then skip loading and leave
     * placeholders.
     */
    private var bigHeadLoaderHelper: MemberImageLoader<ItemViewHolder>? =
        object : MemberImageLoader<ItemViewHolder>(context, 0) {
            override fun compareViewHolder(
                key: String,
                viewHolder: FindFriendAdapter.ItemViewHolder
            ): Boolean {
                return key == viewHolder.userId
            }

            override fun getImageView(viewHolder: FindFriendAdapter.ItemViewHolder): ImageView {
                return viewHolder.ivHeadShot
            }
        }.apply { start() }

    fun addSelectedMember(member: Member){
        selectedMembers.add(member)
    }

    fun clearSelect(){
        selectedMembers.clear()
    }

    /**
     * Header maps to 1 and MemberItem to 2; onCreateViewHolder maps these back, and any other
     * value throws.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is InviteFriendListModel.Header -> 1
        is InviteFriendListModel.MemberItem -> 2
    }

    fun getSelectedList() = selectedMembers

    /**
     * Pending ids are not counted: 2 selected members plus 5 current members gives 7.
     */
    fun getTotalCount() = selectedMembers.size + memberUserIds.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder type follows from getItemViewType, so the cast of the item at this position
        // matches.
        when (holder) {
            is HeaderViewHolder -> {
                val header = getItem(position) as InviteFriendListModel.Header
                holder.bind(header.name)
            }

            is ItemViewHolder -> {
                val item =
                    getItem(position) as InviteFriendListModel.MemberItem
                holder.bind(item.member)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            1 -> {
                val binding = AdapterGroupContactlistBinding.inflate(layoutInflater, parent, false)
                HeaderViewHolder(binding)
            }

            2 -> {
                val binding = AdapterChildChatRoomInviteBinding.inflate(layoutInflater, parent, false)
                ItemViewHolder(binding)
            }

            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    fun release() {
        bigHeadLoaderHelper?.release()
        bigHeadLoaderHelper = null
    }

    fun removeSelectedMember(member: Member) {
        selectedMembers.remove(member)
    }

    /**
     * Both lists are replaced, and a null argument leaves its list empty; every row is rebound
     * because any row's locked state may change.
     */
    fun setMemberUserIdList(
        memberUserIds: List<String>? = null,
        pendingMemberUserIds: List<String>? = null
    ) {
        this.memberUserIds.clear()
        memberUserIds?.let { this.memberUserIds.addAll(it) }

        this.pendingMemberUserIds.clear()
        pendingMemberUserIds?.let { this.pendingMemberUserIds.addAll(it) }

        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    inner class HeaderViewHolder(private val binding: AdapterGroupContactlistBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(name: String) {
            binding.title.text = name
        }
    }

    inner class ItemViewHolder(private val binding: AdapterChildChatRoomInviteBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Exposed so the loader's getImageView can reach the avatar view.
         */
        val ivHeadShot: ShapeableImageView = binding.image

        var userId : String? = null

        fun bind(member: Member) {
            val userId = member.userId
            binding.image.setImageResource(R.drawable.friends_headshot_bear_nophoto)
            if (member.headshotNo > 0) {
                bigHeadLoaderHelper?.addTask(member, this)
            }
            val displayName = member.displayName
            binding.topText.text = (displayName)
            // The mark image shows only when hasDefaultFans() is true and is hidden otherwise, so
            // recycled rows do not keep it.
            if (member.hasDefaultFans()) {
                binding.markImage.setImageResource(R.drawable.eim_mark)
                binding.markImage.visibility = View.VISIBLE

            } else {
                binding.markImage.visibility = View.GONE
            }

            binding.downText.text = (ChatMediaUtils.applyEmoticons(
                context,
                member.statusMessage,
                false
            ))

            // Selection sets the checkbox first; the two locked branches below then force it on.
            binding.checkBox.isChecked = selectedMembers.contains(member)
            // Current membership is checked before pending, so an id in both lists shows the added
            // label.
            if (memberUserIds.contains(userId)) { // 原本就是群組成員。
                binding.rightText.setText(R.string.added)
                binding.rightText.visibility = View.VISIBLE

                // Locked rows stay checked and disabled so they cannot be picked again.
                binding.checkBox.isChecked = true
                binding.checkBox.isEnabled = false
                itemView.setOnClickListener(null)

            } else if (pendingMemberUserIds.contains(userId)) { // 正在等待入會。
                binding.rightText.setText(R.string.group_title_waiting)
                binding.rightText.visibility = View.VISIBLE

                binding.checkBox.isChecked = true
                binding.checkBox.isEnabled = false
                itemView.setOnClickListener(null)

            } else {
                // An unlocked row enables its checkbox and sends the member to the listener; the
                // checkbox changes only on a later bind after the selection is updated.
                binding.rightText.setVisibility(View.GONE)
                binding.checkBox.isEnabled = true
                binding.itemLayout.setOnClickListener {
                    onItemClickListener?.onItemClick(member)
                }
            }

            // Recorded last so compareViewHolder can match loader keys against the member this
            // holder now shows.
            this.userId = userId
        }
    }

    /**
     * Callback for taps on unlocked member rows; it receives the tapped Member.
     */
    interface OnItemClickListener {
        fun onItemClick(member: Member)
    }
}
