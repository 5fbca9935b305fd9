/*
 * Builds and recycles the chat-list row for a call entry received from another member, and trims
 * that row's context menu. getView inflates the layout and looks up its child views only when no
 * convertView is given, keeping them in a Holder stored as the view's tag. Every bind then reruns
 * the shared base-class handlers and fills the label and icon from the message text through
 * ChatNotifyHelper. The bubble is tagged with the message txId and gets the adapter's shared
 * context-menu listeners.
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

class VcCallFromOther : ViewFromOtherBase() {
    /**
     * Starts from the base class's trimming, then removes copy, redial, download, forward, share,
     * quote and recall entries.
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

    override fun getView(
        context: Context,
        convertView: View?,
        adapter: ChatRoomAdapter,
        msg: Message2,
        position: Int
    ): View {
        var holder: Holder?

        val view: View
        var tx_id = msg.txId

        // A recycled convertView must carry this class's Holder in its tag, or the cast below
        // throws ClassCastException.
        if (convertView == null) {
            var layoutId = MessageMapping.typeToLayoutId(35)
            // Inflating with a null parent means the root's XML layout parameters are not applied
            // here.
            view = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder()
            initHolder(view, holder)
            holder.vcCallHim = view.findViewById(R.id.vcCallHim)
            holder.imageVcCallHimIcon = view.findViewById(R.id.imageVcCallHimIcon)
            holder.vcCallHimArea = view.findViewById(R.id.vcCallHimArea)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as Holder
        }

        // Position and txId are rewritten on every bind because a recycled holder still holds the
        // previous row's values.
        holder.position = position
        holder.txId = tx_id

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)

        // Label and icon both come from msg.text, so one message always pairs a matching text and
        // icon.
        val display = ChatNotifyHelper.getVoipDisplayText(context, msg.text, null)

        // Safe calls skip any view the layout lacks, since findViewById returns null for a missing
        // id.
        holder.vcCallHim?.run {
            text = display
            setTextSize(adapter.fontSize)
        }

        holder.imageVcCallHimIcon?.run {
            setImageResource(ChatNotifyHelper.getVoipIconRes(msg.text))
        }

        // The bubble holds the txId both as its plain tag and under tag_long_click_id, set again
        // on each bind so a recycled row never points at an older message.
        holder.vcCallHimArea?.run {
            setBackgroundResource(adapter.fromHimBackground)
            tag = tx_id
            setTag(R.id.tag_long_click_id, tx_id)
            setOnClickListener(adapter.mOpenContextMenuClickListener)
            setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
        }

        return view
    }

    class Holder : FromOtherHolder() {
        var vcCallHim: TextView? = null
        var imageVcCallHimIcon: ImageView? = null
        var vcCallHimArea: RelativeLayout? = null
    }

    /**
     * A context menu is offered, but forwarding never is, consistent with menu_forward being
     * removed above.
     */
    override fun isSupportContextMenu(): Boolean {
        return true
    }

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }
}
