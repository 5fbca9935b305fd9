/*
 * Renders a voice-call record as a row on the other party's side of a chat room. getView inflates
 * the layout mapped from type 16 once, caches its child views in a Holder kept in the view's tag,
 * and rebinds them from the message on every call. The message text is parsed into a VoipObject,
 * whose fields drive the call text, icon, caller identity line and fraud line. getView also writes
 * the caller info's second value into msg.remark, and excludeMenuItem reads that remark to decide
 * whether Copy stays in the context menu.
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
 * The view processor for FROM HIM voip message.
 */
class VoipFromOther : ViewFromOtherBase() {

    /**
     * Child views are looked up once at inflation and reused for every later bind. Each one is
     * nullable, and each bind step skips a view that is null.
     */
    internal class Holder : ViewFromOtherBase.FromOtherHolder() {

        var voipHim: TextView? = null
        var voipMsisDn: TextView? = null
        var tvFraud: TextView? = null
        var imageVoipHimIcon: ImageView? = null
        var voipHimArea: RelativeLayout? = null
    }

    /**
     * Runs after the base class's own exclusions. Copy survives only when msg.remark is non-empty,
     * and getView sets that remark from the caller info.
     */
    public override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)

        if (TextUtils.isEmpty(msg.remark)) {
            menu.removeItem(R.id.menu_copy)
        }
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_forward)
        menu.removeItem(R.id.menu_share)
        menu.removeItem(R.id.menu_quote)
        menu.removeItem(R.id.menu_recall)
    }

    /**
     * Turning the context menu on goes with the click and long-click listeners that getView
     * attaches to the call area.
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
        // A view is inflated only when none is passed in. A recycled view's tag must be this
        // class's Holder, or the cast throws.
        if (view == null) {
            val layoutId = MessageMapping.typeToLayoutId(16)
            view = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder()
            initHolder(view!!, holder)
            holder.voipHim = view.findViewById(R.id.voipHim)
            holder.voipMsisDn = view.findViewById(R.id.voipMsisDn)
            holder.imageVoipHimIcon = view.findViewById(R.id.imageVoipHimIcon)
            holder.voipHimArea = view.findViewById(R.id.voipHimArea)
            holder.tvFraud = view.findViewById(R.id.tvFraud)
            view.tag = holder
        } else {
            holder = view.tag as Holder
        }

        // A recycled holder still carries the previous row's position and txId, so both are
        // overwritten on every bind.
        holder.position = position
        holder.txId = txId

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)

        // For example, a 1080-pixel-wide screen gives 1080 * 0.65 = 702.0, which truncates to a
        // 702 px maximum width for each text line.
        val TEXTVIEW_RATE = 0.65 // 65% for TextView max width
        val dWidth = context.resources.displayMetrics.widthPixels
        val iWidth = (dWidth * TEXTVIEW_RATE).toInt()

        val text = msg.text
        // The text!! throws when the message has no text. A null VoipObject skips all the
        // call-specific binding, so those views keep their previous content.
        val voipObject = VoipObject.parserMsgText(text!!)
        if (voipObject != null) {
            val displayText = ChatNotifyHelper.getVoipDisplayText(context, voipObject.text, null)
            // Passing true selects the caller info for an incoming row. The first element becomes
            // the identity line and the second becomes the message remark.
            val senderInfo = ChatNotifyHelper.getVoipCallerInfo(context, voipObject, true, adapter.isEnterpriseChatRoom)
            val displayIdentity = senderInfo.first as String?
            msg.remark = senderInfo.second as String?

            val tvVoipHim = holder.voipHim
            if (tvVoipHim != null) {
                tvVoipHim.maxWidth = iWidth
                tvVoipHim.text = displayText
                tvVoipHim.textSize = adapter.fontSize.toFloat()
            }

            val ivVoipHim = holder.imageVoipHimIcon
            if (ivVoipHim != null) {
                ivVoipHim.setImageResource(ChatNotifyHelper.getVoipIconRes(voipObject.text))
            }

            val voipHimArea = holder.voipHimArea
            // The txId is stored both as the plain tag and under tag_long_click_id. Taps and long
            // presses both go to the adapter's context-menu listeners with this view.
            if (voipHimArea != null) {
                voipHimArea.setBackgroundResource(adapter.fromHimBackground)
                voipHimArea.tag = txId
                voipHimArea.setTag(R.id.tag_long_click_id, txId) // For context menu
                voipHimArea.setOnClickListener(adapter.mOpenContextMenuClickListener)
                voipHimArea.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
            }

            val tvMsisDn = holder.voipMsisDn
            if (tvMsisDn != null) {
                tvMsisDn.maxWidth = iWidth
                // Null or empty identity text collapses the line with GONE, so it takes no space.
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
                // The warning shows only when both fraudTag and fraudLabel are non-empty.
                // Otherwise it is hidden explicitly, so a recycled row does not keep an earlier
                // warning.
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
