/*
 * Shows a sectioned friend list as a ListAdapter with four row kinds: skeleton placeholders,
 * section headers, friend or group rows, and an address-book entry. Each model subtype maps to a
 * view type number, and that number picks both the binding that is inflated and the branch that
 * binds it. Friend rows share one FriendImageCache that is created on the first friend-row bind,
 * gets a headshot task on every bind, and is paused, resumed or released by the owner through this
 * adapter. Submitting a list that differs from the current one first clears pending image tasks,
 * then diffs as usual.
 */
package com.ixvinix.talrenor.ui.friend.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.PayloadClickDispatcher
import com.talrenor.R
import com.talrenor.databinding.AdapterChildFriendlistBinding
import com.talrenor.databinding.AdapterChildFriendlistEnterpriseSearchBinding
import com.talrenor.databinding.AdapterChildFriendlistSkeletonBinding
import com.talrenor.databinding.AdapterGroupFriendlistBinding
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.friend.component.FriendListAdapterVo
import com.ixvinix.talrenor.ui.friend.component.FriendListModel
import com.ixvinix.talrenor.ui.friend.component.FriendListSection
import app.imagecache.FriendImageCache
import app.imageloader.ImageLoader
import app.chat.notify.ChatMediaUtils
import app.util.CommonUtils2
import util.ListUtils

