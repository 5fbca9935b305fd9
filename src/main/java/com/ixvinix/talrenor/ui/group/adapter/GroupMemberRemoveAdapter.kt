/*
 * Shows a group's members as header rows and checkable member rows for choosing whom to remove.
 * ListAdapter diffs the sealed MemberRemoveModel items. getItemViewType maps each subtype to a
 * view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the item
 * back to that subtype. Each row's checkbox is read from selectedList, which nothing in the
 * adapter changes; a row click only hands the member and position to the listener. Avatars load
 * through a MemberImageLoader that is started in init and stopped by release, which also drops the
 * listener.
 */
package com.ixvinix.talrenor.ui.group.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.notify.ChatMediaUtils
import com.talrenor.R
import com.talrenor.databinding.AdapterChildGroupChooseFriendBinding
import com.talrenor.databinding.AdapterGroupFriendlistBinding
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.group.viewmodel.GroupMemberRemoveFragmentViewModel
import app.chat.Member
import app.imageloader.MemberImageLoader

class GroupMemberRemoveAdapter(val context: Context) :
    ListAdapter<GroupMemberRemoveFragmentViewModel.MemberRemoveModel, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        /**
         * Being 0, the comparison with 1 in ItemViewHolder.bind gives false, and that checked
         * state is then overwritten from selectedList.
         */
        private const val defaultState = 0

        /** Item UIType */
        private const val HEADER = 1
        private const val ITEM = 2

        /**
         * Headers count as the same item when their names match, and members when their member
         * objects are equal. A Header compared with a MemberItem is never the same item, because
         * the safe cast yields null.
         */
        private val diffCallback =
            object : DiffUtil.ItemCallback<GroupMemberRemoveFragmentViewModel.MemberRemoveModel>() {
                // Uses the models' own equality, so any changed field rebinds the row.
                override fun areContentsTheSame(
                    oldItem: GroupMemberRemoveFragmentViewModel.MemberRemoveModel,
                    newItem: GroupMemberRemoveFragmentViewModel.MemberRemoveModel
                ): Boolean = oldItem == newItem

                override fun areItemsTheSame(
                    oldItem: GroupMemberRemoveFragmentViewModel.MemberRemoveModel,
                    newItem: GroupMemberRemoveFragmentViewModel.MemberRemoveModel
                ): Boolean = when (oldItem) {
                    is GroupMemberRemoveFragmentViewModel.MemberRemoveModel.Header -> {
                        oldItem.name == (newItem as? GroupMemberRemoveFragmentViewModel.MemberRemoveModel.Header)?.name
                    }
                    is GroupMemberRemoveFragmentViewModel.MemberRemoveModel.MemberItem -> {
                        oldItem.member == (newItem as? GroupMemberRemoveFragmentViewModel.MemberRemoveModel.MemberItem)?.member
                    }
                }
            }
    }

    /**
     * compareViewHolder matches a load key against the userId that ItemViewHolder.bind stores, and
     * getImageView gives the avatar view to fill.
     */
    private val imageLoaderHelper =
        object : MemberImageLoader<ItemViewHolder>(context) {
            override fun compareViewHolder(key: String, viewHolder: ItemViewHolder): Boolean =
                key.equals(viewHolder.userId)

            override fun getImageView(viewHolder: ItemViewHolder): ImageView =
                viewHolder.binding.image
        }

    /**
     * The setter gets another JVM name so it does not clash with setOnItemClickListener, which
     * takes the same parameter type.
     */
    @set:JvmName("assignOnItemClickListener")
    private var onItemClickListener: OnItemClickListener? = null

    /** The listener set by setOnItemClickListener, for the row click dispatcher. */
    val rowClickListener: OnItemClickListener? get() = onItemClickListener

    /**
     * bind checks membership with contains, so it relies on Member equality; getSelectedUserIds
     * joins its ids in list order.
     */
    val selectedList = ArrayList<Member>()

    var enterpriseUserId: String? = null

    init {
        imageLoaderHelper.start()
    }

    /**
     * Two members with ids "a" and "b" in that order give "a,b"; an empty list gives an empty
     * string.
     */
    fun getSelectedUserIds(): String {
        return selectedList.joinToString(",") {
            it.userId
        }
    }

    /**
     * The when has no else branch because the model is sealed, so each subtype must map to one of
     * the two view types.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is GroupMemberRemoveFragmentViewModel.MemberRemoveModel.Header -> HEADER
        is GroupMemberRemoveFragmentViewModel.MemberRemoveModel.MemberItem -> ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            HEADER -> {
                val binding = AdapterGroupFriendlistBinding.inflate(inflater, parent, false)
                HeaderViewHolder(binding)
            }
            ITEM -> {
                val binding = AdapterChildGroupChooseFriendBinding.inflate(inflater, parent, false)
                ItemViewHolder(binding)
            }
            else -> {
                // Only reached if a view type other than HEADER or ITEM arrives, which
                // getItemViewType never returns.
                throw ClassCastException("Unknown viewType $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold because the holder type was chosen from the view type of the item at this
        // position.
        when (holder) {
            is HeaderViewHolder -> holder.bind((getItem(position) as GroupMemberRemoveFragmentViewModel.MemberRemoveModel.Header).name)
            is ItemViewHolder -> holder.bind((getItem(position) as GroupMemberRemoveFragmentViewModel.MemberRemoveModel.MemberItem).member)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /** Release Memory */
    fun release() {
        // Clearing the listener stops clicks on rows still on screen from being dispatched.
        onItemClickListener = null
        imageLoaderHelper.release()
    }


    inner class HeaderViewHolder(val binding: AdapterGroupFriendlistBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(name: String) {
            binding.title.text = name
        }
    }

    inner class ItemViewHolder(var binding: AdapterChildGroupChooseFriendBinding) :
        RecyclerView.ViewHolder(binding.root) {

        var userId: String? = null

        fun bind(member: Member) {
            // The current user's own row hides its checkbox, so that member cannot be ticked.
            if (member.userId == AppPreferences2.getUserId()) {
                binding.checkBox.visibility = View.GONE
            } else {
                binding.checkBox.visibility = View.VISIBLE
            }

            // The placeholder is set first because holders are recycled, and members with
            // headshotNo of 0 or less never queue a load.
            binding.image.setImageResource(R.drawable.friends_headshot_bear_nophoto)
            if (member.headshotNo > 0) {
                imageLoaderHelper.addTask(member, this)
            }
            // With no enterpriseUserId, or an empty one, the plain display name is shown;
            // otherwise the name is resolved for that id.
            binding.topText.text = if (enterpriseUserId.isNullOrEmpty()) {
                member.displayName
            } else {
                member.getDisplayNameFor(enterpriseUserId!!)
            }
            binding.downText.text = ChatMediaUtils.applyEmoticons(
                context,
                member.statusMessage,
                false
            )
            binding.rightText.visibility = View.GONE
            binding.checkBox.isChecked = defaultState == 1
            binding.checkBox.isEnabled = true
            // Rows reflect selectedList only when rebound, so a change to the list shows after the
            // item is rebound.
            binding.checkBox.isChecked = selectedList.contains(member)
            // Stored for compareViewHolder in the image loader.
            userId = member.userId
            itemView.setOnClickListener {
                // bindingAdapterPosition is read at click time, so it is the row's current
                // position rather than the one it had when bound.
                onItemClickListener?.onItemClick(member, bindingAdapterPosition)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(member: Member, position: Int)
    }
}
