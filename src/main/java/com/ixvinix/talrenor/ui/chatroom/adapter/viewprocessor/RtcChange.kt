/*
 * Renders a call-change notice as a single text row, recycling the view and its Holder through the
 * view tag. Only the unread marker and time separator are applied before the message text is shown
 * as is. Forwarding and the context menu are both turned off, and onContextItemSelected reports
 * every item as not handled.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping

class RtcChange : ViewProcessorBase() {

    override fun getView(context: Context,
                         convertView: View?,
                         adapter: ChatRoomAdapter,
                         msg: Message2,
                         position: Int): View? {
        var convertView = convertView
        val holder: Holder?
        if (convertView == null) {
            val viewType = MessageMapping.typeToLayoutId(38)
            convertView = LayoutInflater.from(context).inflate(viewType, null)

            holder = Holder()
            initHolder(convertView, holder)
            holder.changeContent = convertView.findViewById(R.id.changeText)

            convertView.tag = holder
        } else {
            // The cast assumes the recycled row was inflated here.
            holder = convertView.tag as Holder
        }

        holder!!.position = position
        holder.txId = msg.txId
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)

        // The text is shown without parsing; a null text leaves the view empty.
        holder.changeContent?.text = msg.text

        return convertView
    }

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2) = false

    override fun isSupportContextMenu() = false

    override fun onContextItemSelected(adapter: ChatRoomAdapter, targetView: View, msg: Message2, menuItemId: Int): Boolean {
        // not support show contexts menu in rtc change text
        return false
    }

    internal class Holder : ViewProcessorBase.ChatRoomViewHolderBase() {
        var changeContent: TextView? = null
    }

}
