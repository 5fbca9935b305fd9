/*
 * Renders a status row for a red envelope change message, with no context menu and no forwarding.
 * getView reuses or inflates the type-43 layout and applies the unread and time separator
 * handlers. It then splits the text at the "@redenvch?" marker: the part before the marker is
 * shown, and the first comma-separated value after it picks the background colour.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping

class RedEnvelopeChange : ViewProcessorBase() {
    class Holder : ChatRoomViewHolderBase() {
        var changeContentArea: View? = null
        var changeContent: TextView? = null
    }

    override fun isSupportContextMenu(): Boolean
        = false

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }

    /**
     * Returns false for every menu item, so no selection is handled here.
     */
    override fun onContextItemSelected(
        adapter: ChatRoomAdapter,
        targetView: View,
        msg: Message2,
        menuItemId: Int
    ): Boolean = false

    override fun getView(
        context: Context,
        convertView: View?,
        adapter: ChatRoomAdapter,
        msg: Message2,
        position: Int
    ): View {
        val view: View
        val holder: Holder

        if (convertView != null) {
            view = convertView
            holder = view.tag as Holder
        } else {
            view = LayoutInflater.from(context).inflate(
                MessageMapping.typeToLayoutId(43),
                null
            )
            holder = Holder()
            initHolder(view, holder)
            holder.changeContentArea = view.findViewById(R.id.changeTextArea)
            holder.changeContent = view.findViewById(R.id.changeText)
            view.tag = holder
        }

        holder.position = position
        holder.txId = msg.txId

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)

        val msgContent = msg.text
        if (!TextUtils.isEmpty(msgContent)) {
            val endIdx = msgContent!!.indexOf("@redenvch?")
            // The marker must come after at least one character; if it is at index 0 or absent,
            // the whole text is shown as is.
            if (endIdx > 0) {
                val comment = msgContent.substring(0, endIdx)
                // Adding 10 skips the marker itself, so "Refunded@redenvch?2,x" gives comment
                // "Refunded" and params ["2", "x"].
                val paramList = msgContent.substring(endIdx + 10)
                val params = paramList.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                val actionType = params[0]

                // Action "1" uses the blue background and "2" and "3" the red one; any other value
                // leaves the area's background as it was.
                if ("1" == actionType) {
                    holder.changeContentArea?.setBackgroundResource(R.drawable.status_blue_bg)
                } else if ("2" == actionType) {
                    holder.changeContentArea?.setBackgroundResource(R.drawable.status_red_bg)
                } else if ("3" == actionType) {
                    holder.changeContentArea?.setBackgroundResource(R.drawable.status_red_bg)
                }
                holder.changeContent?.text = comment
            } else {
                holder.changeContent?.text = msgContent
            }
        }

        return view
    }
}
