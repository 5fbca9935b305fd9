/*
 * Renders a red envelope received from another member and sets what tapping it does. getView
 * reuses or inflates the type-40 layout and runs the base handlers for unread, multi-choice, time
 * separator, member profile and emoji reactions. It then parses the fields after the "@redenv?"
 * marker into package id, share link id, name, msisdn, status and event id. Status sets the action
 * label and artwork. The click listener and its tag depend on whether the redeem succeeded, was
 * already redeemed, or is still open, and a long press opens the context menu through a separate
 * tag key.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.chat.Message2
import app.util.StringHelpers
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.soltarel.component.TransferRedeemResult
import app.util.AppUtils
import java.util.regex.Pattern

class RedEnvelopeFromOther : ViewFromOtherBase() {
    class Holder : FromOtherDownloadableHolder() {
        var imageLayout: FrameLayout? = null
        var commentTextView: TextView? = null
        var actionTextView: TextView? = null
    }

    override fun isSupportContextMenu(): Boolean
        = true

    /**
     * After the base exclusions, removes copy, select, redial, download, quote, forward, share and
     * recall, leaving the rest of the base menu.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_quote)
        menu.removeItem(R.id.menu_forward)
        menu.removeItem(R.id.menu_share)
        menu.removeItem(R.id.menu_recall)
    }

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }

    override fun getView(context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: Message2, position: Int): View {
        val message = msg
        val txId = message.txId
        val view: View
        val holder: Holder

        if (convertView != null) {
            view = convertView
            holder = view.tag as Holder
        } else {
            view = LayoutInflater.from(context).inflate(MessageMapping.typeToLayoutId(40), null)
            holder = Holder()
            initHolder(view, holder)
            initFromOtherDownloadableHolder(view, holder)

            holder.imageLayout = view.findViewById(R.id.imageLayout)
            holder.commentTextView = view.findViewById(R.id.commentTextView)
            holder.actionTextView = view.findViewById(R.id.actionTextView)

            view.tag = holder
        }

        holder.position = position
        holder.txId = txId

        handleUnreadLayout(context, adapter, holder, message, position)

        handleMultiChoiceMode(context, adapter, holder, message, position)
        handleTimeSeparator(context, adapter, holder, message, position)
        handleMemberStatusAndProfile(context, adapter, holder, message, position)

        handleEmojiReaction(adapter, message, holder)

        // Tag, click listener and comment text are cleared first because a recycled row may still
        // hold another envelope's values; if the text has no marker, they stay cleared.
        holder.imageLayout?.tag = null
        holder.imageLayout?.setOnClickListener(null)
        holder.commentTextView?.text = ""
        val content = message.text
        if (!TextUtils.isEmpty(content)) {
            var endIdx = content!!.indexOf("@redenv?")
            // If the marker is at index 0 or missing, all parsing is skipped; the text before the
            // marker is read into comment but never displayed.
            if (endIdx > 0) {
                val comment = content.substring(0, endIdx)

                // 8 is the length of "@redenv?", so "hi@redenv?P1,S1,Gift" gives packageId "P1",
                // sharelinkId "S1" and name "Gift", with msisdn, status and eventid null. Missing
                // first three fields become empty strings.
                val paramList = content.substring(endIdx + 8)
                val params = paramList.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                val packageId = params.getOrElse(0) { "" }
                val sharelinkId = params.getOrElse(1) { "" }
                var name = params.getOrElse(2) { "" }
                var msisdn: String? = null
                if (params.size > 3) {
                    msisdn = params[3]
                }
                var status: String? = null
                if (params.size > 4) {
                    status = params[4]
                }
                var eventid: String? = null
                if (params.size > 5) {
                    eventid = params[5]
                }

                // The comment view shows the URL-decoded name field, not the comment part of the
                // text.
                holder.commentTextView!!.text = try {
                    // When invalid characters are encountered, IllegalArgumentException is thrown.
                    AppUtils.urlDecode(name)
                } catch (e: IllegalArgumentException) {
                    // try again for encoding non URL-safe characters
                    name = Pattern.compile("%").matcher(name).replaceAll("%25")
                    // Each "%" has been rewritten to "%25" (for example, "50%" becomes "50%25"),
                    // so a stray percent sign that failed the first decode comes back as a literal
                    // "%".
                    AppUtils.urlDecode(name)
                }

                val redeemSuccess = TransferRedeemResult.isRedeemSuccess(msisdn, status)
                val alreadyHasRedeem = TransferRedeemResult.isRedEnvelopeHasRedeemed(msisdn, status)// 已經領取

                // redeemSuccess is checked before any status code, so a successful redeem shows
                // the detail label even if status is IV, E, D or O. Otherwise the first matching
                // code wins, and any other status offers to redeem.
                val actionText = if (redeemSuccess) {
                    context.getString(R.string.view_red_envelope_detail)
                } else if ("IV" == status) {
                    context.getString(R.string.already_invalided)
                } else if ("E" == status) {
                    context.getString(R.string.already_expired)
                } else if ("D" == status) {
                    context.getString(R.string.red_envelop_redeem_over)
                } else if ("O" == status) {
                    context.getString(R.string.account_abnormal)
                } else {
                    context.getString(R.string.click_redeem_red_envelope)
                }
                holder.actionTextView?.text = actionText

                // Tag for imageLayout: packageId when redeemed successfully,
                // "packageId,sharelinkId,eventid" when already redeemed, otherwise "txId,packageId".
                if (alreadyHasRedeem) {
                    holder.imageLayout?.setBackgroundResource(R.drawable.img_evlp_act)
                } else {
                    holder.imageLayout?.setBackgroundResource(R.drawable.img_evlp_nor)
                }
                // When both redeemSuccess and alreadyHasRedeem hold, this first branch wins and
                // the package id alone becomes the tag.
                if (redeemSuccess) {
                    holder.imageLayout?.tag = packageId
                    holder.imageLayout?.setOnClickListener(adapter.mViewRedEnvelopeOnClickListener)
                } else if (alreadyHasRedeem) {
                    val _tag = "$packageId,$sharelinkId,$eventid"
                    holder.imageLayout?.tag = _tag
                    holder.imageLayout?.setOnClickListener(adapter.mShowAlertDialogOnClickListener)
                } else {
                    val _tag = StringHelpers.concat(txId, ",", packageId)
                    holder.imageLayout?.tag = _tag
                    holder.imageLayout?.setOnClickListener(adapter.mRedeemForRedEnvelopeListener)
                }
            }
        }

        // The long-click id is stored under its own tag key so it does not overwrite the click tag
        // set above, and it is set even when the text had no marker.
        holder.imageLayout?.setTag(R.id.tag_long_click_id, txId)
        holder.imageLayout?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)

        return view
    }
}
