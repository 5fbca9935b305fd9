/*
 * Shows chat-room search results from paging data as section header rows and chat-room rows. A
 * chat-room row is either a room-name match or a room with matched messages. getItemViewType maps
 * each item to a header or child type, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills it and queues the row's image work. That work goes to one decodeThread,
 * which the adapter creates on the first child bind and shares across rows. The owner drives that
 * loader through pauseDecodeThread, resumeDecodeThread and release, and after release the next
 * child bind creates and starts a new one.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.account.GroupManager
import app.account.MemberManager
import app.chat.notify.ChatMediaUtils
import app.chat.notify.ChatNotifyHelper
import app.imageloader.ImageLoader
import app.util.AppUtils
import com.talrenor.R
import com.talrenor.databinding.AdapterChildChatRoomSearchListBinding
import com.talrenor.databinding.AdapterGroupFriendlistBinding
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomSearchResultModel
import kotlin.math.min

/**
 * The click listener is internal so that ChatRoomChildViewHolder, which keeps a reference to this
 * adapter, can call it when its row is tapped.
 */
class ChatRoomSearchResultPagingAdapter(
    internal val onChildClickListener: OnChildClickListener
) : PagingDataAdapter<ChatRoomSearchResultModel, ChatRoomSearchResultPagingAdapter.SearchResultItemViewHolder>(diffCallback) {

    /**
     * Open base so one adapter can hold both header and child holders; it adds nothing to
     * RecyclerView.ViewHolder.
     */
    open class SearchResultItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Single image loader shared by all child rows; it is null until the first child bind and
     * again after release.
     */
    private var decodeThread: ImageLoader<Any, Any>? = null
    interface OnChildClickListener {
        /**
         * Receives the bound Child item when its row is tapped, whether that row is a room-name
         * match or a message match.
         */
        fun onClickChild(vo: ChatRoomSearchResultModel.Child)
    }

    companion object {
        /**
         * Kept in the companion so it can be passed to the PagingDataAdapter constructor.
         */
        val diffCallback = object : DiffUtil.ItemCallback<ChatRoomSearchResultModel>() {
            override fun areItemsTheSame(
                oldItem: ChatRoomSearchResultModel,
                newItem: ChatRoomSearchResultModel
            ): Boolean {
                // Any two headers count as the same item, even a HeaderChatRoom compared with a
                // HeaderMessage. A change of header kind at a position is therefore a content
                // change of one row, not a remove plus an insert.
                return when (oldItem) {
                    is ChatRoomSearchResultModel.HeaderChatRoom, is ChatRoomSearchResultModel.HeaderMessage -> {
                        newItem is ChatRoomSearchResultModel.HeaderChatRoom || newItem is ChatRoomSearchResultModel.HeaderMessage
                    }
                    is ChatRoomSearchResultModel.Child -> {
                        // Children match by chat room id, so the same room at a new position is
                        // treated as a move rather than a new row.
                        newItem is ChatRoomSearchResultModel.Child &&
                                oldItem.chatRoom.id == newItem.chatRoom.id
                    }
                }
            }

            // Relies on the models' equality, so a rebind happens whenever equals reports a
            // difference between the old and new item.
            override fun areContentsTheSame(
                oldItem: ChatRoomSearchResultModel,
                newItem: ChatRoomSearchResultModel
            ): Boolean {
                // 檢查內容是否相同
                return oldItem == newItem
            }
        }

        /**
         * Headers are type 0 and children type 1. onCreateViewHolder treats every type other than
         * 0 as a child, including the -1 returned for placeholders.
         */
        const val ITEM_TYPE_CHILD = 1
        const val ITEM_TYPE_HEADER = 0
    }

    override fun getItemViewType(position: Int): Int {
        // 若 position < 0，給 -1
        if (position < 0) return -1

        // Both header kinds share one view type and layout; only the title text set during binding
        // tells them apart.
        return when (val item = getItem(position)) {
            is ChatRoomSearchResultModel.HeaderChatRoom,
            is ChatRoomSearchResultModel.HeaderMessage -> ITEM_TYPE_HEADER
            is ChatRoomSearchResultModel.Child -> ITEM_TYPE_CHILD
            null -> {
                // item == null => 代表尚未完成 (placeholder) 或 paging 還在載入
                -1
            }
        }
    }

    /**
     * Pause and resume forward to the shared loader and do nothing before the first child bind has
     * created it.
     */
    fun pauseDecodeThread() {
        decodeThread?.pause()
    }

    /**
     * Clearing the reference after release makes the next child bind build and start a fresh
     * loader instead of reusing the released one.
     */
    fun release() {
        decodeThread?.release()
        decodeThread = null
    }

    fun resumeDecodeThread() {
        decodeThread?.resume()
    }
    override fun onBindViewHolder(
        holder: SearchResultItemViewHolder,
        position: Int
    ) {
        // Null items are paging placeholders and are skipped here, so nothing in the holder is
        // changed for them.
        getItem(position)?.let { item ->
            when (holder) {
                is ChatRoomHeaderViewHolder -> {
                    val binding = holder.binding
                    var title = ""
                    // The count comes from the header's childCount; any other model type gives 0.
                    val count = when (item) {
                        is ChatRoomSearchResultModel.HeaderChatRoom -> {
                            title = binding.root.context.getString(R.string.chatRoom)
                            item.childCount
                        }
                        is ChatRoomSearchResultModel.HeaderMessage  -> {
                            title = binding.root.context.getString(R.string.message)
                            item.childCount
                        }
                        else -> 0
                    }
                    // For example, a childCount of 3 appends "(3)" straight after the localized
                    // title, with no space.
                    title += "($count)"

                    binding.title.text = title
                }

                is ChatRoomChildViewHolder -> {
                    holder.binding.let { binding ->
                        val child = item as ChatRoomSearchResultModel.Child
                        val chatRoom = child.chatRoom
                        // Only room-name matches are long-clickable; rows for message matches are
                        // not.
                        binding.root.isLongClickable = !child.isHasMessageResult()
                        binding.root.setOnClickListener {
                            holder.adapter.onChildClickListener.onClickChild(child)
                        }
                        // Records the room's user id when it has one, otherwise its group id,
                        // before the image task for this holder is queued.
                        holder.chatRoomId = if (chatRoom.hasUserId()) chatRoom.userId else chatRoom.groupId
                        // Room-name matches show the last message, time and pin icon. Message
                        // matches show the match count and hide the time and pin. Each branch sets
                        // these views itself, so a recycled row does not keep values from the
                        // other mode.
                        if (!child.isHasMessageResult()) {
                            val title = child.displayChatRoomName
                            binding.chatRoomTitle.ellipsize = TextUtils.TruncateAt.END
                            binding.chatRoomTitle.text = title
                            val message = chatRoom.lastMsgStr

                            // A last message equal to this marker string is replaced by the
                            // localized dismissed-group alert; any other text goes through
                            // emoticon rendering.
                            val lastMessage = if ("group_dismiss_last_msg" == message) {
                                binding.root.context.getString(R.string.group_alert_dismiss_or_not_in)
                            } else {
                                ChatMediaUtils.applyEmoticons(
                                    binding.root.context,
                                    message,
                                    false
                                )
                            }
                            binding.lastMessage.text = lastMessage
                            val lastTime= binding.lastTime
                            lastTime.text = AppUtils.formatLastSeenStatus(
                                binding.root.context.resources,
                                chatRoom.lastMsgTime,
                                2,
                                1
                            )
                            lastTime.visibility = View.VISIBLE
                            binding.pinIcon.visibility =
                                if (chatRoom.pinned) View.VISIBLE else View.GONE
                        } else {
                            //tab 訊息
                            val roomTitle = ChatNotifyHelper.getChatRoomTitle(binding.root.context, chatRoom)
                            // Middle ellipsizing keeps both the start and the end of a long room
                            // title visible.
                            binding.chatRoomTitle.ellipsize = TextUtils.TruncateAt.MIDDLE
                            binding.chatRoomTitle.text = roomTitle
                            // matchMsgCount is the only argument to the localized format string,
                            // for example 5 when five messages in the room matched.
                            val findMsgNTime = String.format(
                                binding.root.context.getString(R.string.find_n_message),
                                child.matchMsgCount
                            )
                            binding.lastMessage.text = findMsgNTime
                            binding.pinIcon.visibility = View.GONE
                            binding.lastTime.visibility = View.GONE
                        }

                        binding.hiddenIcon.visibility =
                            if (chatRoom.isHidden) View.VISIBLE else View.GONE

                        // Clears any mark left from a previous binding of this recycled view
                        // before deciding whether to set one.
                        binding.chatRoomTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        if (!TextUtils.isEmpty(chatRoom.userId)) {
                            val member = MemberManager.getInstance().getCachedMember(
                                binding.root.context, chatRoom.userId
                            )

                            // Member marks take priority: a live celebrity or default-fans member
                            // gets the eim mark, otherwise a celebrity room gets the starclub
                            // mark, otherwise no mark is set. The member comes from the cache and
                            // may be null, which falls through to the room check.
                            if (member?.hasLiveCelebrity() == true || member?.hasDefaultFans() == true) {
                                binding.chatRoomTitle.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.eim_mark,
                                    0,
                                    0,
                                    0
                                )
                            } else if (chatRoom.isCelebrityRoom) {
                                binding.chatRoomTitle.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.starclub_mark,
                                    0,
                                    0,
                                    0
                                )
                            }
                            // Rooms with a user id never show a member count.
                            binding.memberCount.visibility = View.GONE
                        } else if (!TextUtils.isEmpty(chatRoom.groupId)) {
                            // Trial groups read their count from the stored group record. The
                            // count stays hidden when that record is missing or its status is not
                            // "1".
                            if (chatRoom.isTrialRoom) {
                                val group = GroupManager.getInstance().getGroup(
                                    binding.root.context, chatRoom.groupId
                                )
                                binding.memberCount.visibility = View.GONE
                                if (group != null) {
                                    if("1" == group.groupStatus) {
                                        // Caps the shown number at DynamicData.MAX_GROUP_MEMBERS.
                                        // Converting back to Int truncates the Double for display.
                                        var memberNum = group.usernum.toDouble()
                                        memberNum = min(
                                            memberNum,
                                            DynamicData.MAX_GROUP_MEMBERS.toDouble()
                                        )
                                        binding.memberCount.text = memberNum.toInt().toString()
                                        binding.memberCount.visibility = View.VISIBLE
                                    } else {
                                        binding.memberCount.visibility = View.GONE
                                    }

                                    // Enterprise groups get the eim mark; this is checked only for
                                    // trial groups whose record is found.
                                    if (group.isEnterprise) {
                                        binding.chatRoomTitle.setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.eim_mark,
                                            0,
                                            0,
                                            0
                                        )
                                    }
                                }
                            } else {
                                // Non-trial groups show memberCount plus one, capped at 30. For
                                // example, memberCount 12 shows 13 and memberCount 40 shows 30.
                                binding.memberCount.text = min(
                                    (chatRoom.memberCount + 1), 30
                                ).toString()
                                binding.memberCount.visibility = View.VISIBLE
                            }
                        }
                        // 設定 Adapter
                        if (holder.adapter.decodeThread == null) {
                            // Reached only on the first child bind, or the first one after
                            // release. The loader is built from this row's context, started once,
                            // and then shared by every later bind.
                            val context: Context = binding.root.context
                            holder.adapter.decodeThread = ChatRoomSearchImageAdapter(context)
                            holder.adapter.decodeThread?.start()
                        }

                        // 加入圖片載入任務
                        holder.adapter.decodeThread?.addTask(child, holder)
                    }
                }
            }
        }
    }

    /**
     * Headers use the group-list layout. Every other view type, including the placeholder type -1,
     * gets the child layout together with a back reference to this adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ITEM_TYPE_HEADER -> {
                val binding = AdapterGroupFriendlistBinding.inflate(
                    inflater,
                    parent,
                    false
                )
                ChatRoomHeaderViewHolder(binding)
            }
            else -> {
                val binding = AdapterChildChatRoomSearchListBinding.inflate(
                    inflater,
                    parent,
                    false
                )
                ChatRoomChildViewHolder(this,binding)
            }
        }
    }
}
