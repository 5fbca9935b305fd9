/*
 * Renders an enterprise-invite row on ViewFromOtherBase and loads the inviter's avatar
 * asynchronously. getView reuses a tagged Holder, sizes the bubble to 60% of the screen, and
 * parses msg.text into an EnterpriseInviteObject whose eaName appears under a fixed title. The
 * avatar comes from adapter.getPhotoBitmap by txId. When that returns null, a placeholder is shown
 * and an EnterpriseInviteDecodeRequest carrying the holder and the txId is queued with this object
 * as callback. onComplete applies the result only if the holder is still bound to that txId,
 * because the row may have been recycled in the meantime.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.DecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.EnterpriseInviteDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.PhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.chatroom.component.vo.EnterpriseInviteObject
import app.chat.Message2

class EnterpriseInviteFromOther : ViewFromOtherBase(), ChatRoomAdapter.OnImageDecodeCompleteListener {
    /**
     * Calls the base first, then removes nine more entries.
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
        val txId = msg.txId
        val holder: Holder
        val view: View?
        if (convertView == null) {
            // Inflation happens only without a recycled view; the layout is looked up for type 19,
            // and missing ids leave nullable fields null.
            view = LayoutInflater.from(context).inflate(MessageMapping.typeToLayoutId(19), null)
            holder = Holder()
            initHolder(view!!, holder)
            holder.inviteLayout = view.findViewById(R.id.inviteLayout)
            holder.tvTitle = view.findViewById(R.id.tvTitle)
            holder.ivAvatar = view.findViewById(R.id.ivAvatar)
            holder.tvInviteName = view.findViewById(R.id.tvInviteName)
            holder.tvGroupNum = view.findViewById(R.id.tvGroupNum)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as Holder
        }
        // Rewritten on every bind so that onComplete can compare against the message the row
        // currently shows.
        holder.position = position
        holder.txId = txId
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)
        // invite bubble takes 60% of the screen width
        val msgContentMaxWidth = (context.resources.displayMetrics.widthPixels * 0.6).toInt()
        // For example, a screen 1080 px wide gives a bubble width of 648 px. The params are
        // assigned back so that the new width takes effect.
        holder.inviteLayout?.also {
            val layoutParams = it.layoutParams as ViewGroup.LayoutParams
            layoutParams.width = msgContentMaxWidth
            it.layoutParams = layoutParams
        }
        var text = msg.text
        // enterprise invite
        var invite = EnterpriseInviteObject.parserMsgText(text!!)
        val title = context.getString(R.string.enterprise_invite_text)
        // The txId is stored twice, as the plain tag and under the long-click key, because the
        // click and long-click listeners are shared across rows.
        holder.inviteLayout?.setTag(holder.txId)
        holder.inviteLayout?.setTag(R.id.tag_long_click_id, txId)
        holder.inviteLayout?.setOnClickListener(adapter.enterpriseInviteOnClickListener)
        holder.inviteLayout?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)

        holder.inviteLayout?.setBackgroundResource(adapter.fromHimBackground)
        holder.tvTitle?.setText(title)

        val bitmap = adapter.getPhotoBitmap(holder.txId)
        if (bitmap == null) {
            // The placeholder is set before any request is queued, so a recycled row does not keep
            // showing the previous avatar while decoding.
            holder.ivAvatar?.also {  holder.ivAvatar?.setImageResource(R.drawable.friends_headshot_bear_nophoto) }
            // A request is queued only when the invite parsed with a non-empty eaUserid and
            // domainIp and the holder has a txId; otherwise the placeholder stays.
            if (invite != null && !TextUtils.isEmpty(invite.eaUserid) && !TextUtils.isEmpty(invite.domainIp)) {
                if (!TextUtils.isEmpty(holder.txId)) {
                    val photoRequest = EnterpriseInviteDecodeRequest(context, adapter)
                    photoRequest.mExtra = holder.txId
                    // This object becomes the callback and the holder is kept on the request, so
                    // onComplete can reach the row's ImageView.
                    photoRequest.mCallback = this
                    photoRequest.mHolder = holder
                    photoRequest.mEnterpriseDomain = invite.domainIp
                    photoRequest.mEnterpriseEnsureId = invite.eaUserid
                    adapter.addDecodeRequest(photoRequest as DecodeRequest<*, *>)
                }
            }
        } else {
            holder.ivAvatar?.also {
                holder.ivAvatar?.setImageDrawable(SecureBitmapDrawable(context.resources, bitmap)) }
        }
        // enterprise name
        invite?.also { holder.tvInviteName?.setText(invite.eaName) }
        // The group count view is hidden on every bind.
        holder.tvGroupNum?.visibility = View.GONE
        return view
    }

    override fun isSupportContextMenu(): Boolean = true

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }

    /**
     * mExtra holds the txId the request was made for. If the holder has since been rebound to
     * another message, or no bitmap was produced, the result is dropped.
     */
    override fun onComplete(c: Context, adapter: ChatRoomAdapter, req: DecodeRequest<*, Bitmap>) {
        var request = req as PhotoDecodeRequest
        val txId = request.mExtra
        var holder = request.mHolder as Holder
        if (holder.txId == txId && req.result != null) {
            holder.ivAvatar?.also { holder.ivAvatar?.setImageDrawable(SecureBitmapDrawable(c.resources, req.result)) }
        }
    }

    /**
     * Its fields are filled once at inflation and reused across rebinds; a queued decode request
     * also holds a reference to it.
     */
    internal class Holder : ViewFromOtherBase.FromOtherHolder() {
        var inviteLayout: LinearLayout? = null
        var tvTitle: TextView? = null
        var ivAvatar: ImageView? = null
        var tvInviteName: TextView? = null
        var tvGroupNum: TextView? = null
    }
}
