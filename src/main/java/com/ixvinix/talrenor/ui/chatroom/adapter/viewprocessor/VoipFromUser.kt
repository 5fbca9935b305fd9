/*
 * Renders a voice-call record that the user sent, as a row on the user's side of a chat room. It
 * follows the same inflate-once, rebind-every-time holder pattern, using layout type 15. It also
 * shows message status instead of member profile, uses a 75% width cap, and uses the adapter's
 * from-me background. As on the other side, getView stores the caller info's second value in
 * msg.remark, and excludeMenuItem keeps Copy only when that remark is non-empty.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.text.TextUtils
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
import com.ixvinix.talrenor.ui.chatroom.component.vo.VoipObject

/**
 * The view processor for FROM ME voip message.
 */
class VoipFromUser : ViewFromUserBase() {

    /**
     * Views are found once when the row is inflated. Each is nullable, and every bind step below
     * checks for null before touching it.
     */
    internal class Holder : ViewFromUserBase.FromUserHolder() {

        var voipMe: TextView? = null
        var voipMsisDn: TextView? = null
        var tvFraud: TextView? = null
        var imageVoipMeIcon: ImageView? = null
        var voipMeArea: RelativeLayout? = null
    }

    /**
     * Beyond the base exclusions, this also drops Resend. A call record offers no redial, forward,
     * share, quote or recall here, and Copy is kept only when msg.remark has text.
     */
    public override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)

        if (TextUtils.isEmpty(msg.remark)) {
            menu.removeItem(R.id.menu_copy)
        }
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

    /**
     * The context menu is on, and it is opened from the call area by both click and long click.
     * Forwarding is reported as unsupported.
     */
    override fun isSupportContextMenu(): Boolean {
        return true
    }

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }

    public override fun getView(context: Context, v: View?, adapter: ChatRoomAdapter, msg: Message2, position: Int): View? {
        val txId = msg.txId

        var view = v
        val holder: Holder
        // Inflates only when no view is given. Otherwise the tag is cast to this Holder, which
        // fails for a view built by another processor.
        if (view == null) {
            val layoutId = MessageMapping.typeToLayoutId(15)
            view = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder()
            initHolder(view!!, holder)
            holder.voipMe = view.findViewById(R.id.voipMe)
            holder.voipMsisDn = view.findViewById(R.id.voipMsisDn)
            holder.voipMeArea = view.findViewById(R.id.voipMeArea)
            holder.imageVoipMeIcon = view.findViewById(R.id.imageVoipMeIcon)
            holder.tvFraud = view.findViewById(R.id.tvFraud)
            view.tag = holder
        } else {
            holder = view.tag as Holder
        }

        // These are reset on each bind because recycled holders keep the last row's values.
        holder.position = position
        holder.txId = txId

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        // The sent row shows delivery status through handleMessageStatus in place of the sender
        // profile step.
        handleMessageStatus(context, adapter, holder, msg, position)

        // For example, a 720-pixel-wide screen gives 720 * 0.75 = 540 px as the maximum width of
        // each text line.
        val TEXTVIEW_RATE = 0.75 // 75% for TextView max width
        val dWidth = context.resources.displayMetrics.widthPixels
        val iWidth = (dWidth * TEXTVIEW_RATE).toInt()

        val text = msg.text
        // A message with null text throws here. If parsing returns null, nothing below runs and
        // the views are left as they were.
        val voipObject = VoipObject.parserMsgText(text!!)
        if (voipObject != null) {
            val displayText = ChatNotifyHelper.getVoipDisplayText(context, voipObject.text, null)
            // Passing false selects the caller info for the sender's own row. The pair gives the
            // identity line first and the copyable remark second.
            val senderInfo = ChatNotifyHelper.getVoipCallerInfo(context, voipObject, false, adapter.isEnterpriseChatRoom)
            val displayIdentity = senderInfo.first as String?
            msg.remark = senderInfo.second as String?

            val tvVoipMe = holder.voipMe
            if (tvVoipMe != null) {
                tvVoipMe.maxWidth = iWidth
                tvVoipMe.text = displayText
                tvVoipMe.textSize = adapter.fontSize.toFloat()
            }

            val ivVoipMe = holder.imageVoipMeIcon
            if (ivVoipMe != null) {
                ivVoipMe.setImageResource(ChatNotifyHelper.getVoipIconRes(voipObject.text))
            }

            val voipMeArea = holder.voipMeArea
            // The txId goes into both tags so the adapter's shared context-menu listeners receive
            // a view that identifies this message.
            if (voipMeArea != null) {
                voipMeArea.setBackgroundResource(adapter.fromMeBackground)
                voipMeArea.tag = txId
                voipMeArea.setTag(R.id.tag_long_click_id, txId) // For context menu
                voipMeArea.setOnClickListener(adapter.mOpenContextMenuClickListener)
                voipMeArea.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
            }

            val tvMsisDn = holder.voipMsisDn
            if (tvMsisDn != null) {
                tvMsisDn.maxWidth = iWidth
                // An identity that is null or empty hides the line entirely.
                if (TextUtils.isEmpty(displayIdentity)) {
                    tvMsisDn.visibility = View.GONE
                } else {
                    tvMsisDn.visibility = View.VISIBLE
                    tvMsisDn.text = displayIdentity
                    tvMsisDn.textSize = adapter.fontSize.toFloat()
                }
            }

            val tvFraud = holder.tvFraud
            if (tvFraud != null) {
                // Both fraud fields must be non-empty to show the warning. Otherwise the view is
                // set to GONE, so a reused row never shows stale fraud text.
                if (!TextUtils.isEmpty(voipObject.fraudTag) && !TextUtils.isEmpty(voipObject.fraudLabel)) {
                    tvFraud.maxWidth = iWidth
                    tvFraud.visibility = View.VISIBLE
                    tvFraud.text = voipObject.getDisplayFraudData()
                    tvFraud.textSize = adapter.fontSize.toFloat()
                } else {
                    tvFraud.visibility = View.GONE
                }
            }
        }

        return view
    }
}
