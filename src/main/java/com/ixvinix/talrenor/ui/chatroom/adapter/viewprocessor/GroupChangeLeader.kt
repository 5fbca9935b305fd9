/*
 * Draws a group-change status row in the chat list. getView inflates a new row or reuses one,
 * keeps its child views in a Holder stored as the view tag, and runs the shared unread and
 * time-separator handling. It then shows the message text cut at the first change marker on an
 * orange background. This row offers no context menu and cannot be forwarded.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.TextView
import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping

class GroupChangeLeader : ViewProcessorBase() {

    override fun isSupportContextMenu(): Boolean
       = false

    class Holder : ChatRoomViewHolderBase() {
        var groupChangeArea: View? = null
        var groupChange: TextView? = null
    }

    override fun excludeMenuItem(
        context: Context,
        menu: Menu,
        msg: Message2,
        adapter: ChatRoomAdapter
    ) {
        // The base handling runs first, and then the menu is cleared, so no entry survives
        // whatever the base class adds or removes.
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.clear()
    }

    override fun onContextItemSelected(
        adapter: ChatRoomAdapter,
        targetView: View,
        msg: Message2,
        menuItemId: Int
    ): Boolean {
        return false
    }

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }

    override fun getView(
        context: Context,
        convertView: View?,
        adapter: ChatRoomAdapter,
        msg: Message2,
        position: Int
    ): View {
        var view = convertView
        val holder: Holder
        if (view == null) {
            val typeToLayoutId = MessageMapping.typeToLayoutId(22)
            view = LayoutInflater.from(context).inflate(typeToLayoutId, null)

            holder = Holder()
            initHolder(view, holder)

            holder.groupChangeArea = view.findViewById(R.id.groupChangeArea)
            holder.groupChange = view.findViewById(R.id.groupChange)

            view.tag = holder
        } else {
            // A reused view must have been built by this processor, because its tag is cast
            // straight to this Holder.
            holder = view.tag as Holder
        }

        holder.position = position
        holder.txId = msg.txId

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)

        holder.groupChangeArea?.setBackgroundResource(R.drawable.status_orange_bg)
        // A reused row may still show an earlier message, so the text is blanked first and stays
        // blank when the message text is empty.
        holder.groupChange?.text = ""
        var text = msg.text
        if (!TextUtils.isEmpty(text)) {
            // Show only the part before the group-change marker
            val regex = "@gchange?"
            // In the regex the "?" makes the last "e" optional, so "@gchang" also splits.
            // dropLastWhile removes trailing empty pieces. For example, "A is leader@gchangeX"
            // splits to ["A is leader", "X"], and the row shows "A is leader". For the text
            // "@gchange" alone, every piece is empty and is dropped, so the full text is shown
            // unchanged.
            val elements = text!!.split(regex.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (elements.isNotEmpty()) {
                text = elements[0]
            }
            holder.groupChange?.text = text
        }
        return view
    }
}
