/*
 * Binds a chat-list row for an original-size photo message and keeps it correct while decoding
 * happens asynchronously. getView reuses a view holder, shapes the image corners depending on
 * whether a quote header is shown, and either displays a cached decode result or shows a
 * placeholder and posts a decode request. It also sets the security icon, which may come from a
 * separately decoded watermark image. Decode results return through onComplete and
 * watermarkListener, and both check the holder's current state first because the row may have been
 * rebound meanwhile. The other overrides trim the context menu, limit forwarding, and intercept
 * forward and share when the file is expired or not yet on disk.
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
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.DecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.OriginalPhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.WatermarkDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout
import com.ixvinix.talrenor.ui.chatroom.component.vo.OriginalPhotoDecodeResult

import app.chat.Message2

import callbacks.PermissionRequester

import files.FileUtils

import pl.droidsonroids.gif.GifDrawable
import com.ixvinix.talrenor.global.component.ImageFileUtil

/**
 * This class is both the row processor and the listener for original-photo results, which is why
 * getView passes this as the callback when it posts a decode request.
 */
class OriginalPhotoFromUser : QuoteUserBase(), ChatRoomAdapter.OnOriginalPhotoDecodeCompleteListener {

    /**
     * Receives the bitmap decoded for the forced-watermark security icon. The casts below assume
     * the request was posted from getView with this class's Holder.
     */
    @JvmField
    val watermarkListener: ChatRoomAdapter.OnImageDecodeCompleteListener =
        object : ChatRoomAdapter.OnImageDecodeCompleteListener {
            override fun onComplete(
                context: Context,
                chatRoomAdapter: ChatRoomAdapter,
                decodeRequest: DecodeRequest<*, Bitmap>) {

                val request = decodeRequest as WatermarkDecodeRequest
                val holder = request.mHolder as Holder
                val bitmap = request.result

                // The row may have been rebound since the request was posted; a bind that hid the
                // icon wins over this late result.
                if (holder.securityIcon?.visibility != View.VISIBLE) {
                    return
                }
                // If decoding produced no bitmap, the static confidential drawable is used
                // instead, so the icon is never left blank.
                if (bitmap != null) {
                    holder.securityIcon?.setImageBitmap(bitmap)
                } else {
                    holder.securityIcon?.setImageResource(R.drawable.pic_confidential)
                }

            }
        }

    override fun getView(
        context: Context,
        convertView: View?,
        chatRoomAdapter: ChatRoomAdapter,
        message: Message2,
        position: Int): View {

        val binaryField = message.binaryField
        val txId = message.txId

        val view: View
        val holder: Holder
        // The layout is inflated only when no recycled view is offered. The holder is stored in
        // the view's tag, so later binds reuse the looked-up children without searching the view
        // tree again.
        if (convertView == null) {
            val layoutId = MessageMapping.typeToLayoutId(29)
            view = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder()
            // The base-class initialisers fill the shared holder fields before the photo-specific
            // views are looked up.
            initHolder(view, holder)
            initFromUserUploadableHolder(view, holder)

            holder.imageLayout = view.findViewById(R.id.imageLayout)
            holder.imageMeIcon = view.findViewById(R.id.imageMeIcon)
            holder.tagTextView = view.findViewById(R.id.tagTextView)
            holder.securityIcon = view.findViewById(R.id.security_icon)
            holder.swipeLayout = view.findViewById(R.id.swipeLayout)
            holder.quoteMe = view.findViewById(R.id.quoteMe)

            holder.imageRootLayout = view.findViewById(R.id.imageRootLayout)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as Holder
        }

        // Both values are rewritten on every bind. onComplete compares holder.txId with the
        // request's txId to drop results meant for a message this row no longer shows.
        holder.position = position
        holder.txId = txId

        // A message counts as quoting another only when its quote txId is non-empty.
        val hasQuoteMessage = !TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(message))
        holder.tagTextView?.visibility = View.GONE

        val defaultCornerSize = context.resources.getDimension(R.dimen.chat_image_corner)
        // With a quote header, only the bottom corners get the rounded size and the top corners
        // keep the builder's default. Without a quote, all four corners are rounded.
        if (hasQuoteMessage) {
            holder.quoteMe?.visibility = View.VISIBLE
            findQuoteView(holder, view)

            handleQuoteMsg(context, chatRoomAdapter, holder, message)
            holder.imageMeIcon?.shapeAppearanceModel =
                ShapeAppearanceModel.Builder()
                    .setBottomLeftCornerSize(defaultCornerSize)
                    .setBottomRightCornerSize(defaultCornerSize)
                    .build()
        }else{
            holder.quoteMe?.visibility = View.GONE
            holder.imageMeIcon?.shapeAppearanceModel =
                ShapeAppearanceModel.Builder()
                    .setAllCornerSizes(defaultCornerSize)
                    .build()
        }

