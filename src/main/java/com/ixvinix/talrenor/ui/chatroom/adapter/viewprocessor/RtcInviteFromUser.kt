/*
 * Renders a call-invitation message row in the chat list. On the first bind it inflates the layout
 * and caches its views in a Holder stored as the view's tag. Later binds read that Holder back
 * from the tag. Each bind runs the base-class row handlers, then parses the message text into an
 * RtcInviteObject. The result fills the texts and wires the join and cancel buttons to
 * adapter-owned listeners, which read their data from the button tags. A context menu is offered
 * with most items removed, and forwarding is refused.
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

class RtcInviteFromUser : ViewFromUserBase() {
    /**
     * findViewById returns null when an id is missing from the layout, so every field is nullable
     * and set only when the row is first inflated.
     */
    class Holder : FromUserHolder() {
        var inviteLayout: LinearLayout? = null
        var titleText: TextView? = null
        var descText: TextView? = null
        var divider: View? = null
        var cancelBtn: Button? = null
        var joinBtn: Button? = null
    }

    /**
     * Builds on the base exclusions and strips copy, redial, download, forward, share, quote and
     * recall, so only whatever the base leaves stays on long press.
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
        position: Int,
    ): View {
        // A non-null convertView was built here earlier, so its tag is expected to be this Holder.
        // The cast assumes the adapter recycles only rows of this type into this method.
        var view = convertView
        val txId = msg.txId
        val holder: Holder
        if (null == view) {
            val layoutId = MessageMapping.typeToLayoutId(36)
            view = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder().also {
                initHolder(view, it)
                it.inviteLayout = view.findViewById(R.id.inviteLayout)
                it.titleText = view.findViewById(R.id.titleText)
                it.descText = view.findViewById(R.id.descText)
                it.divider = view.findViewById(R.id.divider)
                it.cancelBtn = view.findViewById(R.id.cancelBtn)
                it.joinBtn = view.findViewById(R.id.joinBtn)
            }

            view.tag = holder
        } else {
            holder = view.tag as Holder
        }

        // Both values are rewritten on every bind because a recycled holder still carries the
        // previous row's position and txId.
        holder.position = position
        holder.txId = txId

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleMessageStatus(context, adapter, holder, msg, position)

        // set max width
        val maxWidth = (context.resources.displayMetrics.widthPixels * 0.65).toInt()
        // On a 1080-pixel-wide screen both texts are capped at 702 pixels (1080 × 0.65 = 702,
        // truncated by toInt).
        holder.titleText?.maxWidth = maxWidth
        holder.descText?.maxWidth = maxWidth

        // The shared long-click listener finds the message through the txId stored under
        // tag_long_click_id.
        holder.inviteLayout?.setTag(R.id.tag_long_click_id, txId)
        holder.inviteLayout?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)

        // Tags and listeners are cleared first, so a row whose text is empty or fails to parse
        // keeps no buttons wired from an earlier message.
        holder.joinBtn?.tag = null
        holder.joinBtn?.setOnClickListener(null)
        holder.cancelBtn?.tag = null
        holder.cancelBtn?.setOnClickListener(null)
        val msgText = msg.text
        if (!TextUtils.isEmpty(msgText)) {
            // The isEmpty check above excludes null, so the !! cannot throw; a null parse result
            // leaves the buttons unwired.
            val rtcObject = RtcInviteObject.parserMsgText(msgText!!)
            if (rtcObject != null) {
                with(holder) {
                    titleText?.text = rtcObject.title
                    descText?.text = rtcObject.message

                    // The join listener receives the whole invite object, while the cancel
                    // listener gets only the room id.
                    joinBtn?.setTag(rtcObject)
                    cancelBtn?.setTag(rtcObject.roomId)

                    joinBtn?.setOnClickListener(adapter.mJoinRtcOnClickListener)
                    cancelBtn?.setOnClickListener(adapter.mCancelConferenceOnClickListener)
                    // Visibility is reset on each bind so that a row hidden for a re-invite shows
                    // cancel again once it is reused.
                    cancelBtn?.visibility = View.VISIBLE
                    divider?.visibility = View.VISIBLE

                    // 再次待命不能夠按 cancel
                    if ("1" == rtcObject.reInvite) {
                        // Only when reInvite is exactly the string "1" are the cancel button and
                        // divider hidden and the cancel listener detached.
                        divider?.visibility = View.GONE
                        cancelBtn?.visibility = View.GONE
                        cancelBtn?.setOnClickListener(null)
                    }
                }
            }
        }

        holder.inviteLayout?.setBackgroundResource(adapter.fromMeBackground)

        // set the font size
        holder.titleText?.textSize = adapter.fontSize
        holder.descText?.textSize = adapter.fontSize
        holder.joinBtn?.textSize = adapter.fontSize
        holder.cancelBtn?.textSize = adapter.fontSize

        // The view is non-null on both branches by this point.
        return view!!
    }

    override fun isSupportContextMenu(): Boolean {
        return true
    }

    /**
     * Agrees with menu_forward being removed from the menu above.
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }
}
