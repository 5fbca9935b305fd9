/*
 * Renders a photo message sent by the current user as a chat-list row and sets which context-menu
 * actions apply to it. getView reuses or inflates the row, shapes the image corners by quote
 * state, highlights the reached message, then shows a cached bitmap or posts a decode request
 * whose result returns through onComplete. Unlike received photos, a tap always opens the photo
 * view, and upload and message status come from the base-class handlers. Forward and share need
 * the file at the local path built from txId and file name; when that path is set but missing,
 * sharing goes through a download first.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.DecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.PhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout
import files.FileUtils
import app.chat.Message2 as Message
import com.ixvinix.talrenor.global.component.ImageFileUtil

class PhotoFromUser : QuoteUserBase(), ChatRoomAdapter.OnImageDecodeCompleteListener {
    
    /**
     * Each field stays null when the inflated layout lacks its id, which is why every use below is
     * null-checked.
     */
    class Holder : QuoteUserBase.QuoteHolder() {
        var imageLayout: LinearLayout? = null
        var imageMeIcon: ShapeableImageView? = null
        var swipeLayout: SwipeLayout? = null
        var quoteMe: ViewStub? = null
    }

    /**
     * Besides the base-class removals, sent photos drop copy, redial and recommend-download;
     * forward and share go while a watermark is forced, and resend goes when the media fileSize is
     * 0.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        if (adapter.isForceWatermark) {
            menu.removeItem(R.id.menu_forward)
            menu.removeItem(R.id.menu_share)
        }
        if (msg.mediaField.fileSize == 0) {
            menu.removeItem(R.id.menu_resend)
        }
    }

    /**
     * Inflating with a null parent explains the lint suppression; type 5 selects the sent-photo
     * layout from MessageMapping.
     */
    @SuppressLint("InflateParams")
    override fun getView(context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: Message, position: Int): View {
        val holder: Holder
        val view: View
        val txId = msg.txId
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(MessageMapping.typeToLayoutId(5), null)
            holder = Holder()
            initHolder(view, holder)
            // Both base initialisers must run on a new view before the handle* calls below read
            // the holder.
            initFromUserUploadableHolder(view, holder)
            holder.imageLayout = view.findViewById<View>(R.id.imageLayout) as LinearLayout?
            holder.imageMeIcon = view.findViewById<View>(R.id.imageMeIcon) as ShapeableImageView?
            holder.quoteMe = view.findViewById<View>(R.id.quoteMe) as ViewStub?
            holder.swipeLayout = view.findViewById<View>(R.id.swipeLayout) as SwipeLayout?
            view.tag = holder
        } else {
            view = convertView
            // A recycled view must carry this class's Holder in its tag or the cast throws.
            holder = view.tag as Holder
        }
        holder.position = position
        // The txId written here is what onComplete checks before drawing a decoded bitmap.
        holder.txId = txId
        val hasQuoteMsg = !TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))
        val chatbubbleRadius = context.resources.getDimension(R.dimen.chat_image_corner)
        // Quoted messages round only the two bottom corners; plain ones round all four with
        // chat_image_corner.
        if (hasQuoteMsg) {
            holder.quoteMe?.visibility = View.VISIBLE
            findQuoteView(holder, view)
            handleQuoteMsg(context, adapter, holder, msg)
            if (holder.imageMeIcon != null) {
                val shapeAppearanceModel = ShapeAppearanceModel.Builder()
                        .setBottomLeftCornerSize(chatbubbleRadius)
                        .setBottomRightCornerSize(chatbubbleRadius)
                        .build()
                holder.imageMeIcon!!.shapeAppearanceModel = shapeAppearanceModel
            }
        } else {
            holder.quoteMe?.visibility = View.GONE
            if (holder.imageMeIcon != null) {
                val shapeAppearanceModel = ShapeAppearanceModel.Builder()
                        .setAllCornerSizes(chatbubbleRadius)
                        .build()
                holder.imageMeIcon!!.shapeAppearanceModel = shapeAppearanceModel
            }
        }
        // The reached message gets the right-side highlight bubble; all others are reset to
        // fromMeNoPaddingBackground so recycled rows lose an old highlight.
        if (adapter.reachToMsgTxId != null && adapter.reachToMsgTxId == holder.txId) {
            holder.imageLayout?.setBackgroundResource(R.drawable.chat_bubble_heightline_r_no_padding)
        } else {
            holder.imageLayout?.setBackgroundResource(adapter.fromMeNoPaddingBackground)
        }
        val bitmap = adapter.getPhotoBitmap(txId)
        if (holder.imageMeIcon != null) {
            holder.imageMeIcon!!.tag = txId

            holder.imageMeIcon!!.setTag(R.id.tag_long_click_id, txId)
            holder.imageMeIcon!!.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)

            // A null or recycled bitmap shows pic_default and posts a decode; no root layout is
            // passed and the last flag is true for the sent side.
            if (bitmap == null || bitmap.isRecycled) {
                setDefaultImagePhoto(context, holder.imageMeIcon!!, null, R.drawable.pic_default, hasQuoteMsg, true)
                postPhotoDecodeRequest(context, adapter, txId, msg.mediaField.fileName, this, holder)
            } else {
                postBitmapToImageView(context, holder.imageMeIcon!!, null, bitmap, hasQuoteMsg, true)
            }
            // Sent photos set the view-photo click listener on every bind, whatever the upload
            // status.
            holder.imageMeIcon!!.setOnClickListener(adapter.mViewPhotoOnClickListener)
        }
        handleMyName(holder, msg)
        handleSwipeQuoteItem(adapter, holder.swipeLayout, msg)
        handleUploadStatus(context, adapter, holder, msg, position)
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMessageStatus(context, adapter, holder, msg, position)
        handleEmojiReaction(adapter, msg, holder)
        return view
    }

    override fun isSupportContextMenu() = true

    /**
     * Returns true only when the base class allows forwarding, no watermark is forced, and a
     * non-empty local path passes ImageFileUtil.fileExists.
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message): Boolean {
        val fileObject = msg.mediaField
        val txId = msg.txId
        val support = super.isSupportForwardAction(adapter, msg) 

        // In enterprise rooms the path is also keyed by p2pMember's userId, which the !! requires
        // to be non-null.
        val localUri = if(adapter.isEnterpriseChatRoom) FileUtils.getEnterpriseLocalPath(adapter.context, adapter.p2pMember!!.userId, txId, fileObject.fileName) else
            FileUtils.getLocalPath(adapter.context, txId, fileObject.fileName)

        val canShare = if (localUri.isNullOrEmpty()) false else ImageFileUtil.fileExists(localUri)

        return support && !adapter.isForceWatermark && canShare
    }

    /**
     * Every menu id other than forward and share is passed to the base class unchanged.
     */
    override fun onContextItemSelected(adapter: ChatRoomAdapter, targetView: View, msg: Message, menuItemId: Int): Boolean {
        val fileObject = msg.mediaField
        val txId = msg.txId

        when (menuItemId) {
            R.id.menu_forward, R.id.menu_share -> {
                val localUri = if(adapter.isEnterpriseChatRoom) FileUtils.getEnterpriseLocalPath(adapter.context, adapter.p2pMember!!.userId, txId, fileObject.fileName) else
                                                            FileUtils.getLocalPath(adapter.context, txId, fileObject.fileName)
                // If a local path exists but fails ImageFileUtil.fileExists, sharing goes through
                // downloadAndShareContent and the item counts as handled. Otherwise the base class
                // takes it.
                if (!(localUri.isNullOrEmpty()) &&
                        !ImageFileUtil.fileExists(localUri)
                ) {
                    adapter.downloadAndShareContent(txId)
                    // Returning true marks the item handled so the base class does not also
                    // forward or share.
                    return true
                }
            }
        }
        return super.onContextItemSelected(adapter, targetView, msg, menuItemId)
    }

    /**
     * Draws a finished decode only when the holder still shows the request's txId and has an image
     * view; a stale or null result is dropped and the placeholder stays. The quote flag is taken
     * from the holder's quoteMsgTxId.
     */
    override fun onComplete(context: Context, adapter: ChatRoomAdapter, req: DecodeRequest<*, Bitmap>) {
        val request = req as PhotoDecodeRequest
        val holder = request.mHolder as Holder
        val txId = request.mExtra as String
        val imageIcon = holder.imageMeIcon
        if (holder.txId == txId && imageIcon != null) {
            val bitmap = request.result
            if (bitmap != null) {
                postBitmapToImageView(context, imageIcon, null, bitmap, !TextUtils.isEmpty(holder.quoteMsgTxId), true)
            }
        }
    }
}
