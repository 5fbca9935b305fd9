/*
 * Binds a plain text row from another member, with an optional quoted message, emoji reactions,
 * swipe-to-quote and a link preview. getView reuses or inflates the row, keeps its views in Holder
 * through the view tag, runs the base handlers and fills the text bubble. For the preview, it
 * first looks up cached OpenGraph info by txId. If there is none, it posts a decode request with
 * this object as listener. onComplete applies the decoded result later, but only if the holder
 * still shows the same message.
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

import com.google.android.material.imageview.ShapeableImageView
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.OgpDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenGraphProtocolInfo

import app.chat.Message2
import app.chat.notify.ChatMediaUtils
import app.chatroom.listener2.ChatRoomLongClickListener

import java.util.regex.Pattern

class ChatFromOther : QuoteOtherBase(), ChatRoomAdapter.OnOgpDecodeCompleteListener {

    companion object

    /**
     * quoteHim is a ViewStub, so the quoted layout exists only after the stub is first made
     * visible.
     */
    class Holder : QuoteHolder() {
        var textHimArea: ViewGroup? = null
        var swipeLayout: SwipeLayout? = null
        var textHim: TextView? = null
        var ogpLayout: LinearLayout? = null
        var ogpImageView: ShapeableImageView? = null
        var ogpTextView: TextView? = null
        var quoteHim: ViewStub? = null
    }

    /**
     * 覆寫此方法提供綁定 item 顯示 view 的介面
     *
     * @param convertView reuse object
     */
    override fun getView(
        context: Context,
        convertView: View?,
        adapter: ChatRoomAdapter,
        msg: Message2,
        position: Int
    ): View {
        val txId = msg.txId

        val view: View
        var holder: Holder?
        if (convertView == null) {
            val layoutId = MessageMapping.typeToLayoutId(2)
            view = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder()
            initHolder(view, holder)
            holder.textHim = view.findViewById(R.id.tvMsg)
            holder.quoteHim = view.findViewById(R.id.quoteHim)
            holder.textHimArea = view.findViewById(R.id.textArea)
            holder.swipeLayout = view.findViewById(R.id.swipeLayout)
            holder.ogpLayout = view.findViewById(R.id.ogpLayout)
            holder.ogpImageView = view.findViewById(R.id.ogpImageView)
            holder.ogpTextView = view.findViewById(R.id.ogpTextView)
            view.tag = holder
        } else {
            view = convertView
            // The cast expects a tag that this method set on an inflated row; any other tag makes
            // it throw.
            holder = view.tag as Holder
        }
        holder.position = position
        holder.txId = txId

        handleSwipeQuoteItem(adapter, holder.swipeLayout, msg)
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)
        handleEmojiReaction(adapter, msg, holder)

        // Text is capped at 60% of screen width; for example, 1080 px gives 648 px.
        val width = (context.resources.displayMetrics.widthPixels * 0.6).toInt()

        holder.textHimArea?.let { hArea ->
            hArea.tag = null
        }

        // The quote area is shown only when QuoteMsgHelper returns a non-empty quoted txId. Making
        // the stub visible inflates it on first use, which is why findQuoteView runs after the
        // visibility change and before handleQuoteMsg fills the views.
        if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))) {
            holder.quoteHim?.let { quote ->
                quote.visibility = View.VISIBLE
            }

            // Find View
            findQuoteView(holder, view)

            // Handle Quote Msg
            handleQuoteMsg(context, adapter, holder, msg)
        } else {
            holder.quoteHim?.let { quote ->
                quote.visibility = View.GONE
            }
        }

        // The matching reachToMsgTxId row gets the highlight bubble, and every other row gets the
        // adapter's plain bubble. The chosen resource id is also stored under
        // tag_chat_bubble_res_id. The plain tag, cleared just above, ends up as txId.
        holder.textHimArea?.let { hArea ->
            if (adapter.reachToMsgTxId != null && adapter.reachToMsgTxId == holder.txId) {
                hArea.setBackgroundResource(R.drawable.chat_bubble_heightline_l_no_padding)
                hArea.setTag(
                    R.id.tag_chat_bubble_res_id,
                    R.drawable.chat_bubble_heightline_l_no_padding
                )
            } else {
                hArea.setBackgroundResource(adapter.fromHimNoPaddingBackground)
                hArea.setTag(R.id.tag_chat_bubble_res_id, adapter.fromHimNoPaddingBackground)
            }
            hArea.tag = txId
        }

        holder.textHim?.let { hTxt ->
            hTxt.maxWidth = width

            // A new long-click listener is built on every bind, so it holds this message and
            // holder rather than whatever a recycled view last showed.
            hTxt.setOnLongClickListener(
                ChatRoomLongClickListener(
                    holder,
                    msg,
                    adapter,
                    0
                )
            )
            hTxt.movementMethod = adapter.customLinkMovementMethod
            hTxt.transformationMethod = adapter.chatTransformationMethod
            hTxt.setLinksClickable(false)
            hTxt.textSize = adapter.fontSize.toFloat()
            hTxt.text = ChatMediaUtils.buildMessageText(
                context,
                msg,
                adapter.enterpriseGroupAccount,
                adapter
            )
            hTxt.tag = txId
        }

        val text: String? = msg.text
        // The preview is hidden on every bind so a recycled row does not keep the previous
        // message's preview. Only the code further down can change this.
        holder.ogpLayout?.let { ogpl ->
            ogpl.visibility = View.GONE
        }
        // The preview path runs only when the adapter enables URL preview, oriMsgTxId is empty,
        // and the text is non-empty and lacks a fixed excluded substring.
        if (adapter.isUrlPreview) {
            if (TextUtils.isEmpty(msg.oriMsgTxId)) {
                if ((text != null && !TextUtils.isEmpty(text)) && !text.contains(
                        "http://goo.gl/Ug2vb",
                        false
                    )
                ) {
                    val pattern = Pattern.compile("(http://|https://){1}[\\w\\.\\-/:\\#\\?\\=\\&\\;\\%\\~\\+]+", Pattern.CASE_INSENSITIVE)
                    val matcher = pattern.matcher(text)
                    if (matcher.find()) {
                        // The default image and empty title are set first, so old preview content
                        // is not shown while the cached or pending result is applied.
                        holder.ogpImageView?.let { iv ->
                            iv.setImageResource(R.drawable.pic_default)
                        }
                        holder.ogpTextView?.let { tw ->
                            tw.text = null
                        }
                        // Cached info keyed by txId skips the decode request entirely.
                        val info: OpenGraphProtocolInfo? = adapter.getOgpInfo(txId)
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
                            var urls = matcher.group()

                            var hashtagCheck: String? = null
                            val indexOf: Int = text.indexOf(urls)
                            if (indexOf > 0) {
                                hashtagCheck = text.substring(indexOf - 1, indexOf)
                            }
                            if ("#" == (hashtagCheck)) {
                                return view
                            }

                            // Until the decode result arrives, the layout is visible only when
                            // msg.mediaField.fileSize > 0.
                            holder.ogpLayout?.let { ogpl ->
                                ogpl.visibility =
                                    if (msg.mediaField.fileSize > 0) View.VISIBLE else View.GONE
                            }
                            // The request carries this object as its listener, so the result comes
                            // back through onComplete.
                            postOgpDecodeRequest(context, adapter, txId, urls, this, holder)
                        }
                    }
                }
            }
        }
        return view
    }

    /**
     * The long-press context menu is enabled, and excludeMenuItem then trims its entries.
     */
    override fun isSupportContextMenu(): Boolean {
        return true
    }

    override fun excludeMenuItem(
        context: Context,
        menu: Menu,
        msg: Message2,
        adapter: ChatRoomAdapter
    ) {
        // The base exclusions run first, then the redial, video redial, download-recommend and
        // recall entries are removed. Copy, quote, forward and share stay unless the base call
        // removed them.
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_recall)
    }

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return super.isSupportForwardAction(adapter, msg)
    }

    /**
     * The holder may have been rebound to another message after the request was posted. The result
     * is applied only when the holder's txId still equals req.mExtra; otherwise it is dropped. The
     * cast throws if req.mHolder is null or not this class's Holder.
     */
    override fun onComplete(c: Context, adapter: ChatRoomAdapter, req: OgpDecodeRequest) {
        val extra: String? = req.mExtra
        val holder: ChatRoomViewHolderBase? = req.mHolder
        val h: Holder = holder as Holder
        if (h.txId == extra) {
            postOgpInfoToView(
                c,
                adapter,
                req.result,
                h.ogpLayout,
                h.ogpImageView,
                h.ogpTextView
            )
        }
    }
}
