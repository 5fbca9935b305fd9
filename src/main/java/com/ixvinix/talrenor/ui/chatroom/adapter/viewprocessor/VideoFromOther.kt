/*
 * Builds and recycles the row for a video message from another member, which may show a quoted
 * message above the thumbnail and supports swipe-to-quote and emoji reactions. getView sets up a
 * Holder once, then on each bind picks the thumbnail's corner shape by quote state and shows
 * either the adapter's cached bitmap or a default image plus an asynchronous decode request.
 * onComplete is that request's callback and paints the result only if the holder still shows the
 * same txId. Forward and share are refused once the file has expired, both when offering forward
 * and when an item is chosen.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.chat.Message2
import callbacks.PermissionRequester
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.DecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.PhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout

class VideoFromOther : QuoteOtherBase(), ChatRoomAdapter.OnImageDecodeCompleteListener {
    /**
     * Unlike call rows, forward, share and quote stay available here.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_recall)
    }

    override fun getView(
        context: Context,
        convertView: View?,
        adapter: ChatRoomAdapter,
        msg: Message2,
        position: Int,
    ): View {
        val holder: Holder?
        val view: View
        val tx_id = msg.txId

        if (convertView == null) {
            val layoutId = MessageMapping.typeToLayoutId(28)
            view = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder()
            initHolder(view, holder)
            initFromOtherDownloadableHolder(view, holder)
            holder.videoHimLayout = view.findViewById(R.id.videoHimLayout)
            holder.videoHimIcon = view.findViewById(R.id.videoHimIcon)
            holder.swipeLayout = view.findViewById<SwipeLayout>(R.id.swipeLayout)
            holder.videoLayout = view.findViewById<LinearLayout>(R.id.videoLayout)
            holder.quoteHim = view.findViewById<ViewStub>(R.id.quoteHim)
            view.tag = holder
        } else {
            view = convertView
            // A null tag passes this nullable cast and then fails at the !! below; any other type
            // makes the cast throw.
            holder = view.tag as Holder?
        }

        holder!!.position = position
        holder.txId = tx_id

        // True only for a non-null, non-empty quote txId; an empty string counts as no quote.
        val hasQuote = QuoteMsgHelper.getQuoteMsgTxId(msg).isNullOrEmpty().not()
        // getDimension returns the corner radius already converted to pixels.
        val cornerSize = context.resources.getDimension(com.talrenor.R.dimen.chat_image_corner)
        if (hasQuote) {
            holder.quoteHim?.visibility = View.VISIBLE
            findQuoteView(holder, view)
            handleQuoteMsg(context, adapter, holder, msg)
            // The quote sits above the video, so only the bottom corners are rounded
            holder.videoHimIcon?.run {
                shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setBottomLeftCornerSize(cornerSize)
                    .setBottomRightCornerSize(cornerSize)
                    .build()
            }
        } else {
            // Without a quote, all four thumbnail corners are rounded.
            holder.quoteHim?.visibility = View.GONE
            holder.videoHimIcon?.run {
                shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setAllCornerSizes(cornerSize)
                    .build()
            }
        }
        handleSwipeQuoteItem(adapter, holder.swipeLayout, msg)

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)
        handleEmojiReaction(adapter, msg, holder)

        // A recycled bitmap cannot be drawn, so it is treated like a cache miss.
        val bitmap = adapter.getPhotoBitmap(tx_id)
        holder.videoHimIcon?.run {
            tag = tx_id
            setTag(R.id.tag_long_click_id, tx_id)
            setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)

            if (bitmap != null && bitmap.isRecycled.not()) {
                postBitmapToImageView(context, this, holder.videoHimLayout, bitmap, hasQuote, isFromMe = false)
            } else {
                setDefaultImagePhoto(context, this, holder.videoHimLayout, com.talrenor.R.drawable.video_default, hasQuote, isFromMe = false)
                // The default image shows first; the holder is sent with the request so onComplete
                // can check whether this row still shows tx_id.
                postVideoDecodeRequest(context, adapter, tx_id, msg.mediaField.iconUrl, this@VideoFromOther, holder)
            }
        }

        // Tapping the thumbnail plays the video, while long-press opens the context menu.
        holder.videoHimIcon?.setOnClickListener(adapter.mPlayVideoOnClickListener)

        // A matching reachToMsgTxId gets the highlight drawable; the else branch resets recycled
        // rows that were highlighted before.
        if(adapter.reachToMsgTxId != null && adapter.reachToMsgTxId == holder.txId){
            holder.videoLayout?.setBackgroundResource(com.talrenor.R.drawable.chat_bubble_heightline_l_no_padding)
        }else{
            holder.videoLayout?.setBackgroundResource(adapter.fromHimNoPaddingBackground)
        }

        return view
    }

    /**
     * Adds quote, swipe and thumbnail views to the shared quote holder fields.
     */
    class Holder : QuoteHolder() {
        var videoHimLayout: RelativeLayout? = null
        var videoHimIcon: ShapeableImageView? = null
        var swipeLayout: SwipeLayout? = null
        var videoLayout: LinearLayout? = null
        var quoteHim: ViewStub? = null
    }

    override fun isSupportContextMenu(): Boolean {
        return true
    }

    /**
     * Forward needs both the base class's approval and an unexpired file.
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return super.isSupportForwardAction(adapter, msg)
            && !PermissionRequester.isFileExpired(msg.mediaField.expireTime)
    }

    override fun onContextItemSelected(
        adapter: ChatRoomAdapter,
        targetView: View,
        msg: Message2,
        menuItemId: Int,
    ): Boolean {
        // For an expired file, forward or share shows an alert and returns true to consume the
        // item; every other item goes to the base class.
        if (menuItemId == R.id.menu_forward || menuItemId == R.id.menu_share) {
            val isExpired = PermissionRequester.isFileExpired(
                msg.mediaField.expireTime
            )
            if (isExpired) {
                adapter.mFragment.showAlertDialog(
                    adapter.context.getString(R.string.file_has_expired_forward)
                )
                return true
            }
        }
        return super.onContextItemSelected(adapter, targetView, msg, menuItemId)
    }

    /**
     * The casts assume the request came from postVideoDecodeRequest with a String txId extra and
     * this Holder; any other request throws.
     */
    override fun onComplete(context: Context, adapter: ChatRoomAdapter, req: DecodeRequest<*, Bitmap>) {
        val reqNow = req as PhotoDecodeRequest
        val tx_id = reqNow.mExtra as String
        val holder = req.mHolder as Holder
        val bitmap = reqNow.result

        // Skipped when the decode returned null or the row was rebound to another message while
        // decoding.
        if (!(holder.txId == tx_id && bitmap != null)) {
            return
        }

        holder.videoHimIcon?.run {
            // Quote state comes from holder.quoteMsgTxId, since this callback receives no message.
            postBitmapToImageView(context, this, holder.videoHimLayout, bitmap, !holder.quoteMsgTxId.isNullOrEmpty(), isFromMe = false)
        }
    }

}
