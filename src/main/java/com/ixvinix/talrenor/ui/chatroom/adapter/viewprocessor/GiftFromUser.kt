/*
 * Binds a gift message sent by the user to a list row, mirroring the received-gift processor but
 * using the upload-side holder and handlers. getView reuses a recycled row's Holder and runs the
 * shared handlers for the unread marker, multi-choice, time separator, send status and emoji
 * reactions. It then gives the gift icon fixed listeners and lets handleUploadStatus finish the
 * row.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.ImageView
import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping

class GiftFromUser : ViewFromUserBase() {

    /**
     * These are the same removals as for a received gift, applied after the base class's own.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_forward)
        menu.removeItem(R.id.menu_share)
        menu.removeItem(R.id.menu_quote)
        menu.removeItem(R.id.menu_recall)
    }

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }

    override fun isSupportContextMenu(): Boolean {
        return true
    }

    override fun getView(context: Context,
                         convertView: View?,
                         adapter: ChatRoomAdapter,
                         msg: Message2,
                         position: Int): View? {
        var view = convertView
        var holder: Holder
        val txId = msg.txId
        // A fresh row gets the outgoing gift layout and a new Holder stored in its tag; a recycled
        // row's tag is cast back to this Holder.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(MessageMapping.typeToLayoutId(7), null)
            holder = Holder()
            initHolder(view, holder)
            initFromUserUploadableHolder(view, holder)
            holder.imageMeIconLetterLocation = view.findViewById(R.id.imageMeIconLetterLocation)
            view.tag = holder
        } else {
            holder = view.tag as Holder
        }
        holder.position = position
        holder.txId = txId

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMessageStatus(context, adapter, holder, msg, position)
        handleEmojiReaction(adapter, msg, holder)

        // txId in both tags lets the shared listeners find the message. Unlike a received gift,
        // the click listener here does not depend on any download state.
        holder.imageMeIconLetterLocation?.setTag(txId)
        holder.imageMeIconLetterLocation?.setTag(R.id.tag_long_click_id,txId)
        holder.imageMeIconLetterLocation?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)

        holder.imageMeIconLetterLocation?.setOnClickListener(adapter.mViewUsersGiftOnClickListener)

        handleUploadStatus(context, adapter, holder, msg, position)

        return view
    }

    class Holder : FromUserUploadableHolder() {
        var imageMeIconLetterLocation: ImageView? = null
    }
}
