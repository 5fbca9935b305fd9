/*
 * Draws an incoming group-invite card. getView reuses or inflates a row, runs the shared base
 * handlers, and sizes the card to 60% of the screen width. It then parses the message text into a
 * GroupInviteObject to fill the title, group name and member count. For the avatar it shows a
 * cached bitmap, or it shows a placeholder and queues a decode request with this processor as the
 * callback. onComplete applies the decoded bitmap only if the holder still shows the same message.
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
import app.chat.Message2
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.DecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.GroupInviteDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.PhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.chatroom.component.vo.GroupInviteObject

class GroupInviteFromOther : ViewFromOtherBase(), ChatRoomAdapter.OnImageDecodeCompleteListener {

    /**
     * The context menu is enabled, but excludeMenuItem strips most entries from it.
     */
    override fun isSupportContextMenu(): Boolean
        = true

    class Holder : FromOtherHolder() {
        var inviteLayout: LinearLayout? = null
        var tvTitle: TextView? = null
        var ivAvatar: ImageView? = null
        var tvInviteName: TextView? = null
        var tvGroupNum: TextView? = null
    }

    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        // The base class trims the menu first. Each removeItem call below does nothing if that id
        // is not in the menu.
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_share)
        menu.removeItem(R.id.menu_forward)
        menu.removeItem(R.id.menu_quote)
        menu.removeItem(R.id.menu_recall)
    }

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }

    override fun getView(context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: Message2, position: Int): View {
        var view = convertView
        val txId = msg.txId
        val holder: Holder

        if (view == null) {
            val typeToLayoutId = MessageMapping.typeToLayoutId(19)
            view = LayoutInflater.from(context).inflate(typeToLayoutId, null)

            holder = Holder()
            initHolder(view, holder)

            // The inflated layout must contain all five ids, because each non-null cast throws if
            // findViewById returns null.
            holder.inviteLayout = view.findViewById<View>(R.id.inviteLayout) as LinearLayout
            holder.tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView
            holder.ivAvatar = view.findViewById<View>(R.id.ivAvatar) as ImageView
            holder.tvInviteName = view.findViewById<View>(R.id.tvInviteName) as TextView
            holder.tvGroupNum = view.findViewById<View>(R.id.tvGroupNum) as TextView

            view.tag = holder
        } else {
            holder = view.tag as Holder
        }

        // holder.txId is updated on every bind. onComplete compares it to the request's extra to
        // detect a recycled row.
        holder.position = position
        holder.txId = txId

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)

        val metrics = context.resources.displayMetrics
        // The width is taken from the current display, so 1080 px wide gives a 648 px card.
        val width = (metrics.widthPixels * 0.6).toInt()
        var params: ViewGroup.LayoutParams? = holder.inviteLayout?.layoutParams
        params?.width = width
        // The params are changed in place and then assigned back, so the view picks up the new
        // width.
        holder.inviteLayout?.layoutParams = params

        // When the parser returns null, none of the invite views below are updated on this bind.
        val invite: GroupInviteObject? = GroupInviteObject.parserMsgText(msg.text!!)
        if (invite != null) {
            val groupId = invite.groupId
            val title = invite.name
            val iconUrl = invite.iconUrl
            val totalMember = invite.groupNumber
            val content = invite.displayText
            // The groupId goes in the plain tag and the txId under tag_long_click_id, where the
            // adapter's click and long-click listeners can read them.
            holder.inviteLayout?.tag = groupId
            holder.inviteLayout?.setTag(R.id.tag_long_click_id, txId)
            holder.inviteLayout?.setOnClickListener(adapter.groupInviteOnClickListener)
            holder.inviteLayout?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
            holder.inviteLayout?.setBackgroundResource(adapter.fromHimBackground)
            // An empty display text blanks the title.
            if (!TextUtils.isEmpty(content)) {
                holder.tvTitle?.text = content
            } else {
                holder.tvTitle?.text = ""
            }

            // The bitmap cache is keyed by message txId. On a miss, the placeholder group icon is
            // shown until a decode completes.
            val photoBitmap = adapter.getPhotoBitmap(holder.txId)
            if (photoBitmap == null) {
                holder.ivAvatar?.setImageResource(R.drawable.chat_icon_groupchat)
                val holderTxId = holder.txId
                // A decode is queued only when the group id and holder txId are non-empty and the
                // icon URL is not blank. Otherwise the placeholder stays.
                if (!TextUtils.isEmpty(groupId) && !AppUtils.isBlank(iconUrl)) {
                    if (!TextUtils.isEmpty(holderTxId)) {
                        val req = GroupInviteDecodeRequest(context, adapter)
                        // The txId and holder travel with the request so onComplete can find the
                        // row and check that it still belongs to this message.
                        req.mExtra = holderTxId
                        req.mCallback = this
                        req.mHolder = holder
                        req.mGroupId = groupId
                        req.mIconUrl = iconUrl
                        adapter.addDecodeRequest(req)
                    }
                }
            } else {
                holder.ivAvatar?.setImageDrawable(SecureBitmapDrawable(context.resources, photoBitmap))
            }

            // The name and count are filled only when the name view exists. The count reads as the
            // number followed by the member string, for example "12 members".
            if (holder.tvInviteName != null) {
                holder.tvInviteName?.text = title
                val member = "$totalMember ${context.getString(R.string.group_dialog_member)}"
                holder.tvGroupNum?.text = member
            }
        }

        return view!!
    }

    override fun onComplete(c: Context, adapter: ChatRoomAdapter, req: DecodeRequest<*, Bitmap>) {
        val decodeReq = req as PhotoDecodeRequest
        val txId = decodeReq.mExtra as String
        val holder = decodeReq.mHolder as Holder
        // By the time the decode finishes, the holder may have been rebound to another message. A
        // txId mismatch or a null result leaves the current avatar untouched.
        if (holder.txId == txId && decodeReq.result != null) {
            val result = decodeReq.result
            holder.ivAvatar?.setImageDrawable(SecureBitmapDrawable(c.resources, result))
        }
    }
}
