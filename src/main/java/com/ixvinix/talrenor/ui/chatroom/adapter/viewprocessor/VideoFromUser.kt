/*
 * Renders a chat row for a video the current user sent, and decides which context-menu items and
 * forward or share actions apply to it. getView inflates a row or reuses one, keeping a Holder in
 * the view's tag. It rounds the thumbnail corners according to whether a quote is shown, then
 * shows a cached bitmap, or a placeholder while a thumbnail decode is posted. onComplete applies
 * the decoded bitmap later, but only if the holder still carries the same txId. The action button
 * switches between cancel and play based on the message status and on MessageManager's pending
 * futures.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewStub
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.DecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.PhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout
import app.chat.Message2 as ChatMessage
import app.chat.image.MessageManager
import callbacks.PermissionRequester

class VideoFromUser : QuoteUserBase(), ChatRoomAdapter.OnImageDecodeCompleteListener {
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: ChatMessage): Boolean {
        val att = msg.mediaField
        // Forwarding needs the parent's check to pass, a non-empty fileUrl, and an expireTime that
        // PermissionRequester.isExpired does not report as expired.
        return super.isSupportForwardAction(adapter, msg) && !TextUtils.isEmpty(att.fileUrl)
                && !PermissionRequester.isExpired(att.expireTime)
    }

    override fun excludeMenuItem(context: Context, menu: Menu, msg: ChatMessage, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        // When fileUrl is empty, quote, forward and share are removed as well, matching
        // isSupportForwardAction, which rejects the same case.
        if (TextUtils.isEmpty(msg.mediaField.fileUrl)) {
            menu.removeItem(R.id.menu_quote)
            menu.removeItem(R.id.menu_forward)
            menu.removeItem(R.id.menu_share)
        }
    }

    override fun getView(context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: ChatMessage, position: Int): View {
        var view: View
        val holder: Holder
        val txId = msg.txId
        if (convertView == null) {
            // layout of the user's own video message
            val layoutRes = MessageMapping.typeToLayoutId(27)
            view = LayoutInflater.from(context).inflate(layoutRes, null)
            holder = Holder()
            initHolder(view, holder)
            // The base holder fields are filled by these two calls before the video-specific
            // lookups below, all on the same freshly inflated view.
            initFromUserUploadableHolder(view, holder)
            holder.videoMeLayout = view!!.findViewById<View>(R.id.videoMeLayout) as RelativeLayout?
            holder.videoMeIcon = view.findViewById<View>(R.id.videoMeIcon) as ShapeableImageView?
            holder.videoActionIcon = view.findViewById<View>(R.id.videoActionIcon) as ImageButton?
            holder.swipeLayout = view.findViewById<View>(R.id.swipeLayout) as SwipeLayout?
            holder.quoteMe = view.findViewById<View>(R.id.quoteMe) as ViewStub?
            holder.videoLayout = view.findViewById<View>(R.id.videoLayout) as LinearLayout?
            view.tag = holder
        } else {
            view = convertView
            // A reused row must carry the Holder tag set in the branch above, otherwise this cast
            // fails.
            holder = convertView.tag as Holder
        }
        // position and txId are refreshed on every bind because a reused holder may still describe
        // an earlier message, and onComplete compares txId to drop stale decodes.
        holder.position = position
        holder.txId = txId

        // A message counts as quoting when QuoteMsgHelper returns a non-empty txId for it.
        val hasQuote = !TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))
        val cornerSize = context.resources.getDimension(R.dimen.chat_image_corner)
        if (hasQuote) {
            holder.quoteMe?.let {
                it.visibility = View.VISIBLE
            }

            findQuoteView(holder, view)
            handleQuoteMsg(context, adapter, holder, msg)
            // With a quote shown above the video, only the bottom corners of the thumbnail are
            // rounded. Otherwise all four corners use chat_image_corner.
            holder.videoMeIcon?.let {
                it.shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setBottomLeftCornerSize(cornerSize)
                    .setBottomRightCornerSize(cornerSize)
                    .build()
            }
        } else {
            holder.quoteMe?.let { it.visibility = View.GONE }
            holder.videoMeIcon?.let {
                it.shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setAllCornerSizes(cornerSize)
                    .build()
            }
        }
        val bitmap = adapter.getPhotoBitmap(txId)
        holder.videoMeIcon?.let {
            it.tag = txId
            it.setTag(R.id.tag_long_click_id, txId)
            it.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
            // A null or recycled cached bitmap falls back to the video_default placeholder. It
            // also posts a decode with this object as listener and the holder attached, so
            // onComplete can match the result back to this row.
            if (bitmap == null || bitmap.isRecycled) {
                // set default background image
                setDefaultImagePhoto(
                    context, it, holder.videoMeLayout, R.drawable.video_default, hasQuote, true
                )

                // start video thumbnail decoding
                postVideoDecodeRequest(context, adapter, txId, msg.mediaField.iconUrl, this, holder)
            } else {
                postBitmapToImageView(context, it, holder.videoMeLayout, bitmap, hasQuote, true)
            }
        }
        // Only the row whose txId equals adapter.reachToMsgTxId gets the highlight bubble. Every
        // other row gets the adapter's fromMeNoPaddingBackground.
        if (adapter.reachToMsgTxId != null && adapter.reachToMsgTxId == holder.txId) {
            holder.videoLayout?.let {
                it.setBackgroundResource(R.drawable.chat_bubble_heightline_r_no_padding)
            }
        } else {
            holder.videoLayout?.let {
                it.setBackgroundResource(adapter.fromMeNoPaddingBackground)
            }
        }
        handleMyName(holder, msg)
        handleSwipeQuoteItem(adapter, holder.swipeLayout, msg)
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)

        // Video uploading status
        handleUploadStatus(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMessageStatus(context, adapter, holder, msg, position)

        handleEmojiReaction(adapter, msg, holder)

        // 影片訊息icon處理
        if (msg.type == msg.status || MessageManager.getInstance().futures.containsKey(txId)) {
            holder.videoActionIcon?.setImageResource(R.drawable.btn_video_cancel)
            holder.videoActionIcon?.setOnClickListener(adapter.mCancelUploadOnClickListener)
            holder.videoMeIcon?.setOnClickListener(null)
        } else {
            holder.videoActionIcon?.setImageResource(R.drawable.btn_video_play)
            holder.videoActionIcon?.setOnClickListener(adapter.mPlayVideoOnClickListener)
            holder.videoMeIcon?.setOnClickListener(adapter.mPlayVideoOnClickListener)
        }

        // Reset on every bind, like the videoMeIcon tags above, so a reused button never keeps an
        // older message's txId.
        holder.videoActionIcon?.tag = holder.txId
        return view
    }

    override fun isSupportContextMenu(): Boolean {
        return true
    }

    override fun onContextItemSelected(
        adapter: ChatRoomAdapter, targetView: View, msg: ChatMessage, menuItemId: Int
    ): Boolean {
        // Only forward or share on media whose expireTime is expired is intercepted here. Every
        // other item, and any unexpired media, goes to the parent handler.
        if (menuItemId != R.id.menu_forward && menuItemId != R.id.menu_share
            || !PermissionRequester.isExpired(msg.mediaField.expireTime)
        ) {
            return super.onContextItemSelected(adapter, targetView, msg, menuItemId)
        }
        val alertText = adapter.context.getString(R.string.file_has_expired_forward)
        adapter.mFragment.showAlertDialog(alertText)
        // Returning true marks the item as handled once the expiry alert is shown.
        return true
    }

    override fun onComplete(c: Context, adapter: ChatRoomAdapter, req: DecodeRequest<*, Bitmap>) {
        val pd = req as PhotoDecodeRequest
        val holder = pd.mHolder as Holder
        val messageId = pd.mExtra as String
        val bitmap = pd.result

        // Nothing is drawn if the holder has been rebound to another message since the request was
        // posted, or if decoding produced no bitmap. Quote state is read from holder.quoteMsgTxId,
        // because msg is not passed to this callback.
        if (holder.txId == messageId && bitmap != null) {
            // set video thumbnail
            holder.videoMeIcon?.let {
                postBitmapToImageView(
                    c, it, holder.videoMeLayout, bitmap,
                    !TextUtils.isEmpty(holder.quoteMsgTxId), true
                )
            }
        }
    }

    /**
     * A per-row view cache stored in the row's tag. Its video fields are nullable and every use in
     * getView goes through a safe call, so a missing id skips that step instead of failing.
     */
    class Holder : QuoteUserBase.QuoteHolder() {
        var videoLayout: LinearLayout? = null
        var videoMeLayout: RelativeLayout? = null
        var videoMeIcon: ShapeableImageView? = null
        var videoActionIcon: ImageButton? = null
        var swipeLayout: SwipeLayout? = null
        var quoteMe: ViewStub? = null
    }
}
