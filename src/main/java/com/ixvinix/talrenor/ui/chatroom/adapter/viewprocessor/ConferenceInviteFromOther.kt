/*
 * Binds a conference invitation received from another member. It inflates or reuses the row, keeps
 * its child views in a Holder held as the view tag, and runs the base handlers for unread state,
 * time, selection and member profile. The message text is parsed into an invite object. Its title
 * and message fill the two text views, and the object is attached to the join button for the
 * adapter's shared click listener. Long-press opens the adapter's context menu, and
 * excludeMenuItem strips the copy, quote, forward and similar entries from it.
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
import com.ixvinix.talrenor.ui.chatroom.component.vo.VcInviteObject

class ConferenceInviteFromOther : ViewFromOtherBase() {

    // region ViewFromOtherHolderInnerClass & ViewProcessorInterface
    /**
     * Declaration holder
     */
    class Holder : FromOtherHolder() {
        var inviteLayout: LinearLayout? = null
        var titleText: TextView? = null
        var descText: TextView? = null
        var joinBtn: Button? = null
        var divider: View? = null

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
        val mTxId = msg.txId
        val result: View
        val holder: Holder
        // On reuse the Holder is read back from the tag, so the recycled view must come from this
        // processor.
        if (convertView == null) {
            val layoutId = MessageMapping.typeToLayoutId(32)
            result = LayoutInflater.from(context).inflate(layoutId, null)

            holder = Holder()
            initHolder(result, holder)
            holder.inviteLayout = result.findViewById(R.id.inviteLayout)
            holder.titleText = result.findViewById(R.id.titleText)
            holder.descText = result.findViewById(R.id.descText)
            holder.joinBtn = result.findViewById(R.id.joinBtn)
            holder.divider = result.findViewById(R.id.divider)
            result.tag = holder // reuse
        } else {
            result = convertView
            holder = convertView.tag as Holder
        }

        holder.position = position
        holder.txId = mTxId

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)

        val width = context.resources.displayMetrics.widthPixels

        // Title and description are capped at 60% of the screen width; a 1080 px screen gives 648
        // px.
        val maxSizeOfMsg = (width * .6).toInt()
        holder.titleText?.maxWidth = maxSizeOfMsg
        holder.descText?.maxWidth = maxSizeOfMsg

        // The txId is stored under tag_long_click_id before the adapter's long-click listener is
        // attached, so the pressed message can be identified from the view.
        holder.inviteLayout?.setTag(R.id.tag_long_click_id, mTxId)
        holder.inviteLayout?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)

        // set data
        val content = msg.text

        // Every invite field is cleared and the button detached first, because a reused row still
        // holds the previous invite.
        holder.titleText?.text = ""
        holder.descText?.text = ""
        holder.joinBtn?.tag = null
        holder.joinBtn?.setOnClickListener(null)

        if (!TextUtils.isEmpty(content)) {
            // If parsing returns null, none of the title, description or join button fields are
            // updated. Those views then stay as cleared above.
            VcInviteObject.parserMsgText(content!!)?.let { inviteObject ->
                holder.titleText?.text = inviteObject.title
                holder.descText?.text = inviteObject.message

                // The parsed invite becomes the button's tag, so it travels with the clicked view
                // to the adapter's join listener.
                holder.joinBtn?.apply {
                    if (TextUtils.isEmpty(inviteObject.webRtc)) {
                        tag = inviteObject
                        setOnClickListener(adapter.mJoinConferenceOnClickListener)
                    } else {
                        tag = inviteObject
                        setOnClickListener(adapter.mJoinConferenceOnClickListener)
                    }
                }
            }
        }

        // set UI setting
        holder.inviteLayout?.setBackgroundResource(adapter.fromHimBackground)

        // Text sizes follow the adapter's font setting on every bind, including reused rows.
        holder.titleText?.textSize = adapter.fontSize

        holder.descText?.textSize = adapter.fontSize

        holder.joinBtn?.textSize = adapter.fontSize

        return result
    }

    /**
     * Indicates whether the view support context menu.<br></br>
     * Required to implement when return value is true.
     *
     * @return
     */
    override fun isSupportContextMenu(): Boolean {
        return true
    }

    /**
     * Exclude menu items
     *
     * @param context
     * @param menu
     * @param msg
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        // After the base exclusions, nine more entries are removed, so invites offer no copy,
        // forward, share, quote or recall.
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
     * Indicates whether the view support to forward the message.
     *
     * @param adapter
     * @param msg
     * @return
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        // Forwarding is refused outright, in line with the forward entry removed from the menu.
        return false
    }
    // endregion
}
