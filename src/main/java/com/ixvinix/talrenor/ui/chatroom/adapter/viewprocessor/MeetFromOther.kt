/*
 * Builds the chat row for a meeting message received from another member, reusing a recycled row
 * through a Holder kept in the view's tag. getView inflates or reuses the row and runs the shared
 * base handlers for the unread marker, time separator, multi-choice mode and sender profile. It
 * then parses the message text into a MeetObject and binds the text and both buttons. Each button
 * carries that MeetObject as its tag, so the adapter's shared click listeners can tell which
 * meeting was tapped. The context menu drops most items, and forwarding is turned off.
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
import com.ixvinix.talrenor.ui.chatroom.component.vo.MeetObject
import app.chat.Message2

class MeetFromOther : ViewFromOtherBase() {
    override fun getView(
        context: Context,
        convertView: View?,
        adapter: ChatRoomAdapter,
        msg: Message2,
        position: Int
    ): View {
        var convertView = convertView
        // Throws if the message has no txId, because the id is needed as the long-click tag.
        val txId: String = msg.txId!!
        val layoutId: Int = MessageMapping.typeToLayoutId(47)
        val holder: Holder?

        if (convertView == null) {
            // Inflated with no parent, so the root layout's own layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder()
            holder.meetLayout = convertView.findViewById<View>(R.id.meetLayout) as LinearLayout?
            holder.tvMessage =
                convertView.findViewById<View>(R.id.tvMessage) as TextView?
            holder.btnMeetSettings =
                convertView.findViewById<View>(R.id.btnMeetSettings) as Button?
            holder.btnStartMeet =
                convertView.findViewById<View>(R.id.btnStartMeet) as Button?
            holder.buttonDivider = convertView.findViewById(R.id.divider)
            initHolder(convertView, holder)
        } else {
            holder = convertView.tag as Holder
        }

        holder.position = position
        holder.txId = txId

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)

        // limit the message width to 60% of the screen width
        val screenWidth: Int = context.resources.displayMetrics.widthPixels
        // For example, a 1080-pixel-wide screen gives a maximum of 648 pixels.
        val maxWidth = (screenWidth * 0.6).toInt()
        holder.tvMessage.let { it?.maxWidth = maxWidth }
        holder.tvMessage.let { it?.transformationMethod = adapter.chatTransformationMethod }

        val meet: MeetObject? = msg.text?.let { MeetObject.parserMsgText(it) }
        // Clears what a recycled row showed for an earlier message. If the text is missing or
        // fails to parse, the row is left with no text and no click handlers.
        holder.tvMessage?.text = null
        holder.btnStartMeet?.tag = null
        holder.btnStartMeet?.setOnClickListener(null)
        holder.btnMeetSettings?.tag = null
        holder.btnMeetSettings?.setOnClickListener(null)
        meet?.let {
            // Stores the parsed meeting text on the message, so code holding this message sees the
            // readable text.
            msg.remark = it.message
            holder.tvMessage?.setText(it.message)
            holder.btnStartMeet?.tag = it
            holder.btnStartMeet?.setOnClickListener(
                adapter.mStartMeetConferenceOnClickListener
            )
            // The settings button and its divider are only shown when the adapter allows meetings;
            // otherwise both are removed from layout.
            if (adapter.isEnterpriseEnableMeet) {
                holder.buttonDivider?.visibility = View.VISIBLE
                holder.btnMeetSettings?.visibility = View.VISIBLE
                holder.btnMeetSettings?.tag = it
                holder.btnMeetSettings?.setOnClickListener(
                    adapter.mMeetSettingsOnClickListener
                )
            } else {
                holder.buttonDivider?.visibility = View.GONE
                holder.btnMeetSettings?.visibility = View.GONE
            }
        }

        // Tags the text view with txId so the shared long-click listener knows which message
        // opened the context menu.
        holder.tvMessage.let { it?.setTag(R.id.tag_long_click_id, txId) }
        holder.tvMessage?.setOnLongClickListener(
            adapter.mOpenContextMenuLongClickListener
        )

        holder.meetLayout?.setBackgroundResource(adapter.fromHimBackground)
        holder.tvMessage?.textSize = adapter.infoPushTextFontSize.toFloat()
        holder.tvMessage?.movementMethod = adapter.customLinkMovementMethod
        holder.tvMessage?.linksClickable = false
        holder.btnMeetSettings?.textSize = adapter.infoPushTextFontSize.toFloat()
        holder.btnStartMeet?.textSize = adapter.infoPushTextFontSize.toFloat()

        // The tag is written after binding on both paths, so a freshly inflated row can be reused
        // next time.
        convertView.tag = holder
        return convertView
    }

    override fun isSupportContextMenu(): Boolean {
        return true
    }

    override fun excludeMenuItem(
        context: Context,
        menu: Menu,
        msg: Message2,
        adapter: ChatRoomAdapter
    ) {
        // The base class removes its items first, and this class then removes the items that do
        // not apply to meeting messages.
        super.excludeMenuItem(context, menu, msg, adapter)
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
     * Meeting messages are never offered for forwarding, whatever the adapter state.
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }

    /**
     * The fields are nullable because each findViewById result is cast with a nullable cast, so a
     * missing id leaves null.
     */
    class Holder : ViewFromOtherBase.FromOtherHolder() {
        var meetLayout: LinearLayout? = null
        var tvMessage: TextView? = null
        var btnMeetSettings: Button? = null
        var btnStartMeet: Button? = null
        var buttonDivider: View? = null
    }
}
