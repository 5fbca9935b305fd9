/*
 * Renders incoming sticker message rows, with an optional quoted message, a sticker-recommendation
 * bar and bitmap decoding off the bind path. getView reuses or builds a cached Holder, sets the
 * highlight background and runs the base handlers. It then shows the adapter's cached bitmap or
 * queues a StickerDecodeRequest. That request calls back into onComplete on this class, which
 * draws the image only if the holder still shows the same txId. Both paths check and set
 * msg.stickerRunOnce, so playSticker starts at most once per message object.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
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

class StickerFromOther : QuoteOtherBase(), ChatRoomAdapter.OnImageDecodeCompleteListener {
    /**
     * The views are looked up once at inflate time; quoteHim is a ViewStub rather than an inflated
     * view.
     */
    class Holder : QuoteHolder() {
        var stickerLayout: LinearLayout? = null
        var stickerHim: StickerImageView? = null
        var promotedownloadHim: ImageView? = null
        var promoteHim: TextView? = null
        var quoteHim: ViewStub? = null
        var swipeLayout: SwipeLayout? = null
    }

    /**
     * Copy stays in the menu only when the message carries a non-blank promoteSet; the other
     * listed items are always removed.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        if (AppUtils.isBlank(msg.promoteSet)) {
            menu.removeItem(R.id.menu_copy)
        }
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_forward)
        menu.removeItem(R.id.menu_share)
        menu.removeItem(R.id.menu_recall)
    }

    override fun isSupportContextMenu(): Boolean {
        return true
    }

    override fun getView(context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: Message2, position: Int): View {
        var view = convertView
        val actionText = msg.promoteText
        val txId = msg.txId
        val holder: Holder
        if (null == view) {
            val layoutId = MessageMapping.typeToLayoutId(4)
            view = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder()
            initHolder(view, holder)
            holder.stickerHim = view.findViewById(R.id.stickerHim)
            holder.promotedownloadHim = view.findViewById(R.id.promotedownloadHim)
            holder.promoteHim = view.findViewById(R.id.promoteHim)
            holder.quoteHim = view.findViewById(R.id.quoteHim)
            holder.swipeLayout = view.findViewById(R.id.swipeLayout)
            holder.stickerLayout = view.findViewById(R.id.stickerLayout)
            view.tag = holder
        } else {
            holder = view.tag as Holder
        }
        holder.position = position
        holder.txId = txId
        // A row is highlighted when its txId matches the adapter's reachToMsgTxId. Quoted messages
        // then get the no-padding bubble highlight, and the rest get the picture highlight.
        if (adapter.reachToMsgTxId != null && adapter.reachToMsgTxId == holder.txId) {
            holder.stickerLayout?.setBackgroundResource(
                if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))) {
                    R.drawable.chat_bubble_heightline_l_no_padding
                } else {
                    R.drawable.bg_chat_pic_hightlight
                }
            )
        } else {
            // Unhighlighted quoted rows use the adapter's no-padding bubble. Resource 0 removes
            // the background entirely for plain stickers.
            holder.stickerLayout?.setBackgroundResource(
                if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))) adapter.fromHimNoPaddingBackground else 0
            )
        }
        handleSwipeQuoteItem(adapter, holder.swipeLayout, msg)
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)
        handleEmojiReaction(adapter, msg, holder)
        // Setting a ViewStub visible inflates its layout, so this must come before findQuoteView
        // and handleQuoteMsg look inside it.
        if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))) {
            // 渲染引用理訊息
            holder.quoteHim?.visibility = View.VISIBLE
            findQuoteView(holder, view)
            handleQuoteMsg(context, adapter, holder, msg)
        } else {
            holder.quoteHim?.visibility = View.GONE
        }
        // 官方表情、動畫推薦包
        if (!AppUtils.isBlank(msg.promoteSet)) {
            // The download icon carries the txId for mOpenStickerDownloadListener. When
            // promoteText is blank the text falls back to recommendStickerDefaultText.
            ViewUtils.setVisibility(View.VISIBLE, holder.promotedownloadHim)
            ViewUtils.setVisibility(View.VISIBLE, holder.promoteHim)
            if (holder.promotedownloadHim != null) {
                holder.promotedownloadHim?.tag = txId
                holder.promotedownloadHim?.setOnClickListener(adapter.mOpenStickerDownloadListener)
            }
            if (holder.promoteHim != null) {
                holder.promoteHim?.text = ChatMediaUtils.applyEmoticons(
                    context,
                    if (AppUtils.isBlank(actionText)) context.getString(R.string.recommendStickerDefaultText) else actionText,
                    false
                )
                holder.promoteHim?.textSize = adapter.fontSize
                holder.promoteHim?.setBackgroundResource(adapter.fromHimBackground)
            }
        } else {
            ViewUtils.setVisibility(View.GONE, holder.promotedownloadHim)
            ViewUtils.setVisibility(View.GONE, holder.promoteHim)
        }
        // The bitmap is looked up by txId; a null or recycled result sends the row down the decode
        // path instead.
        val bmp = adapter.getPhotoBitmap(txId)
        val sticker = holder.stickerHim
        if (sticker != null) {
            sticker.setTag(R.id.tag_long_click_id, txId)
            sticker.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
            // sticker.tag still holds the Message2 from this view's previous bind, set at the end
            // of this method. An animation belonging to a different message is stopped so it does
            // not keep playing in the reused row.
            if (sticker.isAnimationPlaying()) {
                if (txId != (sticker.tag as? Message2)?.txId) {
                    sticker.stopPlayAnimationAndRelease()
                }
            }
            if (bmp != null && !bmp.isRecycled) {
                sticker.setImageBitmap(bmp)
                // stickerRunOnce lives on the message, so later rebinds show the still image
                // without replaying the animation.
                if (!msg.stickerRunOnce) {
                    adapter.playSticker(msg, sticker)
                    msg.stickerRunOnce = true
                }
            } else {
                val stickerText = msg.text
                // Negative positions queue no decode. The s_non placeholder is shown until
                // onComplete replaces it.
                if (position >= 0) {

                    // The request carries the holder and txId so that onComplete can tell whether
                    // the row still shows this message.
                    val request = StickerDecodeRequest(context, adapter).apply {
                        inPosition = position
                        mExtra = txId
                        mCallback = this@StickerFromOther
                        mHolder = holder
                        mStickerText = stickerText
                        this.msg = msg
                    }
                    adapter.addDecodeRequest(request)
                }
                sticker.setImageResource(R.drawable.s_non)
            }
            sticker.setOnClickListener(adapter.mStickerPlaybackOnClickListener)
            // Set after the checks above so the next bind of this view can compare against this
            // message.
            sticker.tag = msg
        }

        return view!!
    }

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }

    /**
     * Only StickerDecodeRequest results are handled. The Holder cast relies on the request having
     * been built in getView.
     */
    override fun onComplete(
        context: Context,
        adapter: ChatRoomAdapter,
        req: DecodeRequest<*, Bitmap>,
    ) {
        if (req is StickerDecodeRequest) {
            val holder = req.mHolder as Holder
            val txId = req.mExtra
            val msg = req.msg
            val bmp = req.result
            // Results are dropped if the holder was rebound meanwhile. For example, if a row
            // decoding message A is reused for message B, holder.txId becomes B's and A's bitmap
            // is discarded.
            if (null != msg && holder.txId == txId && null != bmp && !bmp.isRecycled) {
                val stickerImageView = holder.stickerHim
                if (null != stickerImageView) {
                    stickerImageView.setImageBitmap(bmp)
                    // Uses the same once-only flag as getView, so a sticker shown first through
                    // decoding also plays only once.
                    if (msg.stickerRunOnce == false) {
                        adapter.playSticker(msg, stickerImageView)
                        msg.stickerRunOnce = true
                    }
                }
            }
        }
    }
}
