/*
 * Renders a sticker message sent by the current user in the chat list and handles its context
 * menu. getView reuses the Holder kept in the row's tag and shows the adapter's cached bitmap when
 * it has one. Otherwise it queues a StickerDecodeRequest that carries the holder, the txId and the
 * message, and shows a placeholder. onComplete takes the decoded result and applies it only if the
 * holder still shows that txId. The message's stickerRunOnce flag makes playSticker run at most
 * once per message, whether the bitmap comes from the cache or from a decode.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.Message2
import app.chat.notify.ChatMediaUtils
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.DecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.StickerDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout
import ui.ViewUtils

class StickerFromUser : QuoteUserBase(), ChatRoomAdapter.OnImageDecodeCompleteListener {

    /**
     * Context menu is enabled, but excludeMenuItem trims which items it offers.
     */
    override fun isSupportContextMenu(): Boolean = true

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean = false

    override fun onComplete(
        c: Context, adapter: ChatRoomAdapter, req: DecodeRequest<*, Bitmap>
    ) {
        if (req is StickerDecodeRequest) {
            val request = req as StickerDecodeRequest
            val holder = request.mHolder as Holder
            val txId = request.mExtra
            val msg = request.msg
            val bitmap = request.result
            // The holder may have been rebound to another message while decoding, so a stale
            // result whose txId no longer matches is dropped, as is a recycled bitmap.
            if (msg != null && holder.txId == txId && bitmap?.isRecycled == false) {
                holder.stickerMe?.let { stickerView ->
                    stickerView.setImageBitmap(bitmap)
                    // The flag lives on the message, so scrolling back to this row shows the
                    // sticker again without replaying it.
                    if (!msg.stickerRunOnce) {
                        adapter.playSticker(msg, stickerView)
                        msg.stickerRunOnce = true
                    }
                }
            }
        }
    }

    override fun getView(
        context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: Message2, position: Int
    ) = run {
        val promoteText = msg.promoteText
        val txId = msg.txId
        var view: View?
        var holder: Holder?
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                MessageMapping.typeToLayoutId(3), null
            )
            holder = Holder()
            initHolder(view!!, holder)
            holder.stickerMe = view.findViewById<View>(R.id.stickerMe) as StickerImageView?
            holder.promoteMe = view.findViewById<View>(R.id.promoteMe) as TextView?
            holder.quoteMe = view.findViewById<View>(R.id.quoteMe) as ViewStub?
            holder.swipeLayout = view.findViewById<View>(R.id.swipeLayout) as SwipeLayout?
            holder.stickerLayout = view.findViewById<View>(R.id.stickerLayout) as LinearLayout?
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as Holder
        }
        // A quoted message has a non-empty quote txId; only then is the quote stub shown and
        // filled.
        if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))) {
            holder.quoteMe?.visibility = View.VISIBLE
            findQuoteView(holder, view)
            handleQuoteMsg(context, adapter, holder, msg)
        } else {
            holder.quoteMe?.visibility = View.GONE
        }
        holder.position = position
        holder.txId = txId
        // The row the adapter is scrolling to gets the highlight background, and a quoted row uses
        // the no-padding variant.
        if (adapter.reachToMsgTxId != null && adapter.reachToMsgTxId == holder.txId) {
            holder.stickerLayout?.setBackgroundResource(
                if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))) R.drawable.chat_bubble_heightline_r_no_padding
                else R.drawable.bg_chat_pic_hightlight
            )
        } else {
            // Resource 0 clears the background, so an unquoted sticker without highlight has no
            // bubble.
            holder.stickerLayout?.setBackgroundResource(
                if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg)))
                    adapter.fromMeNoPaddingBackground else 0
            )
        }
        handleMyName(holder, msg)
        handleSwipeQuoteItem(adapter, holder.swipeLayout, msg)
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMessageStatus(context, adapter, holder, msg, position)
        handleEmojiReaction(adapter, msg, holder)
        var bitmap: Bitmap?
        if (!AppUtils.isBlank(msg.promoteSet)) {
            ViewUtils.setVisibility(View.VISIBLE, holder.promoteMe)
            if (!AppUtils.isBlank(promoteText)) {
                if (holder.promoteMe != null) {
                    holder.promoteMe?.text =
                        ChatMediaUtils.applyEmoticons(context, promoteText, false)
                    holder.promoteMe?.textSize = adapter.fontSize
                    holder.promoteMe?.setBackgroundResource(adapter.fromMeBackground)
                }
            } else {
                ViewUtils.setVisibility(View.GONE, holder.promoteMe)
            }
        } else {
            ViewUtils.setVisibility(View.GONE, holder.promoteMe)
        }
        // Null or recycled bitmaps from the cache fall through to the decode branch below.
        bitmap = adapter.getPhotoBitmap(txId)
        holder.stickerMe?.let { stickerView ->
            stickerView.setTag(R.id.tag_long_click_id, txId)
            stickerView.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
            // The view's plain tag holds the message from the previous bind, set at the end of
            // this block. A running animation that belongs to a different message is stopped so it
            // does not play on the reused row.
            if (stickerView.isAnimationPlaying) {
                val lastPlayMessage = stickerView.tag as? Message2
                if (txId != lastPlayMessage?.txId) {
                    holder.stickerMe?.stopPlayAnimationAndRelease()
                }
            }
            if (bitmap?.isRecycled == false) {
                stickerView.setImageBitmap(bitmap)
                if (!msg.stickerRunOnce) {
                    adapter.playSticker(msg, stickerView)
                    msg.stickerRunOnce = true
                }
            } else {
                val stickerCode = msg.text
                // A decode is queued only for a non-negative position. The placeholder stays until
                // onComplete swaps in the result.
                if (position >= 0) {
                    val request = StickerDecodeRequest(context, adapter)
                    request.inPosition = position
                    request.mCallback = this
                    request.mHolder = holder
                    request.mExtra = txId
                    request.mStickerText = stickerCode
                    request.msg = msg
                    adapter.addDecodeRequest(request)
                }
                stickerView.setImageResource(R.drawable.s_non)
            }
            stickerView.setOnClickListener(adapter.mStickerPlaybackOnClickListener)
            // This tag must be set after the animation check above, which reads the previous
            // message from it. The long-click tag is a separate keyed tag holding the txId.
            stickerView.tag = msg
        }
        view
    }

    override fun excludeMenuItem(
        context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter
    ) {
        super.excludeMenuItem(context, menu, msg, adapter)
        // Copy is kept only when the message has promote content to copy.
        if (AppUtils.isBlank(msg.promoteSet)) {
            menu.removeItem(R.id.menu_copy)
        }
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_forward)
        menu.removeItem(R.id.menu_share)
    }

    /**
     * Extends the quote holder with the sticker, promote-text, swipe and layout views that getView
     * binds once per inflated row.
     */
    class Holder : QuoteHolder() {
        var stickerMe: StickerImageView? = null
        var promoteMe: TextView? = null
        var swipeLayout: SwipeLayout? = null
        var quoteMe: ViewStub? = null
        var stickerLayout: LinearLayout? = null
    }
}
