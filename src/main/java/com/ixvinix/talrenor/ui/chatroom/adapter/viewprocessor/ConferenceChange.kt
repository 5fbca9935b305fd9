package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping

/**
 * Shows a conference change notice as plain text. It has no context menu, no forwarding and no
 * long-press handling.
 */
class ConferenceChange : ViewProcessorBase() {

    // region ChatRoomViewHolderInnerClass & ViewProcessorInterface
    /**
     * Declaration Holder
     * Use ChatRoomViewHolderBase
     */
    class Holder : ChatRoomViewHolderBase() {
        var changeContent: TextView? = null
    }

    /**
     * Gets view of input message.
     *
     * @param convertView
     * @param adapter
     * @param msg
     * @param position
     * @return view of the message
     */
    override fun getView(context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: Message2, position: Int): View {
        val result: View
        val holder: Holder
        if (convertView == null) {
            // Layout type 33 gives the conference change row. The holder is created once on
            // inflate and then reused through the view's tag.
            val layoutId = MessageMapping.typeToLayoutId(33)
            result = LayoutInflater.from(context).inflate(layoutId, null)

            holder = Holder()
            initHolder(result, holder)
            holder.changeContent = result.findViewById(R.id.changeText)
            result.tag = holder // reuse
        } else {
            result = convertView
            holder = convertView.tag as Holder
        }

        holder.position = position
        holder.txId = msg.txId

        // Only the unread marker and time separator are applied. Multi-choice mode, member profile
        // and message status are not applied to this row type.
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)

        holder.changeContent?.run {
            text = msg.text
        }

        return result
    }

    /**
     * Indicates whether the view support context menu.<br></br>
     * Required to implement when return value is true.
     *
     * @return
     */
    override fun isSupportContextMenu(): Boolean {
        // Since this returns false, onContextItemSelected is expected never to handle anything and
        // also returns false.
        return false
    }

    /**
     * Handles long-press context menu item selection.
     * Required when return value of isSupportContextMenu() is true.
     *
     * @param adapter
     * @param targetView
     * @param msg
     * @param menuItemId
     * @return true if event is handled, otherwise false
     */
    override fun onContextItemSelected(adapter: ChatRoomAdapter, targetView: View, msg: Message2, menuItemId: Int): Boolean {
        return false
    }

    /**
     * Indicates whether the view support to forward the message.
     *
     * @param adapter
     * @param msg
     * @return
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }
    // endregion
}
