/*
 * Renders a group invitation card received from another member and loads the group's avatar
 * asynchronously. getView reuses a recycled row's Holder, runs the shared base handlers, sizes the
 * card, splits the message text into a title and a group id, and looks the group up through
 * GroupManager. A group that cannot be found yields a card with no listeners. A found group gets
 * listeners, its name, its member count and an avatar, either from the adapter or through a queued
 * decode request. The class is its own decode callback: onComplete sets the avatar only if the row
 * still shows the same message.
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
import app.account.GroupManager
import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.DecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.GroupInviteDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.PhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable

class GroupAuthFromOther : ViewFromOtherBase(), ChatRoomAdapter.OnImageDecodeCompleteListener {
    /**
     * The base class removes its items first, and then the copy, call, download-recommend, share,
     * forward, quote and recall entries are removed.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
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

    override fun isSupportContextMenu(): Boolean {
        return true
    }

    override fun getView(context: Context,
                         convertView: View?,
                         adapter: ChatRoomAdapter,
                         msg: Message2,
                         position: Int): View? {
        var view = convertView
        var holder: Holder
        val txId = msg.txId
        // For a fresh row, inflate the invite layout and cache its child views in a new Holder
        // kept in the view's tag.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(MessageMapping.typeToLayoutId(19), null)
            holder = Holder()
            initHolder(view, holder)
            holder.inviteLayout = view.findViewById(R.id.inviteLayout)
            holder.tvTitle = view.findViewById(R.id.tvTitle)
            holder.ivAvatar = view.findViewById(R.id.ivAvatar)
            holder.tvInviteName = view.findViewById(R.id.tvInviteName)
            holder.tvGroupNum = view.findViewById(R.id.tvGroupNum)
            view.tag = holder
        } else {
            holder = view.tag as Holder
        }
        holder.position = position
        holder.txId = txId
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)

        // The card is 60% of the screen width, truncated, so a 1080-pixel-wide screen gives 648
        // pixels. The params are changed in place and then set back so the view picks up the new
        // width.
        val width = context.resources.displayMetrics.widthPixels
        val layout = (width * 0.6).toInt()
        var layout_params: ViewGroup.LayoutParams? = null
        if (null != holder.inviteLayout) layout_params = holder.inviteLayout!!.layoutParams
        if (null != layout_params) layout_params.width = layout
        if (null != holder.inviteLayout) holder.inviteLayout!!.layoutParams = layout_params

        // Message text is "<title>@gauth?<groupId>"
        val message = msg.text!!
        // 7 is the marker's length. For "Welcome@gauth?g42", start is 7, groupId is "g42" and
        // title is "Welcome". Without the marker, both stay empty. msg.text must be non-null, or
        // the !! throws.
        val start = message.indexOf("@gauth?", 0)
        val groupId = if (start >= 0) message.substring(start + 7) else ""
        var title = if (start >= 0) message.substring(0, start) else ""
        if (TextUtils.isEmpty(title)) title = ""
        val group = GroupManager.getInstance().getGroup(context, groupId)
        // If the group cannot be found, the card shows the default icon and a deleted notice and
        // gets no listeners. Listeners and tags left on a recycled view by an earlier message are
        // cleared.
        if (group == null) {
            if (holder.inviteLayout != null) holder.inviteLayout!!.tag = null
            if (holder.inviteLayout != null) holder.inviteLayout!!.setTag(R.id.tag_long_click_id, null)
            if (holder.inviteLayout != null) holder.inviteLayout!!.setOnClickListener(null)
            if (holder.inviteLayout != null) holder.inviteLayout!!.setOnLongClickListener(null)
            if (holder.ivAvatar != null) holder.ivAvatar!!.setImageResource(R.drawable.chat_icon_groupchat)
            if (holder.tvTitle != null) holder.tvTitle!!.text = title
            if (holder.tvInviteName != null) holder.tvInviteName!!.text = context.getString(R.string.group_auth_delete)
        } else {
            // The message goes in the plain tag and txId in the long-click tag, for the adapter's
            // group-auth and context-menu listeners.
            if (holder.inviteLayout != null) holder.inviteLayout!!.tag = msg
            if (holder.inviteLayout != null) holder.inviteLayout!!.setTag(R.id.tag_long_click_id,txId)
            if (holder.inviteLayout != null) holder.inviteLayout!!.setOnClickListener(adapter.groupAuthOnClickListener)
            if (holder.inviteLayout != null) holder.inviteLayout!!.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
            // An empty title blanks the text, so a recycled row shows no other message's title.
            if (holder.tvTitle != null) holder.tvTitle!!.text = title
            // The bitmap is looked up by txId. On a miss, the default icon is shown at once so a
            // recycled row never shows another group's avatar. A decode is queued only when the
            // group has an icon URL and the row has a txId.
            var mBitmap: Bitmap? = adapter.getPhotoBitmap(holder.txId)
            if (mBitmap == null) {
                if (holder.ivAvatar != null) holder.ivAvatar!!.setImageResource(R.drawable.chat_icon_groupchat)
                if (!TextUtils.isEmpty(group.groupIconUrl)) {
                    val mid = holder.txId
                    val gid = group.groupId
                    val author = group.groupIconUrl
                    if (!TextUtils.isEmpty(mid)) {
                        val request = GroupInviteDecodeRequest(context, adapter)
                        request.mExtra = mid
                        // The result arrives in onComplete, and the holder and txId travel with
                        // the request so the result can be matched to its row.
                        request.mCallback = this
                        request.mHolder = holder
                        request.mGroupId = gid
                        request.mIconUrl = author
                        adapter.addDecodeRequest(request)
                    }
                }
            } else {
                if (holder.ivAvatar != null) holder.ivAvatar!!.setImageDrawable(SecureBitmapDrawable(context.resources, mBitmap))
            }
            if (holder.tvInviteName != null) holder.tvInviteName!!.text = group.groupName
            // The count and the localized member word are joined by one space, so 12 members gives
            // "12 " followed by that word.
            val num = group.usernum.toString() + " " + context.getString(R.string.group_dialog_member)
            if (holder.tvGroupNum != null) holder.tvGroupNum!!.text = num
        }
        return view
    }

    /**
     * These are the invite card's child views. Any of them stays null if the layout lacks its id,
     * so every use is null-checked.
     */
    class Holder : FromOtherHolder() {
        var inviteLayout : LinearLayout? = null
        var tvTitle : TextView? = null
        var ivAvatar : ImageView? = null
        var tvInviteName : TextView? = null
        var tvGroupNum : TextView? = null
    }

    /**
     * The holder may have been rebound to another message while decoding ran. The bitmap is
     * applied only if the holder's txId still equals the one in mExtra and a result exists.
     */
    override fun onComplete(c: Context, adapter: ChatRoomAdapter, req: DecodeRequest<*, Bitmap>) {
        val request = req as PhotoDecodeRequest
        val mid = request.mExtra as String
        val holder = request.mHolder as Holder
        if (holder.txId == mid && request.result != null)
            if (holder.ivAvatar != null)
                holder.ivAvatar!!.setImageDrawable(SecureBitmapDrawable(c.resources, request.result))
    }
}