class FriendListAdapterKt(val onChildClickListener: OnChildClickListener) :
    ListAdapter<FriendListModel, FriendListAdapterKt.FriendItemViewHolder>(diffCallback) {
    /**
     * Stays null until the first friend row is bound and becomes null again after release, so a
     * bind after release builds a fresh loader.
     */
    var decodeThread: ImageLoader<Any, Any>? = null


    companion object {
        /**
         * Items of different subtypes never match, because the safe cast gives null and is
         * compared with a non-null section.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<FriendListModel>() {
            override fun areItemsTheSame(
                oldItem: FriendListModel,
                newItem: FriendListModel,
            ) =
                when (oldItem) {
                    is FriendListModel.Skeleton -> false
                    is FriendListModel.SectionHead -> oldItem.section == (newItem as? FriendListModel.SectionHead)?.section
                    is FriendListModel.Child -> oldItem.section == (newItem as? FriendListModel.Child)?.section
                    is FriendListModel.AddressBook -> {
                        newItem is FriendListModel.AddressBook
                    }
                }

            // Uses the models' own equals, so any changed field of a matched item causes a rebind.
            override fun areContentsTheSame(
                oldItem: FriendListModel,
                newItem: FriendListModel,
            ) =
                oldItem == newItem
        }
    }

    /**
     * Forwards to the shared loader and does nothing when no friend row has been bound yet.
     */
    fun pauseDecodeThread() {
        decodeThread?.pause()
    }

    /**
     * Nulling the field after release lets onBindViewHolder create a new loader if rows are bound
     * again.
     */
    fun release() {
        decodeThread?.release()
        decodeThread = null
    }

    fun resumeDecodeThread() {
        decodeThread?.resume()
    }

    override fun submitList(list: List<FriendListModel>?) {
        // Pending headshot tasks are dropped only when the new list is unequal to the current one,
        // so resubmitting an equal list keeps them queued.
        if (currentList != list) decodeThread?.clearTask()
        super.submitList(list)
    }

    override fun submitList(list: List<FriendListModel>?, commitCallback: Runnable?) {
        if (currentList != list) decodeThread?.clearTask()
        super.submitList(list, commitCallback)
    }

    /**
     * These numbers must stay in step with onCreateViewHolder, where -1 falls into the else branch
     * and builds a skeleton holder.
     */
    override fun getItemViewType(position: Int) =
        when (getItem(position)) {
            is FriendListModel.Skeleton -> -1
            is FriendListModel.SectionHead -> 0
            is FriendListModel.Child -> 1
            is FriendListModel.AddressBook -> 2
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): FriendItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 ->
                GroupFriendItemViewHolder(
                    AdapterGroupFriendlistBinding.inflate(
                        inflater,
                        parent,
                        false,
                    ),
                )

            1 ->
                ChildViewHolder(
                    this,
                    AdapterChildFriendlistBinding.inflate(
                        inflater,
                        parent,
                        false,
                    ),
                )

            2 ->
                EnterpriseSearchViewHolder(
                    this,
                    AdapterChildFriendlistEnterpriseSearchBinding.inflate(
                        inflater,
                        parent,
                        false,
                    ),
                )

            else ->
                SkeletonViewHolder(
                    AdapterChildFriendlistSkeletonBinding.inflate(
                        inflater,
                        parent,
                        false,
                    ),
                )
        }
    }

    override fun onBindViewHolder(
        holder: FriendItemViewHolder,
        position: Int,
    ) {
        val item = getItem(position)
        when (holder) {
            is GroupFriendItemViewHolder -> {
                // Cannot fail while the view type mapping holds, because only a SectionHead
                // produces a GroupFriendItemViewHolder.
                item as FriendListModel.SectionHead
                val binding = holder.binding
                val title = binding.root.context.getString(item.section.strResId)
                // The header shows the section title followed by its size in parentheses, so a
                // title T with size 12 reads as T(12).
                binding.title.text = "$title(${item.size})"
            }

            is ChildViewHolder -> {
                item as FriendListModel.Child
                val binding = holder.binding
                val adapter = holder.adapter
                // The listener is rebuilt on each bind so that the dispatcher, with code 16,
                // carries the item now shown in this recycled row.
                binding.root.setOnClickListener(PayloadClickDispatcher(16, adapter, item))
                val context = binding.root.context
                val vo = item.vo
                // For a section hashing to 42 and a vo id of abc, the key is 42_abc.
                holder.uniqueKey = "${item.section.hashCode()}_${vo.id}"
                // Both branches set the background, so a recycled row never keeps the highlight of
                // a new friend it showed before.
                if (vo.isNew) {
                    binding.friendListItemLayout.background =
                        ContextCompat.getDrawable(context, R.drawable.ripple_bg_new_friend)
                } else {
                    binding.friendListItemLayout.background = ContextCompat.getDrawable(context, R.drawable.ripple_bg)
                }
                // The default image is set on every bind, so a recycled row starts from the
                // placeholder before the loader task is queued at 190.
                if (vo.isGroup) {
                    binding.image.setImageResource(R.drawable.chat_icon_groupchat)
                    binding.downText.visibility = View.GONE
                } else {
                    binding.image.setImageResource(R.drawable.friends_headshot_bear_nophoto)
                    binding.downText.visibility = View.VISIBLE
                }
                // The image loader is created when the first child is bound
                if (adapter.decodeThread == null) {
                    adapter.decodeThread = FriendImageCache(context)
                    adapter.decodeThread?.start()
                }
                // A task is queued on every bind, pairing the current item with this holder.
                adapter.decodeThread?.addTask(item, holder)
                // Person names are kept on one line, while group names may wrap.
                binding.topText.setSingleLine(!vo.isGroup)
                binding.topText.text = vo.name
                // Enterprise marks take precedence, so a row that is both enterprise and celebrity
                // shows only the enterprise mark.
                if (vo.isEnterpriseMember || vo.isEnterpriseGroup || vo.isTheSameEnterpriseAccount) {
                    binding.markImage.setImageResource(R.drawable.eim_mark)
                    binding.markImage.visibility = View.VISIBLE
                } else if (vo.isCelebrity) {
                    binding.markImage.setImageResource(R.drawable.starclub_mark)
                    binding.markImage.visibility = View.VISIBLE
                } else {
                    binding.markImage.visibility = View.GONE
                }
                binding.downText.text = ChatMediaUtils.applyEmoticons(context, vo.statusMessage, false)
                // Celebrity members show only online or offline: state 0 gives online, 1 gives
                // offline, and any other state or a null member gives empty text.
                if (vo.isMember && vo.isCelebrity) {
                    binding.rightText.visibility = View.VISIBLE
                    var text = ""
                    // If a lookup in this block throws, the exception is caught and rightText
                    // keeps whatever text it had before.
                    try {
                        val online = context.resources.getString(R.string.onLine)
                        val offline = context.resources.getString(R.string.offLine)
                        if (vo.member != null) {
                            when (ListUtils.getOnlineState(vo.member!!)) {
                                0 -> text = online
                                1 -> text = offline
                            }
                        }
                        binding.rightText.text = text
                    } catch (e: Exception) {
                        e.message
                    }
                } else if (vo.isMember) {
                    binding.rightText.visibility = View.VISIBLE
                    binding.rightText.text =
                        CommonUtils2.formatPresenceTime(context.resources, vo.updateTime, 0, vo.presenceStatus)
                } else {
                    // Non-members get the text cleared as well as hidden, so nothing stale shows
                    // if the row is reused for a member.
                    binding.rightText.visibility = View.GONE
                    binding.rightText.text = ""
                }
                // The font sizes are only set when the preference is on; when it is off, the sizes
                // are left as they are.
                if (AppPreferences2.statusPrefs.getBoolean("CHANGE_FONT_SIZE_WITH_FRIEND_AND_CHATROOM_LIST", false)) {
                    binding.topText.textSize = AppPreferences2.getFriendAndChatroomListPrimaryFontSize().toFloat()
                    binding.downText.textSize = AppPreferences2.getFriendAndChatroomListSecondaryFontSize().toFloat()
                    binding.fakeTopText.textSize = AppPreferences2.getFriendAndChatroomListPrimaryFontSize().toFloat()
                    binding.fakeDownText.textSize = AppPreferences2.getFriendAndChatroomListSecondaryFontSize().toFloat()
                }
            }

            is EnterpriseSearchViewHolder -> {
                item as FriendListModel.AddressBook
                val binding = holder.binding
                binding.enterpriseNameTextView.text = item.vo.name
                // The address-book row dispatches its clicks with code 17 and the current item.
                binding.root.setOnClickListener(PayloadClickDispatcher(17, holder.adapter, item))
            }

            is SkeletonViewHolder -> {
                holder.binding.root.apply {
                    // Clearing first restarts the loading animation on rebind instead of leaving
                    // an earlier one running.
                    clearAnimation()
                    startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_alpha))
                }
            }
        }
    }

    /**
     * A common base lets one ListAdapter hold every kind of row holder.
     */
    open class FriendItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * AdapterListener interface
     */
    interface OnChildClickListener {
        fun onClickChild(section: FriendListSection, vo: FriendListAdapterVo)
    }
}
