/*
 * Shows chat-room setting functions as a grid, one cell per integer code from the list given to
 * setData. Each bind resets the cell and fills in a default label and icon for its code. Then, if
 * the fragment has a current chat room, it adjusts selection, enablement, label, icon or badge for
 * a few codes, using fragment lookups, preference stores and two flags stored on the adapter. A
 * tap passes the cell's code, not its position, to clickItem. The setters only store state, so the
 * host must refresh the adapter before cells show new data or flags.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.R
import com.talrenor.databinding.AdapterChatroomFunctionGridBinding
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.FansPreferences
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment

class ChatRoomSettingAdapter(private val context: Context, private val mFragment: ChatRoomFragment, private val clickItem: (Int) -> Unit) :
    RecyclerView.Adapter<ChatRoomSettingAdapter.ViewHolder>() {
    companion object {
        const val TAG = "ChatRoomSettingAdapter"
    }

    /**
     * Null until setData is called, and then getItemCount reports 0 and getItem returns null.
     * setData keeps the caller's own list object, so removeItem also changes the caller's list.
     */
    private var items: MutableList<Int>? = null
    /**
     * Controls the badge on the code 23 cell and is read only during bind.
     */
    private var hasNewBulletin = false
    /**
     * Chooses between the two labels of the code 14 cell and is read only during bind.
     */
    private var celebrityActivityBinding = false
    /**
     * Replaces the list without notifying RecyclerView, so a notify call must follow before the
     * grid changes.
     */
    fun setData(data: MutableList<Int>?) {
        this.items = data
    }

    /**
     * Returns null for positions at or past the end, which makes onBindViewHolder leave that cell
     * untouched.
     */
    fun getItem(position: Int): Int? {
        if (items != null && position < items!!.size) {
            return items!![position]
        }
        return null
    }

    fun setHasNewBulletin(isHasNewBulletin: Boolean) {
        hasNewBulletin = isHasNewBulletin
    }

    fun setCelebrityActivityBinding(isBinding: Boolean) {
        celebrityActivityBinding = isBinding
    }

    override fun getItemCount(): Int {
        return if (items != null) items!!.size else 0
    }

    /**
     * Removes by value, not by index, because this is the element overload of MutableList.remove.
     * With items [0, 3, 5], removeItem(3) leaves [0, 5]. A code that is not present leaves the
     * list unchanged, and of duplicate codes only the first is removed.
     */
    fun removeItem(id: Int) {
        if (items != null) {
            items!!.remove(id)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val code = getItem(position) ?: return
        // Views are recycled, so enablement, selection, visibility and badge are reset here before
        // any code-specific change. Without this, a disabled or selected state from an earlier
        // cell would carry over.
        holder.vb.functionLayout.isEnabled = true
        holder.vb.functionImageView.isEnabled = true
        holder.vb.functionTextView.isEnabled = true
        holder.vb.root.setOnClickListener { clickItem(code) }
        // Code 14 has no entry here and gets its label only in the chat-room branch below. Any
        // other code missing from this list gets null text.
        holder.vb.functionTextView.text = when (code) {
            0 -> context.getString(R.string.settingsMessageNotifications)
            1 -> context.getString(R.string.group_invite_member)
            2 -> context.getString(R.string.delete_friend)
            3 -> context.getString(R.string.block_friend)
            4 -> context.getString(R.string.send_history)
            5 -> context.getString(R.string.clear_history)
            6 -> context.getString(R.string.hiddenChats)
            7 -> context.getString(R.string.userInfoAddressBook)
            8 -> context.getString(R.string.management)
            9 -> context.getString(R.string.information)
            10 -> context.getString(R.string.leave_chatRoom)
            11 -> context.getString(R.string.leaveGroupChat)
            12 -> context.getString(R.string.group_ungroup)
            13 -> context.getString(R.string.group_member_desc)
            15 -> context.getString(R.string.edite_name)
            16 -> context.getString(R.string.call_history)
            17 -> context.getString(R.string.files)
            18 -> context.getString(R.string.group_create)
            19 -> context.getString(R.string.moreAddFriend)
            20 -> context.getString(R.string.fans_mark)
            21 -> context.getString(R.string.message_management)
            22 -> context.getString(R.string.meet_history)
            23 -> context.getString(R.string.group_bulletin)
            24 -> context.getString(R.string.background)
            else -> null
        }
        // Several codes share an icon, and codes 2 and 19 may have their icon replaced further
        // down. Unknown codes fall to resource 0.
        holder.vb.functionImageView.setImageResource(
            when (code) {
                0 -> R.drawable.chat_btn_setup_notice
                1, 19 -> R.drawable.chat_btn_setup_invite
                2, 12 -> R.drawable.chat_btn_setup_delete
                8, 15 -> R.drawable.chat_btn_setup_edit
                9 -> R.drawable.chat_btn_setup_info
                4 -> R.drawable.chat_btn_setup_sent
                14 -> R.drawable.chat_btn_setup_vip
                16 -> R.drawable.chat_btn_record2
                17 -> R.drawable.chat_btn_setup_collection
                3 -> R.drawable.chat_btn_setup_luck
                10, 11 -> R.drawable.chat_btn_setup_exit
                13 -> R.drawable.chat_btn_setup_member
                7 -> R.drawable.chat_btn_setup_book
                5 -> R.drawable.chat_btn_setup_clear
                6 -> R.drawable.chat_btn_setup_hide
                22 -> R.drawable.chat_btn_setup_meet
                18 -> R.drawable.chat_btn_setup_group
                20 -> R.drawable.chat_btn_setup_tag
                23 -> R.drawable.chat_btn_setup_bulletin
                24 -> R.drawable.chat_btn_setup_background
                21 -> R.drawable.chat_btn_servicecircle_management
                else -> 0
            }
        )
        holder.vb.functionImageView.isSelected = false
        holder.vb.root.visibility = View.VISIBLE
        holder.vb.tvBadgeCount.visibility = View.GONE
        // Without a current chat room, binding stops here, and the cell keeps its default label
        // and icon in an enabled, unselected state.
        val item = mFragment.getCurrentChatRoom() ?: return
        // State that depends on the current chat room
        when (code) {
            // Selected means push is not blocked. The order of checks matters. A favorite chat
            // goes to the fans store even when it has a user ID. A non-favorite chat with a user
            // ID uses isPushBlockedCheck. Anything else is checked by group ID.
            0 -> if (item.hasUserId() && !item.favorite) {
                holder.vb.functionImageView.isSelected = !AppPreferences2.isPushBlockedCheck(item.userId)
            } else if (item.favorite) {
                holder.vb.functionImageView.isSelected = !FansPreferences.getInstance(context).isBlockPush(item.userId)
            } else {
                holder.vb.functionImageView.isSelected = !AppPreferences2.isPushBlocked(item.groupId)
            }
            3 -> {
                val isBlock: Boolean
                // Favorite chats read the blocked flag of the fans entry found by avatarUrl, and
                // other chats read the p2p member's isUnblocked flag. A missing member or entry
                // gives the block label and no selection.
                val resId: Int = if (item.favorite) {
                    // is fans
                    val memberInfo = mFragment.getP2pMember()?.getFansInfo(item.avatarUrl)
                    isBlock = memberInfo != null && memberInfo.blocked
                    if (isBlock) {
                        R.string.unblock
                    } else {
                        R.string.block_fans
                    }
                } else {
                    // is friend
                    val p2pMember = mFragment.getP2pMember()
                    isBlock = p2pMember != null && p2pMember.isUnblocked
                    if (isBlock) {
                        R.string.unblock
                    } else {
                        R.string.block_friend
                    }
                }
                holder.vb.functionImageView.isSelected = isBlock
                holder.vb.functionTextView.setText(resId)
            }
            6 -> holder.vb.functionImageView.isSelected = item.isHidden
            // Only trial rooms whose group object is enterprise are affected, and the cell is
            // disabled while the fragment reports a watermark. A missing group object leaves the
            // cell enabled.
            4 -> {
                if (item.isTrialRoom) {
                    val groupObject = mFragment.getGroupObject()
                    if (groupObject != null && groupObject.isEnterprise) {
                        holder.vb.functionLayout.isEnabled = !mFragment.isHasWaterMark()
                        holder.vb.functionImageView.isEnabled = !mFragment.isHasWaterMark()
                        holder.vb.functionTextView.isEnabled = !mFragment.isHasWaterMark()
                    }
                }
            }
            // Switches to the add-friend label and plus icon unless the p2p member exists and is
            // of the basic type.
            2 -> {
                val p2pMember = mFragment.getP2pMember()
                if (p2pMember != null && p2pMember.isBasicType()) {
                    holder.vb.functionTextView.setText(R.string.delete_friend)
                    holder.vb.functionImageView.setImageResource(R.drawable.chat_btn_setup_delete)
                } else {
                    holder.vb.functionTextView.setText(R.string.add_friend)
                    holder.vb.functionImageView.setImageResource(R.drawable.chat_btn_setup_plus)
                }
            }
            // Follows the same pattern as code 2, but tests isFansNormal on the room's avatarUrl
            // and uses separate friend icons.
            19 -> {
                val p2pMember = mFragment.getP2pMember()
                if (p2pMember != null && p2pMember.isFansNormal(item.avatarUrl)) {
                    holder.vb.functionTextView.setText(R.string.delete_friend)
                    holder.vb.functionImageView.setImageResource(R.drawable.chat_btn_setup_delete_friend)
                } else {
                    holder.vb.functionTextView.setText(R.string.add_friend)
                    holder.vb.functionImageView.setImageResource(R.drawable.chat_btn_setup_add_friend)
                }
            }
            // The badge was hidden above, so it shows only while hasNewBulletin is true.
            23 -> holder.vb.tvBadgeCount.visibility = if (hasNewBulletin) View.VISIBLE else View.GONE
            // The label follows the flag from setCelebrityActivityBinding, and this label is the
            // only one code 14 ever gets.
            14 -> if (celebrityActivityBinding) {
                holder.vb.functionTextView.setText(R.string.celebrityActivityAccount)
            } else {
                holder.vb.functionTextView.setText(R.string.celebrityActivityBecomeVIP)
            }
            else -> {}
        }
    }

    /**
     * Inflates with the adapter's context rather than the parent's, without attaching, because
     * RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(AdapterChatroomFunctionGridBinding.inflate(LayoutInflater.from(context), viewGroup, false))
    }

    inner class ViewHolder(val vb: AdapterChatroomFunctionGridBinding) : RecyclerView.ViewHolder(vb.root)
}
