/*
 * Renders a join or leave notice from msg.binaryField.isEnterOrLeave, a string made of a state
 * prefix followed by a member id. getView reuses a tagged Holder and chooses the background and
 * label by the prefix. It then resolves the id to a cached member's display name, and shows the
 * raw message text when no member is found. The row has no context menu: excludeMenuItem clears
 * whatever the base added, and item selection always reports not handled.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.TextView
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import app.chat.Message2
import app.account.MemberManager

class EnterOrLeave : ViewProcessorBase() {
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.clear()
    }
    override fun getView(context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: Message2, position: Int): View? {

        // Read once here and used both for the prefix test and for extracting the member id.
        val bnFieldContent = msg.binaryField
        val holder: Holder
        val view: View?
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(MessageMapping.typeToLayoutId(17), null)
            holder = Holder()
            initHolder(view!!, holder)
            holder.enterLeaveArea = view.findViewById(R.id.enterLeaveArea)
            holder.enterLeaveMember = view.findViewById(R.id.enterLeaveMember)
            holder.enterLeave = view.findViewById(R.id.enterLeave)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as Holder
        }
        // prefix in front of the member id
        val enterDisplayName: String
        holder.position = position
        holder.txId = msg.txId
        handleUnreadLayout(context, adapter, holder, msg, position)
        // The test is case-sensitive; any value not starting with IS_ENTER takes the leave branch.
        if (bnFieldContent.isEnterOrLeave.startsWith("IS_ENTER", false)) {
            holder.enterLeaveArea?.also { holder.enterLeaveArea?.setBackgroundResource(R.drawable.status_blue_bg)}
            holder.enterLeave?.also { holder.enterLeave?.setText(R.string.joined) }
            // Only the length of this prefix is used below, and both literals are 8 characters
            // long. For example, "IS_ENTERu42" yields the member id "u42".
            enterDisplayName = "IS_ENTER"
        } else {
            holder.enterLeaveArea?.also { holder.enterLeaveArea?.setBackgroundResource(R.drawable.status_red_bg)}
            holder.enterLeave?.also { holder.enterLeave?.setText(R.string.leave) }
            enterDisplayName = "IS_LEAVE"
        }

        holder.enterLeaveMember?.also {
            val indexName = bnFieldContent.isEnterOrLeave.substring(enterDisplayName.length)
            // The cache lookup uses the id that follows the prefix; a null result falls through to
            // the raw text.
            val member = MemberManager.getInstance().getCachedMember(context, indexName)
            if (member != null) {
                if (holder.enterLeaveMember != null) {
                    // With an enterprise group account set on the adapter, the name is resolved
                    // for that account through getDisplayNameFor; otherwise the plain display name
                    // is used.
                    if (TextUtils.isEmpty(adapter.enterpriseGroupAccount)) {
                        holder.enterLeaveMember?.also { holder.enterLeaveMember?.setText(member.getDisplayName()) }
                    } else {
                        holder.enterLeaveMember?.also { holder.enterLeaveMember?.setText(member.getDisplayNameFor(adapter.enterpriseGroupAccount)) }
                    }
                }
            } else {
                holder.enterLeaveMember?.also { holder.enterLeaveMember?.setText(msg.text) }
            }

        }
        // The time separator is handled after the content is bound, unlike the other processors,
        // which handle it before.
        handleTimeSeparator(context, adapter, holder, msg, position)
        return view
    }

    override fun isSupportContextMenu(): Boolean = false

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }

    /**
     * Returns false for every menu item, so no selection is handled by this row.
     */
    override fun onContextItemSelected(adapter: ChatRoomAdapter, targetView: View, msg: Message2, menuItemId: Int): Boolean {
        return false
    }

    /**
     * Holds only the area background and the two text views; position and txId come from the base
     * holder.
     */
    internal class Holder : ViewProcessorBase.ChatRoomViewHolderBase() {
        var enterLeaveArea: View? = null
        var enterLeaveMember: TextView? = null
        var enterLeave: TextView? = null
    }
}
