/*
 * Renders an incoming call invitation card from another member, with a title, a description and a
 * join button. getView reuses a recycled row's Holder from its tag, applies the base handlers for
 * unread, time, multi-choice and sender profile, caps the text width relative to the screen, and
 * parses the message text into an RtcInviteObject. A successful parse fills the texts and hands
 * the object to the adapter's join listener through the button tag. Background and font size then
 * follow the adapter's settings, and excludeMenuItem trims the menu the long-click listener opens.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.component.vo.RtcInviteObject

class RtcInviteFromOther : ViewFromOtherBase() {

    override fun getView(context: Context,
                         convertView: View?,
                         adapter: ChatRoomAdapter,
                         msg: Message2,
                         position: Int): View? {
        var convertView = convertView
        val holder: Holder?
        val messageId = msg.txId
        if (convertView == null) {
            val viewType = MessageMapping.typeToLayoutId(37)
            convertView = LayoutInflater.from(context).inflate(viewType, null)

            holder = Holder()
            initHolder(convertView, holder)

            holder.inviteLayout = convertView.findViewById(R.id.inviteLayout)
            holder.titleText = convertView.findViewById(R.id.titleText)
            holder.descText = convertView.findViewById(R.id.descText)
            holder.joinBtn = convertView.findViewById(R.id.joinBtn)
            holder.divider = convertView.findViewById(R.id.divider)

            convertView.tag = holder
        } else {
            // The cast assumes the recycled row was inflated by this processor.
            holder = convertView.tag as Holder
        }

        holder!!.position = position
        holder.txId = messageId
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)

        // Sixty percent of the screen width, truncated: on a 1080 px wide screen the title and
        // description wrap at 648 px.
        val cardWidth = (context.resources.displayMetrics.widthPixels * 0.6).toInt()
        holder.titleText?.maxWidth = cardWidth
        holder.descText?.maxWidth = cardWidth

        holder.inviteLayout?.setTag(R.id.tag_long_click_id, messageId)
        holder.inviteLayout?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)

        // Join state is cleared first so a recycled card cannot join the previous message's call
        // when this text is empty or fails to parse.
        holder.joinBtn?.tag = null
        holder.joinBtn?.setOnClickListener(null)
        val messageText = msg.text
        if (!TextUtils.isEmpty(messageText)) {
            val rtcObject = RtcInviteObject.parserMsgText(messageText!!)
            // On a null parse result the title and description keep whatever a recycled view
            // last showed.
            if (rtcObject != null) {
                holder.titleText?.text = rtcObject.title
                holder.descText?.text = rtcObject.message
                // The parsed invite rides on the button's tag, so the shared join listener can get
                // it from the clicked view.
                holder.joinBtn?.tag = rtcObject
                holder.joinBtn?.setOnClickListener(adapter.mJoinRtcOnClickListener)
            }
        }

        // Background and font size are set again on every bind so recycled rows follow the
        // adapter's current settings.
        holder.inviteLayout?.setBackgroundResource(adapter.fromHimBackground)
        holder.titleText?.textSize = adapter.fontSize
        holder.descText?.textSize = adapter.fontSize
        holder.joinBtn?.textSize = adapter.fontSize
        return convertView
    }

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2) = false

    override fun isSupportContextMenu() = true

    /**
     * Base exclusions are applied first; removing an id the menu lacks does nothing.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_forward)
        menu.removeItem(R.id.menu_share)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_quote)
        menu.removeItem(R.id.menu_recall)
    }

    /**
     * Extends the from-other holder so initHolder and the base handlers can fill its inherited
     * fields; the card views are looked up once per inflated row.
     */
    internal class Holder : ViewFromOtherBase.FromOtherHolder() {
        var inviteLayout: LinearLayout? = null
        var titleText: TextView? = null
        var descText: TextView? = null
        var joinBtn: Button? = null
        var divider: View? = null
    }

}
