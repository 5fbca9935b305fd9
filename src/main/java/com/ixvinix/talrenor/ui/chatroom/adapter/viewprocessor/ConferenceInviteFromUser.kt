/*
 * Renders a conference-invite row on a ViewFromUserBase layout. getView inflates the layout once,
 * keeps its child views in a Holder stored as the view's tag, and on later calls rebinds that same
 * Holder to a new message. Binding first runs the base-class handlers, then parses the message
 * text into a VcInviteObject. It wires the join and cancel buttons to adapter-owned listeners and
 * passes them data through the button tags. excludeMenuItem trims the menu the base builds, and
 * the two support flags allow a context menu but no forwarding.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.component.vo.VcInviteObject
import app.chat.Message2

class ConferenceInviteFromUser : ViewFromUserBase() {
    /**
     * Calls the base first so its removals still apply, then removes nine more entries.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.apply {
            removeItem(R.id.menu_copy)
            removeItem(R.id.menu_select_and_copy)
            removeItem(R.id.menu_redial)
            removeItem(R.id.menu_redial_video_call)
            removeItem(R.id.menu_download_recommend)
            removeItem(R.id.menu_forward)
            removeItem(R.id.menu_share)
            removeItem(R.id.menu_quote)
            removeItem(R.id.menu_recall)
        }
    }

    override fun getView(
        context: Context,
        convertView: View?,
        adapter: ChatRoomAdapter,
        msg: Message2,
        position: Int
    ): View? {
        // Read once, then used as the holder's identity and as the long-click tag.
        val txId = msg.txId
        val holder: Holder
        val view: View?
        if (convertView == null) {
            // Inflation happens only when no recycled view is given; the layout comes from
            // MessageMapping for type 31. Any id below that the layout lacks leaves its field
            // null, and every later access uses a safe call.
            view = LayoutInflater.from(context).inflate(MessageMapping.typeToLayoutId(31), null)
            holder = Holder()
            initHolder(view!!, holder)
            holder.inviteLayout = view.findViewById(R.id.inviteLayout)
            holder.titleText = view.findViewById(R.id.titleText)
            holder.descText = view.findViewById(R.id.descText)
            holder.cancelBtn = view.findViewById(R.id.cancelBtn)
            holder.joinBtn = view.findViewById(R.id.joinBtn)
            // The else branch casts this tag back to Holder, so convertView must be a view built
            // by this method.
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as Holder
        }

        // Rewritten on every bind because a recycled holder may still carry the previous message's
        // position and txId.
        holder.position = position
        holder.txId = txId
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleMessageStatus(context, adapter, holder, msg, position)

        // message content is limited to 70% of the screen width
        val screenWidth = context.resources.displayMetrics.widthPixels
        // For example, a screen 1080 px wide gives a maximum of (1080 * 0.7).toInt() = 756 px for
        // both text views.
        val msgContentMaxWidth = (screenWidth * 0.7).toInt()
        holder.titleText?.setMaxWidth(msgContentMaxWidth)
        holder.descText?.setMaxWidth(msgContentMaxWidth)

        // The long-click listener is one adapter-wide instance, so the txId in this keyed tag is
        // the per-row data it receives with the view.
        holder.inviteLayout?.setTag(R.id.tag_long_click_id, txId)
        holder.inviteLayout?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)

        var text = msg.getText()
        // Titles, tags and listeners are cleared first, so empty text or an unparsable invite
        // leaves nothing from a recycled view.
        holder.titleText?.setText(null)
        holder.descText?.setText(null)
        holder.joinBtn?.tag = null
        holder.cancelBtn?.tag = null
        holder.joinBtn?.setOnClickListener(null)
        holder.cancelBtn?.setOnClickListener(null)
        // Parsing runs only on non-empty text, and a null parse result keeps the cleared state
        // above.
        if (!text.isNullOrEmpty()) {
            val inviteObj = VcInviteObject.parserMsgText(text)
            if (inviteObj != null) {
                holder.titleText?.setText(inviteObj.title)
                holder.descText?.setText(inviteObj.message)
                // Both branches attach the same listeners and show the cancel button. The join
                // button always carries the whole invite. The cancel button carries roomId when
                // webRtc is non-empty and chatRoomId otherwise.
                if (!inviteObj.webRtc.isNullOrEmpty()) {
                    holder.joinBtn?.tag = inviteObj
                    holder.cancelBtn?.tag = inviteObj.roomId
                    holder.joinBtn?.setOnClickListener(adapter.mJoinConferenceOnClickListener)
                    holder.cancelBtn?.setOnClickListener(adapter.mCancelConferenceOnClickListener)
                    holder.cancelBtn?.visibility = View.VISIBLE
                } else {
                    holder.joinBtn?.tag = inviteObj
                    holder.cancelBtn?.tag = inviteObj.chatRoomId
                    holder.joinBtn?.setOnClickListener(adapter.mJoinConferenceOnClickListener)
                    holder.cancelBtn?.setOnClickListener(adapter.mCancelConferenceOnClickListener)
                    holder.cancelBtn?.visibility = View.VISIBLE
                }
            }
        }

        // Applied on every bind, not only at inflation, so a recycled view takes the adapter's
        // current background and font size.
        holder.inviteLayout?.setBackgroundResource(adapter.fromMeBackground)
        holder.titleText?.setTextSize(adapter.fontSize)
        holder.descText?.setTextSize(adapter.fontSize)
        holder.joinBtn?.setTextSize(adapter.fontSize)
        holder.cancelBtn?.setTextSize(adapter.fontSize)
        return view
    }

    override fun isSupportContextMenu(): Boolean = true

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }

    /**
     * All fields are nullable because findViewById may not find them in the layout.
     */
    internal class Holder : ViewFromUserBase.FromUserHolder() {
        var inviteLayout: LinearLayout? = null
        var titleText: TextView? = null
        var descText: TextView? = null
        var cancelBtn: Button? = null
        var joinBtn: Button? = null
    }
}
