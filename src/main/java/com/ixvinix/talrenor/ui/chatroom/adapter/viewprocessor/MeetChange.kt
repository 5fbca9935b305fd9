/*
 * Renders a meeting-change notice row in the chat list as plain text from the message, with no
 * forwarding, no context menu and no menu actions. getView reuses the Holder from a recycled
 * view's tag or inflates the type 48 layout and builds one, fills unread and time-separator state,
 * then sets the text and stores the holder in the tag.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping

import app.chat.Message2

@StabilityInferred(parameters = 1)
class MeetChange : ViewProcessorBase() {
    class Holder : ChatRoomViewHolderBase() {
        var changeContent: TextView? = null
    }

    /**
     * Both forwarding and the context menu are disabled for this row type.
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }

    override fun isSupportContextMenu(): Boolean {
        return false
    }

    override fun getView(
        context: Context,
        convertView: View?,
        adapter: ChatRoomAdapter,
        msg: Message2,
        position: Int
    ): View {
        var retView: View
        val holder: Holder
        if (convertView == null) {
            val layoutId = MessageMapping.typeToLayoutId(48)
            retView = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder().apply {
                // The Holder is first stored in the view tag at the end of getView, so a recycled
                // view already carries it.
                changeContent = retView.findViewById<View>(R.id.changeText) as TextView?
                initHolder(retView, this)
            }
        } else {
            retView = convertView
            retView.tag.also {
                holder = it as Holder
            }
        }

        holder.apply {
            this.position = position
            txId = msg.txId
        }

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)

        holder.changeContent!!.text = msg.text
        retView.tag = holder
        return retView
    }

    /**
     * Returns false for every menu item, so no selection is handled here.
     */
    override fun onContextItemSelected(
        adapter: ChatRoomAdapter,
        targetView: View,
        msg: Message2,
        menuItemId: Int
    ): Boolean {
        return false
    }


}