        if (holder.imageMeIcon != null) {
            // Every row shares the same adapter click and long-click listeners, so the txId tags
            // set here are the only per-row data attached to the image view.
            holder.imageMeIcon!!.tag = txId
            holder.imageMeIcon?.setTag(R.id.tag_long_click_id, txId)
            holder.imageMeIcon!!.setOnLongClickListener(chatRoomAdapter.mOpenContextMenuLongClickListener)

            // clear imageView and stop the drawable for gif
            if (holder.imageMeIcon!!.drawable is GifDrawable) {
                val gifDrawable = holder.imageMeIcon!!.drawable as GifDrawable
                holder.imageMeIcon!!.setImageDrawable(null)
                gifDrawable.stop()
                gifDrawable.recycle()
            }

            val result: OriginalPhotoDecodeResult? = chatRoomAdapter.getOriginalPhotoDecodeResult(txId)
            // The cached result is used when it holds a bitmap or raw data. A result with both
            // fields null is treated as missing, so the placeholder is shown and a new decode
            // request is posted.
            if (result != null && (result.bitmap != null || result.data != null)) {
                postOriginalPhotoToView(
                    context,
                    holder.imageMeIcon!!,
                    holder.imageRootLayout,
                    holder.tagTextView,
                    binaryField.isSecurity,
                    result,
                    chatRoomAdapter.isAutoPlayGif,
                    hasQuoteMessage,true)
            } else {
                setDefaultImagePhoto(context, holder.imageMeIcon!!, holder.imageRootLayout, R.drawable.pic_default, hasQuoteMessage, true)
                val mediaField = message.mediaField
                val url = mediaField.fileUrl
                val fileName = mediaField.fileName
                // The holder travels with the request, so onComplete can find the row again and
                // check that it still shows this txId.
                postOriginalPhotoDecodeRequest(context, chatRoomAdapter, txId, url, fileName, binaryField.isSecurity, this, holder)
            }
            holder.imageMeIcon!!.setOnClickListener(chatRoomAdapter.mViewOriginalPhotoOnClickListener)
        }

        // highlight the bubble of the message that was jumped to
        val isReachToMsg = (
                chatRoomAdapter.reachToMsgTxId != null
                        && chatRoomAdapter.reachToMsgTxId == holder.txId)
        holder.imageLayout?.let {
            if (isReachToMsg) {
                holder.imageLayout!!.setBackgroundResource(R.drawable.chat_bubble_heightline_r_no_padding)
            } else {
                holder.imageLayout!!.setBackgroundResource(chatRoomAdapter.fromMeNoPaddingBackground)
            }
        }

        // The history or forwarded check comes first, so those messages never show the icon, even
        // when they are security messages under forced watermark.
        val isHistorySecurityMsg = binaryField.isHistory
                    || binaryField.isForward
        if(isHistorySecurityMsg){
            // Security Icon should not show on history messages.
            holder.securityIcon?.visibility =View.GONE
        }else if(chatRoomAdapter.isForceWatermark && binaryField.isSecurity) {
            // Forced watermark: show the viewer's watermark image as the security icon
            val viewerUserId = chatRoomAdapter.forceWatermarkUserId ?: ""
            // A cached watermark bitmap is used directly; otherwise a decode is posted. In either
            // case the icon is made visible immediately, which lets watermarkListener's visibility
            // check accept the later result.
            var watermarkBitmap = chatRoomAdapter.getPhotoBitmap(viewerUserId)
            if (watermarkBitmap == null) {
                postWatermarkDecodeRequest(context, chatRoomAdapter, viewerUserId, watermarkListener, holder)
            } else {
                holder.securityIcon?.setImageBitmap(watermarkBitmap)
            }
            holder.securityIcon?.visibility = View.VISIBLE
        }else{
            // display the securityIcon icon
            holder.securityIcon?.visibility =
               if (binaryField.isSecurity) View.VISIBLE else View.GONE
        }

