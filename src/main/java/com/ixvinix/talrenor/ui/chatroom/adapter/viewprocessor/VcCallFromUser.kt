/*
 * Builds and recycles the chat-list row for a call entry sent by the user, mirroring the
 * received-call row with the sender's layout and background. getView looks up child views only on
 * first inflation and stores them in a Holder kept as the view's tag. Each bind reruns the shared
 * handlers, shows message status instead of member profile, and fills label and icon from the
 * message text. The bubble carries the txId and the adapter's context-menu listeners.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.chat.Message2
import app.chat.notify.ChatNotifyHelper
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping

class VcCallFromUser : ViewFromUserBase() {
    /**
     * Beyond the received-call list, also removes resend, so a sent call row never offers it.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)

        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_resend)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_forward)
        menu.removeItem(R.id.menu_share)
        menu.removeItem(R.id.menu_quote)
        menu.removeItem(R.id.menu_recall)
    }

    override fun getView(
        context: Context,
        convertView: View?,
        adapter: ChatRoomAdapter,
        msg: Message2,
        position: Int
    ): View {
        var holder: Holder?

        val view: View
        val tx_id = msg.txId

        // Only a fresh inflation looks up child views; a recycled view must already hold this
        // class's Holder.
        if (convertView == null) {
            val layoutId = MessageMapping.typeToLayoutId(34)
            // With a null parent, the root's XML layout parameters are ignored.
            view = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder()
            initHolder(view, holder)
            holder.vcCallMe = view.findViewById(R.id.vcCallMe)
            holder.vcCallMeArea = view.findViewById(R.id.vcCallMeArea)
            holder.imageVcCallMeIcon = view.findViewById(R.id.imageVcCallMeIcon)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as Holder
        }

        // Reset on each bind, because the holder may come from a row that showed another message.
        holder.position = position
        holder.txId = tx_id

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        // Sent rows show delivery status from handleMessageStatus, where received rows show member
        // profile.
        handleMessageStatus(context, adapter, holder, msg, position)

        // Text and icon are both derived from msg.text.
        val display = ChatNotifyHelper.getVoipDisplayText(context, msg.text, null)

        // Font size follows the adapter's current setting on every bind, so a size change reaches
        // recycled rows.
        holder.vcCallMe?.run {
            text = display
            setTextSize(adapter.fontSize)
        }

        holder.imageVcCallMeIcon?.run {
            setImageResource(ChatNotifyHelper.getVoipIconRes(msg.text))
        }

        // The txId tags are refreshed on each bind so the listeners never act on a recycled row's
        // previous message.
        holder.vcCallMeArea?.run {
            setBackgroundResource(adapter.fromMeBackground)
            tag = tx_id
            setTag(R.id.tag_long_click_id, tx_id)
            setOnClickListener(adapter.mOpenContextMenuClickListener)
            setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
        }

        return view
    }

    class Holder : FromUserHolder() {
        var vcCallMe: TextView? = null
        var imageVcCallMeIcon: ImageView? = null
        var vcCallMeArea: RelativeLayout? = null
    }

    override fun isSupportContextMenu(): Boolean {
        return true
    }

    /**
     * Forwarding is never offered for call rows.
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }
}
