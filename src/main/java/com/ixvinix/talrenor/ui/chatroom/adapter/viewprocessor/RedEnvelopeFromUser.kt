/*
 * Renders a red-envelope message sent by the current user as a chat row, reusing a recycled view
 * when one is passed in. getView inflates the layout and fills a Holder only on first use, keeps
 * it as the view's tag, then runs the base class handlers for unread, multi-choice, time
 * separator, status and reactions. It then parses the message text: after a marker come
 * comma-separated fields, the third is URL-decoded into the slogan and the first is tagged on the
 * image layout for the adapter's click listener. excludeMenuItem trims the context menu that the
 * long-click listener opens.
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
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping

class RedEnvelopeFromUser : ViewFromUserBase() {


    override fun getView(context: Context,
                         convertView: View?,
                         adapter: ChatRoomAdapter,
                         msg: Message2,
                         position: Int): View? {
        var convertView = convertView
        val holder: Holder?
        val messageId = msg.txId
        // Views are looked up only when a row is first inflated; later binds reach them through
        // the tag.
        if (convertView == null) {
            val viewType = MessageMapping.typeToLayoutId(39)
            convertView = LayoutInflater.from(context).inflate(viewType, null)

            holder = Holder()
            initHolder(convertView, holder)
            initFromUserUploadableHolder(convertView, holder)
            holder.imageLayout = convertView.findViewById(R.id.imageLayout)
            holder.commentTextView = convertView.findViewById(R.id.commentTextView)
            holder.actionTextView = convertView.findViewById(R.id.actionTextView)

            convertView.tag = holder
        } else {
            // The cast assumes any recycled row was inflated by this processor.
            holder = convertView.tag as Holder
        }

        holder!!.position = position
        holder.txId = messageId
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMessageStatus(context, adapter, holder, msg, position)
        handleEmojiReaction(adapter,msg,holder)


        // Click state is reset before parsing so a recycled row does not keep the previous
        // message's envelope id or click listener when this text has no parseable payload.
        holder.imageLayout?.tag = null
        holder.imageLayout?.setTag(R.id.tag_long_click_id, messageId)
        holder.imageLayout?.setOnClickListener(null)
        holder.commentTextView?.text = ""

        val messageText = msg.text

        if (!TextUtils.isEmpty(messageText)){
            //傳遞的網址一律以@redenv?開頭
            val parseIndex = messageText!!.indexOf("@redenv?")
            // For "hi@redenv?42,x,Good%20luck" the marker is at 2, the payload is
            // "42,x,Good%20luck", the id is "42" and the slogan shows "Good luck"; with the marker
            // missing or at index 0 the row gets no click listener.
            if (parseIndex > 0) {
                //text -> original message text
                val text = messageText.substring(0, parseIndex)

                val responseStart = parseIndex + "@redenv?".length
                val responseString = messageText.substring(responseStart)

                // Trailing empty fields are dropped, so values missing from the index reads below
                // are read as empty strings.
                val parseArray = responseString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                //parseArray[0] -> id
                val id = parseArray.getOrElse(0) { "" }
                //parseArray[1] -> message
                val message = parseArray.getOrElse(1) { "" }
                //parseArray[2] -> 紅包標語
                val comment = parseArray.getOrElse(2) { "" }
                val commentTextView = holder.commentTextView
                if (commentTextView != null) {
                    try {
                        commentTextView.text = AppUtils.urlDecode(comment)
                    } catch (e: IllegalArgumentException) {
                        // The decoding error is not reported.
                        // Escaping every "%" as "%25" lets the retry decode the slogan back to its
                        // literal text when it held a malformed percent sequence.
                        val help = comment.replace("%".toRegex(), "%25")
                        commentTextView.text = AppUtils.urlDecode(help)
                    }

                }
                // The envelope id becomes the tag of the same view the adapter's click listener is
                // attached to.
                holder.imageLayout?.tag = id
                holder.imageLayout?.setTag(R.id.tag_long_click_id, messageId)
                holder.imageLayout?.setOnClickListener(adapter.mViewRedEnvelopeOnClickListener)
            }
        }
        // Long click is attached whether or not parsing succeeded, so every envelope row can open
        // its context menu.
        holder.imageLayout?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)

        return convertView
    }

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2) = false

    override fun isSupportContextMenu() = true

    /**
     * Base exclusions are applied first, then the entries this message type does not support;
     * Menu.removeItem does nothing for ids not in the menu.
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

    /**
     * Extends the uploadable holder so initFromUserUploadableHolder can fill its inherited views.
     */
    internal class Holder : ViewFromUserBase.FromUserUploadableHolder() {
        var imageLayout: FrameLayout? = null
        var commentTextView: TextView? = null
        var actionTextView: TextView? = null
    }
}