        // These shared base-class handlers run on every bind, whichever image path was taken
        // above.
        handleMyName(holder, message)
        handleSwipeQuoteItem(chatRoomAdapter, holder.swipeLayout, message)
        handleUnreadLayout(context, chatRoomAdapter, holder, message, position)
        handleMultiChoiceMode(context, chatRoomAdapter, holder, message, position)
        handleUploadStatus(context, chatRoomAdapter, holder, message, position)
        handleTimeSeparator(context, chatRoomAdapter, holder, message, position)
        handleMessageStatus(context, chatRoomAdapter, holder, message, position)
        handleEmojiReaction(chatRoomAdapter, message, holder)
        return view
    }

    /**
     * Removes text, call and recommendation items for every photo. Example: a non-security photo
     * with a file URL under forced watermark loses forward and share but keeps quote. If the same
     * photo has no file URL, it also loses quote.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, message: Message2, chatRoomAdapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, message, chatRoomAdapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)

        val mediaField = message.mediaField
        if (TextUtils.isEmpty(mediaField.fileUrl)) {
            menu.removeItem(R.id.menu_quote)
            menu.removeItem(R.id.menu_forward)
            menu.removeItem(R.id.menu_share)
        }

        // Not Security Msg and is Force Watermark => Remove Menu Item
        if (!message.binaryField.isSecurity && chatRoomAdapter.isForceWatermark) {
            menu.removeItem(R.id.menu_forward)
            menu.removeItem(R.id.menu_share)
        }
    }

    /**
     * All four conditions must hold. Example: a security photo with a URL under forced watermark
     * still returns false if its expireTime has passed.
     */
    override fun isSupportForwardAction(chatRoomAdapter: ChatRoomAdapter, message: Message2): Boolean {
        val mediaField = message.mediaField
        // Not Security Msg and is Force Watermark => can not Support
        // Expired Msg => can not Support
        return super.isSupportForwardAction(chatRoomAdapter, message)
                && (message.binaryField.isSecurity || !chatRoomAdapter.isForceWatermark)
                && !TextUtils.isEmpty(mediaField.fileUrl)
                && !PermissionRequester.isExpired(mediaField.expireTime)
    }

    override fun isSupportContextMenu(): Boolean{
        return true
    }

    /**
     * The row is only updated when its current txId still matches the one the request was posted
     * for. Quote state is read from the holder rather than the message, because the message is not
     * available here.
     */
    override fun onComplete(context: Context, chatRoomAdapter: ChatRoomAdapter, decodeRequest: OriginalPhotoDecodeRequest) {
        val holder = decodeRequest.mHolder as Holder
        val txId = decodeRequest.mExtra
        val imageView = holder.imageMeIcon

        if (holder.txId == txId && imageView != null) {
            postOriginalPhotoToView(context,
                imageView,
                holder.imageRootLayout,
                holder.tagTextView,
                decodeRequest.isSecurity,
                decodeRequest.result,
                chatRoomAdapter.isAutoPlayGif,
                !TextUtils.isEmpty(holder.quoteMsgTxId),
                true)
        }
    }

    /**
     * Returning true consumes the selection, so the base handler is skipped. Forward is blocked
     * with an alert once the file has expired.
     */
    override fun onContextItemSelected(chatRoomAdapter: ChatRoomAdapter, targetView: View, message: Message2, menuItemId: Int): Boolean {
        val txId = message.txId
        val mediaField = message.mediaField
        if (menuItemId == R.id.menu_forward) {
            // 逾期 顯示已逾期轉傳
            if (PermissionRequester.isExpired(mediaField.expireTime)) {
                val fileHasExpired = chatRoomAdapter.context.getString(R.string.file_has_expired_forward)
                chatRoomAdapter.mFragment.showAlertDialog(fileHasExpired)
                return true
            }
        } else if (menuItemId == R.id.menu_share) {
            // Enterprise rooms build the path from the peer member's userId, and the non-null
            // assertion throws if that member is absent. Other rooms use the activity's file path.
            val shareFilePath: String? =
                if (chatRoomAdapter.isEnterpriseChatRoom) {
                    val p2pMember = chatRoomAdapter.p2pMember!!
                    FileUtils.getEnterpriseFilePath(chatRoomAdapter.context, p2pMember.userId, txId, mediaField.fileName)
                } else {
                    FileUtils.getFilePath(chatRoomAdapter.mFragment.requireActivity(), txId, mediaField.fileName)
                }
            // An empty path consumes the action silently. An existing path whose file is missing
            // starts a download that shares the file afterwards. Only an existing file reaches the
            // base share handling.
            if (TextUtils.isEmpty(shareFilePath)) {
                return true
            } else if (!ImageFileUtil.fileExists(shareFilePath)) {
                chatRoomAdapter.downloadAndShareContent(txId)
                return true
            }
        }

        return super.onContextItemSelected(chatRoomAdapter, targetView, message, menuItemId)
    }

    /**
     * Every field is nullable and is filled on first inflation. getView accesses them with safe
     * calls, so a layout missing a view simply skips that step. quoteMe is a stub that only
     * becomes visible when a quote exists.
     */
    class Holder : QuoteUserBase.QuoteHolder() {
        var imageRootLayout: RelativeLayout? = null
        var imageLayout: LinearLayout? = null
        var imageMeIcon: ShapeableImageView? = null
        var tagTextView: TextView? = null
        var securityIcon: ImageView? = null
        var swipeLayout: SwipeLayout? = null
        var quoteMe: ViewStub? = null

    }
}
