/*
 * Binds a chat row for a message sent by the local user. It inflates or reuses the row view and
 * keeps its child views in a Holder stored as the view tag. It runs the shared QuoteUserBase
 * handlers, then fills the text bubble and picks its background. When URL preview is on, it shows
 * a link preview, either from the adapter's cached result or by posting a decode request. Each
 * request names this object as listener, so onComplete later draws into the same Holder, but only
 * while that Holder still shows the same message.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.Message2
import app.chat.notify.ChatMediaUtils
import app.chatroom.listener2.ChatRoomLongClickListener
import com.google.android.material.imageview.ShapeableImageView
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.OgpDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout
import java.util.regex.Pattern

class ChatFromUser : QuoteUserBase(), ChatRoomAdapter.OnOgpDecodeCompleteListener {

    override fun getView(context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: Message2, position: Int): View {
        val mTxId = msg.txId
        val result: View
        val holder: Holder
        // A new view has its children looked up once. On reuse the Holder is read back from the
        // tag, which assumes the recycled view was built by this branch, otherwise the cast fails.
        if (convertView == null) {
            val layoutId = MessageMapping.typeToLayoutId(1)
            result = LayoutInflater.from(context).inflate(layoutId, null)

            holder = Holder()
            initHolder(result, holder)

            holder.textMe = result.findViewById(R.id.tvMsg)
            holder.quoteMe = result.findViewById(R.id.quoteMe)
            holder.textMeArea = result.findViewById(R.id.textArea)
            holder.swipeLayout = result.findViewById(R.id.swipeLayout)
            /* OGP */
            holder.ogpLayout = result.findViewById(R.id.ogpLayout)
            holder.ogpImageView = result.findViewById(R.id.ogpImageView)
            holder.ogpTextView = result.findViewById(R.id.ogpTextView)

            result.tag = holder // reuse

        } else {
            result = convertView
            holder = convertView.tag as Holder
        }

        // Position and txId are reset on every bind because a reused holder still carries the
        // previous row's values, and onComplete relies on txId to reject stale results.
        holder.position = position
        holder.txId = mTxId

        handleMyName(holder, msg)
        handleSwipeQuoteItem(adapter, holder.swipeLayout, msg)
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMessageStatus(context, adapter, holder, msg, position)
        handleEmojiReaction(adapter, msg, holder)

        // quote area
        if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))) {
            holder.quoteMe?.visibility = View.VISIBLE
            findQuoteView(holder, result)
            handleQuoteMsg(context, adapter, holder, msg)
        } else {
            holder.quoteMe?.visibility = View.GONE
        }

        // limit the message width to 70% of the screen width
        val width = context.resources.displayMetrics.widthPixels
        // For example, a 1080 px wide screen caps the text at 756 px.
        val maxSizeOfMsg = (width * .7).toInt()

        holder.textMe?.run {
            maxWidth = maxSizeOfMsg
            setOnLongClickListener(
                ChatRoomLongClickListener(
                    holder,
                    msg,
                    adapter,
                    1
                )
            )
            movementMethod = adapter.customLinkMovementMethod
            transformationMethod = adapter.chatTransformationMethod
            linksClickable = false
            textSize = adapter.fontSize
            text = ChatMediaUtils.buildMessageText(
                context,
                msg,
                adapter.enterpriseGroupAccount,
                adapter
            )
            // The txId tag lets code holding only the view find which message it shows.
            tag = mTxId
        }

        holder.textMeArea?.run {
            tag = mTxId

            // Priority: the message the adapter is scrolling to gets the highlight bubble, then a
            // message from another app admin gets the admin bubble, and anything else gets the
            // adapter's default outgoing bubble. The chosen id is also stored under
            // tag_chat_bubble_res_id.
            if ((adapter.reachToMsgTxId != null) && (adapter.reachToMsgTxId == holder.txId)) {
                val backgroundId = R.drawable.chat_bubble_heightline_r_no_padding
                setBackgroundResource(backgroundId)
                setTag(R.id.tag_chat_bubble_res_id, backgroundId)

            } else if (!TextUtils.isEmpty(msg.celebrityField.appAdmin) && isOtherAppAdmin(msg)) {
                val backgroundId = R.drawable.chat_bubble_scadmin_r_no_padding
                setBackgroundResource(backgroundId)
                setTag(R.id.tag_chat_bubble_res_id, backgroundId)

            } else {
                val backgroundId =
                    adapter.fromMeNoPaddingBackground
                setBackgroundResource(backgroundId)
                setTag(R.id.tag_chat_bubble_res_id, backgroundId)
            }
        }

        //
        // URL Preview: OGP
        //
        val content = msg.text
        // The preview is hidden on every bind, so a recycled row shows one only if this bind turns
        // it on.
        holder.ogpLayout?.visibility = View.GONE

        // A preview is attempted only when the adapter enables it, the message has no oriMsgTxId,
        // its text is non-empty and it lacks the excluded link.
        if (adapter.isUrlPreview &&
            TextUtils.isEmpty(msg.oriMsgTxId) &&
            content != null &&
            !TextUtils.isEmpty(content) &&
            !content.contains("http://goo.gl/Ug2vb")
        ) {
            // finding URL in msg
            val pattern =
                Pattern.compile("(http://|https://){1}[\\w\\.\\-/:\\#\\?\\=\\&\\;\\%\\~\\+]+", Pattern.CASE_INSENSITIVE)
            // Only the first match is used. A match ends at the first space or other character
            // outside the class.
            val matcher = pattern.matcher(content)

            if (matcher.find()) {
                // The placeholder image and empty caption replace whatever the row's previous
                // message showed.
                holder.ogpImageView?.setImageResource(R.drawable.pic_default)
                holder.ogpTextView?.text = null

                // A cached result for this txId is drawn at once; otherwise a decode is requested.
                val info = adapter.getOgpInfo(mTxId)
                if (info != null) {
                    postOgpInfoToView(
                        context,
                        adapter,
                        info,
                        holder.ogpLayout,
                        holder.ogpImageView,
                        holder.ogpTextView
                    )

                } else {
                    val theFirstFoundUrl = matcher.group()
                    // check hash tag
                    var isHashTag = false

                    // indexOf finds the first occurrence of the URL. If a '#' directly precedes
                    // it, the URL counts as a hashtag and no request is posted. At index 0 nothing
                    // precedes it.
                    content.indexOf(theFirstFoundUrl).apply {
                        if (this > 0) {
                            val firstCharacter = content.substring(this.minus(1), this)
                            if ("#" == firstCharacter) {
                                isHashTag = true
                            }
                        }
                    }

                    if (!isHashTag) {
                        holder.ogpLayout?.visibility = if (msg.mediaField.fileSize > 0) View.VISIBLE else View.GONE

                        // post decode request
                        postOgpDecodeRequest(
                            context, adapter, mTxId, theFirstFoundUrl,
                            this@ChatFromUser, holder
                        )
                    }
                } // END if
            } // END if
        } // END: URL Preview

        return result
    }

    override fun isSupportContextMenu(): Boolean {
        return true
    }

    /**
     * Keeps the base exclusions and also drops the redial, video redial and download-recommend
     * entries.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
    }

    /**
     * Indicates whether the view support to forward the message.
     *
     * @param adapter
     * @param msg
     * @return
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return super.isSupportForwardAction(adapter, msg)
    }


    // region OGP function
    /**
     * Declaration Holder
     * Use QuoteHolder
     */
    class Holder : QuoteHolder() {
        var textMe: TextView? = null
        var quoteMe: ViewStub? = null

        var textMeArea: ViewGroup? = null
        var swipeLayout: com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout? = null

        /* OGP */
        var ogpLayout: LinearLayout? = null
        var ogpImageView: ShapeableImageView? = null
        var ogpTextView: TextView? = null
    }

    override fun onComplete(context: Context, adapter: ChatRoomAdapter, req: OgpDecodeRequest) {
        val txId = req.mExtra
        val holder = req.mHolder as Holder
        // If the row was rebound to another message while decoding, mExtra no longer matches the
        // holder's txId and the result is dropped.
        if (holder.txId == txId) {
            postOgpInfoToView(
                context,
                adapter,
                req.result,
                holder.ogpLayout,
                holder.ogpImageView,
                holder.ogpTextView
            )
        }
    }
    // endregion

    companion object
}
