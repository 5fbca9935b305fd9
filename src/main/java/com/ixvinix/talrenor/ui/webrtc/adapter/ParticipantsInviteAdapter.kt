/*
 * Renders an invite list that mixes section headers and member rows, picking a view type from the
 * ParticipantListModel subtype. The selection lives in selectedMemberList, apart from the list
 * items. Each member row reads its checkbox from that list when bound. selectMember toggles a
 * member, and selectAllMember and unSelectAllMember fill or empty the list without notifying the
 * adapter, so callers must refresh the rows themselves. The current user's row, matched by
 * AppPreferences2.userId, shows no checkbox, takes no clicks and is skipped by selectAllMember.
 * release() drops the image loader and the click listener.
 */
package com.ixvinix.talrenor.ui.webrtc.adapter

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
import app.imageloader.ImageLoader
import app.imageloader.MemberImageLoader
import com.talrenor.R
import com.talrenor.databinding.AdapterChildChatRoomInviteBinding
import com.talrenor.databinding.AdapterGroupContactlistBinding
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.webrtc.viewmodel.ParticipantsInviteFragmentViewModel.ParticipantListModel

class ParticipantsInviteAdapter(
    val context: Context
) : ListAdapter<ParticipantListModel, RecyclerView.ViewHolder>(diffCallback) {
    companion object {
        private const val ITEM_VIEW_HOLDER_HEADER = 1
        private const val ITEM_VIEW_HOLDER_CONST = 2

        /**
         * Items match when both are members with the same userId, or both are headers with the
         * same name. Contents match by model equality, so any changed field rebinds the row.
         */
        private val diffCallback =
            object : DiffUtil.ItemCallback<ParticipantListModel>() {
                override fun areItemsTheSame(
                    oldItem: ParticipantListModel,
                    newItem: ParticipantListModel
                ): Boolean =
                    when (oldItem) {
                        is ParticipantListModel.MemberItem -> {
                            // If newItem is a Header, the safe cast yields null, and the match
                            // fails for any non-null userId.
                            oldItem.member.userId == (newItem as? ParticipantListModel.MemberItem)?.member?.userId
                        }
                        is ParticipantListModel.Header -> {
                            oldItem.name == (newItem as? ParticipantListModel.Header)?.name
                        }
                    }

                override fun areContentsTheSame(
                    oldItem: ParticipantListModel,
                    newItem: ParticipantListModel
                ): Boolean =
                    oldItem == newItem
            }
    }

    inner class HeaderViewHolder(private val binding: AdapterGroupContactlistBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(name: String) {
            binding.title.text = name
        }
    }

    inner class ItemViewHolder(var binding: AdapterChildChatRoomInviteBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var userId: String? = null

        fun bind(member: Member) {
            // The current user cannot be picked, so the checkbox is hidden and the recycled view's
            // old listener is cleared.
            if (member.userId == AppPreferences2.userId) {
                binding.checkBox.visibility = View.GONE
                itemView.setOnClickListener(null)
            } else {
                binding.checkBox.visibility = View.VISIBLE

                itemView.setOnClickListener {
                    // adapterPosition is read at click time, so it reflects the row's position
                    // then, or RecyclerView.NO_POSITION if the holder is detached.
                    onItemClickListener?.onItemClick(member, adapterPosition)
                }
            }

            binding.image.setImageResource(R.drawable.friends_headshot_bear_nophoto)
            if (member.headshotNo > 0) {
                bigHeadLoaderHelper?.addTask(member, this)
            }

            binding.topText.text = member.displayName

            // The mark shows only for members with enabled account info. The else branch hides it
            // again on recycled views.
            if (member.hasEnabledAccountInfo()) {
                binding.markImage.setImageResource(R.drawable.eim_mark)
                binding.markImage.visibility = View.VISIBLE
            } else {
                binding.markImage.visibility = View.GONE
            }

            binding.downText.text = ChatMediaUtils.applyEmoticons(
                context,
                member.statusMessage,
                false
            )

            // Uses Member equality, so a different instance counts as checked only if equals
            // treats it as the same member.
            binding.checkBox.isChecked = selectedMemberList.contains(member)
            userId = member.userId
        }
    }

    interface OnItemClickListener {
        fun onItemClick(member: Member, position: Int)
    }

    /**
     * Persists across submitList calls. Members no longer in the list stay selected until removed
     * or cleared.
     */
    val selectedMemberList = ArrayList<Member>()
    private var bigHeadLoaderHelper: ImageLoader<Member, ItemViewHolder>? = null
    internal var onItemClickListener: OnItemClickListener? = null

    init {
        bigHeadLoaderHelper = object : MemberImageLoader<ItemViewHolder>(context, 0) {
            override fun compareViewHolder(key: String, viewHolder: ItemViewHolder): Boolean {
                return key == viewHolder.userId
            }

            override fun getImageView(viewHolder: ItemViewHolder): ImageView {
                return viewHolder.binding.image
            }
        }.apply {
            this.start()
        }
    }

    fun release() {
        onItemClickListener = null
        bigHeadLoaderHelper?.release()
        bigHeadLoaderHelper = null
    }

    /**
     * View types come only from getItemViewType, so the else branch is reached only if that
     * mapping and this one disagree.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            ITEM_VIEW_HOLDER_HEADER -> {
                val binding = AdapterGroupContactlistBinding.inflate(
                    inflater,
                    parent,
                    false
                )
                HeaderViewHolder(binding)
            }

            ITEM_VIEW_HOLDER_CONST -> {
                val binding = AdapterChildChatRoomInviteBinding.inflate(
                    inflater,
                    parent,
                    false
                )
                ItemViewHolder(binding)
            }

            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    /**
     * The casts hold because each holder type was created from the view type of the same model
     * subtype.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                val header = getItem(position) as ParticipantListModel.Header
                holder.bind(header.name)
            }

            is ItemViewHolder -> {
                val item = getItem(position) as ParticipantListModel.MemberItem
                holder.bind(item.member)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ParticipantListModel.Header -> {
                ITEM_VIEW_HOLDER_HEADER
            }
            is ParticipantListModel.MemberItem -> {
                ITEM_VIEW_HOLDER_CONST
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun isContains(m: Member): Boolean {
        return selectedMemberList.contains(m)
    }

    /**
     * Adds every listed member except the current user and any already selected.
     */
    fun selectAllMember() {
        currentList.forEach { model ->
            if (model is ParticipantListModel.MemberItem && AppPreferences2.userId != model.member.userId &&
                !selectedMemberList.contains(model.member)
            ) {
                selectedMemberList.add(model.member)
            }
        }
    }
    fun unSelectAllMember() {
        selectedMemberList.clear()
    }

    val selectedCount: Int
        get() = selectedMemberList.size
    /**
     * Takes itemCount from the first header that is not the self section, and 0 when there is
     * none. With headers self (count 1) and others (count 5), the result is 5.
     */
    val selectAllMemberCount: Int
        get() = (currentList.firstOrNull { it is ParticipantListModel.Header && it.isSelf.not() } as ParticipantListModel.Header?)?.itemCount ?: 0

    /**
     * A second call with an equal member removes it again.
     */
    fun selectMember(m: Member) {
        if (selectedMemberList.contains(m)) {
            selectedMemberList.remove(m)
        } else {
            selectedMemberList.add(m)
        }
    }
}
