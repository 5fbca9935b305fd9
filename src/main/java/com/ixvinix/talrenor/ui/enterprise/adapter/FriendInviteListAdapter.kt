/*
 * Displays an address-book list of section headers and member rows in a RecyclerView and lets the
 * user pick members to invite. Tapping a member row adds or removes that member in
 * selectedMembers, which is keyed by userId, and then rebinds only that row so its checkbox
 * follows the map. Members who already belong, who are pending, or who are the current user cannot
 * be picked. Avatars come from a MemberImageLoader built in init when the fragment has a context.
 * Each bind queues a task on that loader, and the loader uses the holder's userId to match a
 * result to its row; release() passes shutdown on to the loader.
 */
package com.ixvinix.talrenor.ui.enterprise.adapter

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
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseAddressBookViewModel

class FriendInviteListAdapter(
    var fragment: EnterpriseAddressBookFragment,
    val eaUserId: String?,
    val memberUserIdList: ArrayList<String>?,
    val pendingMemberUserIdList: ArrayList<String>?,
    val selectOption: SelectOption?
) : ListAdapter<EnterpriseAddressBookViewModel.FriendItem, RecyclerView.ViewHolder>(
    diffCallback
) {

    companion object {
        /**
         * Friends are matched by member and headers by text. The safe cast gives null when the two
         * items are of different kinds, so a Friend and a Header are not treated as the same row.
         */
        private val diffCallback =
            object : DiffUtil.ItemCallback<EnterpriseAddressBookViewModel.FriendItem>() {
                override fun areItemsTheSame(
                    oldItem: EnterpriseAddressBookViewModel.FriendItem,
                    newItem: EnterpriseAddressBookViewModel.FriendItem
                ): Boolean {
                    return when (oldItem) {
                        is EnterpriseAddressBookViewModel.FriendItem.Friend -> oldItem.member == (newItem as? EnterpriseAddressBookViewModel.FriendItem.Friend)?.member
                        is EnterpriseAddressBookViewModel.FriendItem.Header -> oldItem.content == (newItem as? EnterpriseAddressBookViewModel.FriendItem.Header)?.content
                    }
                }

                override fun areContentsTheSame(
                    oldItem: EnterpriseAddressBookViewModel.FriendItem,
                    newItem: EnterpriseAddressBookViewModel.FriendItem
                ): Boolean {
                    // Relies on FriendItem's own equals to decide whether a row must be redrawn.
                    return oldItem == newItem
                }
            }

    }

    /**
     * LinkedHashMap keeps insertion order, so select and selectCount reflect members in the order
     * they were picked.
     */
    val selectedMembers = LinkedHashMap<String, MemberInfoParcelable>()

    /**
     * Stays null when the fragment had no context at construction, in which case bind queues no
     * avatar loads.
     */
    private var bigHeadLoadHelper: MemberImageLoader<ItemViewHolder>? = null

    // Toggles the selection state of the tapped member
    private val onSelectItemClickListener = View.OnClickListener { view ->
        view.tag?.let { tag ->
            val member = tag as? Member ?: return@OnClickListener
            // Repeats the rule that disables the checkbox in bind, so these members can never
            // enter the map even when the row itself is tapped.
            if (memberUserIdList?.contains(member.userId) == true ||
                pendingMemberUserIdList?.contains(member.userId) == true ||
                AppPreferences2.getUserId() == member.userId
            ) return@OnClickListener
            if (selectedMembers.containsKey(member.userId)) {
                selectedMembers.remove(member.userId)
            } else {
                // Stores a snapshot whose name is resolved against eaUserId; the three null fields
                // are left unset.
                selectedMembers[member.userId] = MemberInfoParcelable(
                    member.userId,
                    member.getDisplayNameFor(eaUserId),
                    null, member.statusMessage, null, null
                )
            }
            // Finds the row by comparing members for equality and rebinds just that row, so its
            // checkbox reads the updated map.
            notifyItemChanged(currentList.indexOfFirst {
                (it as? EnterpriseAddressBookViewModel.FriendItem.Friend)?.member == member
            })

        }
    }

    /**
     * Sends no change notification, so rows already on screen keep their checked state until they
     * are next bound.
     */
    fun clearSelect() {
        selectedMembers.clear()
    }

    inner class ItemViewHolder(private val binding: AdapterChildChatRoomInviteBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Read by the loader's compareViewHolder to tell whether a recycled holder still shows the
         * member an image was loaded for.
         */
        var userId: String? = null
        val headShotImageView: ShapeableImageView = binding.image

        fun bind(itemBuddy: Member) {
            val userId = itemBuddy.userId

            bigHeadLoadHelper?.addTask(itemBuddy, this)

            itemBuddy.getDisplayNameFor(eaUserId).let { name ->
                binding.topText.text = name
            }

            if (itemBuddy.hasDefaultFans()) {
                binding.markImage.setImageResource(R.drawable.eim_mark)
                binding.markImage.visibility = View.VISIBLE
            } else {
                binding.markImage.visibility = View.GONE
            }

            binding.downText.text = ChatMediaUtils.applyEmoticons(
                fragment.context,
                itemBuddy.statusMessage,
                false
            )

            // Resets state left by the previous item, because holders are recycled across rows.
            binding.checkBox.isEnabled = true
            binding.rightText.visibility = View.GONE
            binding.rightText.text = null

            val hasMember = memberUserIdList?.contains(itemBuddy.userId) ?: false
            val hasPendingMember = pendingMemberUserIdList?.contains(itemBuddy.userId) ?: false

            // For example, a userId found in pendingMemberUserIdList makes hasPendingMember true,
            // which disables the box.
            binding.checkBox.isEnabled =
                !(hasMember || hasPendingMember || AppPreferences2.getUserId() == userId)

            binding.checkBox.isChecked = selectedMembers.contains(itemBuddy.userId)

            // If a userId is in both lists, the later "added" text overwrites this one.
            if (hasPendingMember) {
                binding.rightText.visibility = View.VISIBLE
                binding.rightText.setText(R.string.group_title_waiting)
            }

            //已加入
            if (hasMember) {
                binding.rightText.visibility = View.VISIBLE
                binding.rightText.setText(R.string.added)
            }

            binding.itemLayout.setOnClickListener(onSelectItemClickListener)

            this.userId = userId
            itemView.tag = itemBuddy
        }
    }

    inner class HeaderViewHolder(private val binding: AdapterGroupContactlistBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(name: String) {
            binding.title.text = name
        }
    }

    /**
     * Iterates the live map entries, so changing the selection during iteration affects this
     * iterator.
     */
    val select get() = selectedMembers.asIterable().iterator()
    val selectCount get() = selectedMembers.count()
    fun getSelectMember(key: String): MemberInfoParcelable? {
        return selectedMembers[key]
    }

    /**
     * Header rows map to 1 and friend rows to 2, and these must match the cases in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is EnterpriseAddressBookViewModel.FriendItem.Friend -> 2
            is EnterpriseAddressBookViewModel.FriendItem.Header -> 1
        }
    }

    /**
     * The casts hold because the view type came from the same item at this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            val item = (getItem(position) as EnterpriseAddressBookViewModel.FriendItem.Header)
            holder.bind(item.content)
        }
        if (holder is ItemViewHolder) {
            val item = getItem(position) as EnterpriseAddressBookViewModel.FriendItem.Friend
            holder.bind(item.member)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            1 -> {
                HeaderViewHolder(
                    AdapterGroupContactlistBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
            }

            2 -> {
                ItemViewHolder(
                    AdapterChildChatRoomInviteBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
            }

            else -> throw ClassCastException("Unknown viewType $viewType")
        }

    }

    /**
     * Hands shutdown to the image loader, if one was created.
     */
    fun release() {
        bigHeadLoadHelper?.release()
    }

    /**
     * Runs after the property initializers, so bigHeadLoadHelper is assigned here before any bind
     * can queue tasks.
     */
    init {
        fragment.context?.let {
            bigHeadLoadHelper = object : MemberImageLoader<ItemViewHolder>(it, 0) {
                // Matches a finished load to a holder only when the holder's current userId equals
                // the task key.
                override fun compareViewHolder(key: String, viewHolder: ItemViewHolder): Boolean {
                    return key == viewHolder.userId
                }

                override fun getImageView(viewHolder: ItemViewHolder): ImageView {
                    return viewHolder.headShotImageView
                }
            }
            bigHeadLoadHelper?.start()
        }
    }
}
