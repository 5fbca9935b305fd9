/*
 * Renders a photo message received from another member as a chat-list row, and adjusts the context
 * menu and forward/share handling for it. getView inflates the row once and keeps a Holder in the
 * view's tag, then on every bind shapes the image corners by quote state, shows the adapter's
 * cached bitmap or a placeholder while posting a decode request, and runs the base-class row
 * handlers. The decode request carries this object as listener together with the holder and txId,
 * and onComplete draws the result only if that holder still shows the same txId. Forward and share
 * depend on the file existing at the local path built from txId and file name.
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
import android.widget.ImageView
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
import files.FileUtils
import app.chat.Message2 as Message
import com.ixvinix.talrenor.global.component.ImageFileUtil

class PhotoFromOther : QuoteOtherBase(), ChatRoomAdapter.OnImageDecodeCompleteListener {
    /**
     * View references are looked up once at inflation and reused when the row is recycled; a field
     * stays null if the layout lacks its id, so the code uses safe calls or null checks on them.
     */
    class Holder : QuoteOtherBase.QuoteHolder() {
        var imageRootLayout: RelativeLayout? = null
        var imageLayout: LinearLayout? = null
        var imageHimIcon: ShapeableImageView? = null
        var imageHimArrow: ImageView? = null
        var swipeLayout: SwipeLayout? = null
        var quoteHim: ViewStub? = null
    }

    /**
     * On top of the base-class removals, received photos lose the copy, redial, recommend-download
     * and recall items; forward and share are also removed while the adapter forces a watermark.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_recall)
        if (adapter.isForceWatermark) {
            menu.removeItem(R.id.menu_forward)
            menu.removeItem(R.id.menu_share)
        }
    }

    /**
     * Inflating with a null parent is why the lint warning is suppressed; the layout comes from
     * MessageMapping for type 6.
     */
    @SuppressLint("InflateParams")
    override fun getView(context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: Message, position: Int): View {
        val holder: Holder
        val view: View
        val txId = msg.txId
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(MessageMapping.typeToLayoutId(6), null)
            holder = Holder()
            // These base-class initialisers fill the holder fields used by the handle* calls
            // further down, so on a fresh view they must run before any of those handlers.
            initHolder(view, holder)
            initFromOtherDownloadableHolder(view, holder)
            holder.imageLayout = view.findViewById<View>(R.id.imageLayout) as LinearLayout?
            holder.imageHimIcon = view.findViewById<View>(R.id.imageHimIcon) as ShapeableImageView?
            holder.imageHimArrow = view.findViewById<View>(R.id.imageHimArror) as ImageView?
            holder.swipeLayout = view.findViewById<View>(R.id.swipeLayout) as SwipeLayout?
            holder.quoteHim = view.findViewById<View>(R.id.quoteHim) as ViewStub?
            holder.imageRootLayout = view.findViewById(R.id.imageRootLayout)
            view.tag = holder
        } else {
            view = convertView
            // A recycled convertView must carry this processor's Holder in its tag, otherwise the
            // cast throws.
            holder = view.tag as Holder
        }
        // position and txId are rewritten on every bind; onComplete compares this txId with the
        // request's to drop bitmaps decoded for a message the row no longer shows.
        holder.position = position
        holder.txId = txId
        // A null or empty quoted txId from QuoteMsgHelper both count as no quote.
        val hasQuoteMsg = !TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))
        val chatbubbleRadius = context.resources.getDimension(R.dimen.chat_image_corner)
        // With a quote shown, only the two bottom corners get the chat_image_corner radius;
        // without one, all four corners are rounded.
        if (hasQuoteMsg) {
            holder.quoteHim?.visibility = View.VISIBLE
            findQuoteView(holder, view)
            handleQuoteMsg(context, adapter, holder, msg)
            if (holder.imageHimIcon != null) {
                val shapeAppearanceModel = ShapeAppearanceModel.Builder()
                        .setBottomLeftCornerSize(chatbubbleRadius)
                        .setBottomRightCornerSize(chatbubbleRadius)
                        .build()
                holder.imageHimIcon!!.shapeAppearanceModel = shapeAppearanceModel
            }
        } else {
            holder.quoteHim?.visibility = View.GONE
            if (holder.imageHimIcon != null) {
                val shapeAppearanceModel = ShapeAppearanceModel.Builder()
                        .setAllCornerSizes(chatbubbleRadius)
                        .build()
                holder.imageHimIcon!!.shapeAppearanceModel = shapeAppearanceModel
            }
        }
        // A null or recycled bitmap gives the pic_default placeholder plus a decode request whose
        // result arrives later in onComplete; otherwise the cached bitmap is shown at once.
        val bitmap = adapter.getPhotoBitmap(txId)
        if (holder.imageHimIcon != null) {
            // Both tags and the long-click listener are reset on every bind because the image view
            // is reused across messages.
            holder.imageHimIcon!!.tag = txId
            holder.imageHimIcon!!.setTag(R.id.tag_long_click_id, txId)
            holder.imageHimIcon!!.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)

            if (bitmap == null || bitmap.isRecycled) {
                // The received side passes imageRootLayout and false for the last flag;
                // PhotoFromUser passes null and true.
                setDefaultImagePhoto(context, holder.imageHimIcon!!, holder.imageRootLayout, R.drawable.pic_default, hasQuoteMsg, false)
                postPhotoDecodeRequest(context, adapter, txId, msg.mediaField.fileName, this, holder)
            } else {
                postBitmapToImageView(context, holder.imageHimIcon!!, holder.imageRootLayout, bitmap, hasQuoteMsg, false)
            }
        }

        // Only the row whose txId equals adapter.reachToMsgTxId gets the highlight bubble; every
        // other row is set back to the normal background, which recycled rows need.
        if (adapter.reachToMsgTxId != null && adapter.reachToMsgTxId == holder.txId) {
            holder.imageLayout?.setBackgroundResource(R.drawable.chat_bubble_heightline_l_no_padding)
        } else {
            holder.imageLayout?.setBackgroundResource(adapter.fromHimNoPaddingBackground)
        }
        handleSwipeQuoteItem(adapter, holder.swipeLayout, msg)
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)
        handleEmojiReaction(adapter, msg, holder)
        // click behaviour and arrow visibility depend on the download status code
        val msgDownloadStatus = handleDownloadStatus(context, adapter, holder, msg, position)
        // Status 1052689 hides the arrow and makes a tap use the view-photo listener; 1052690
        // shows the arrow with no click listener; any other value shows the arrow and makes a tap
        // start the attachment download.
        if (1052689 == msgDownloadStatus) {
            holder.imageHimIcon?.setOnClickListener(adapter.mViewPhotoOnClickListener)
            holder.imageHimArrow?.visibility = View.GONE
        } else if (1052690 == msgDownloadStatus) {
            holder.imageHimIcon?.setOnClickListener(null)
            holder.imageHimArrow?.visibility = View.VISIBLE
        } else {
            holder.imageHimIcon?.setOnClickListener(adapter.mDownloadAttachOnClickListener)
            holder.imageHimArrow?.visibility = View.VISIBLE
        }
        return view
    }

    override fun isSupportContextMenu() = true

    /**
     * Forwarding needs all three conditions: the base class allows it, no watermark is forced, and
     * a non-empty local path passes ImageFileUtil.fileExists. An empty or null path always returns false.
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message): Boolean {
        val fileObject = msg.mediaField
        val txId = msg.txId
        val support = super.isSupportForwardAction(adapter, msg) 

        // Enterprise rooms also key the local path by the p2p member's userId, so p2pMember must
        // be non-null there or the !! throws.
        val localUri = if(adapter.isEnterpriseChatRoom) FileUtils.getEnterpriseLocalPath(adapter.context, adapter.p2pMember!!.userId, txId, fileObject.fileName) else
            FileUtils.getLocalPath(adapter.context, txId, fileObject.fileName)

        val canShare = if (localUri.isNullOrEmpty()) false else ImageFileUtil.fileExists(localUri)

        return support && !adapter.isForceWatermark && canShare
    }

    /**
     * Only forward and share are intercepted; every other item id goes straight to the base class.
     */
    override fun onContextItemSelected(adapter: ChatRoomAdapter, targetView: View, msg: Message, menuItemId: Int): Boolean {
        val fileObject = msg.mediaField
        val txId = msg.txId

        when (menuItemId) {
            R.id.menu_forward, R.id.menu_share -> {
                val localUri = if(adapter.isEnterpriseChatRoom) FileUtils.getEnterpriseLocalPath(adapter.context, adapter.p2pMember!!.userId, txId, fileObject.fileName) else
                                                            FileUtils.getLocalPath(adapter.context, txId, fileObject.fileName)
                // Forward and share go through downloadAndShareContent only when a local path
                // exists but fails ImageFileUtil.fileExists. In every other case the base class handles the item.
                if (!(localUri.isNullOrEmpty()) &&
                        !ImageFileUtil.fileExists(localUri)
                ) {
                    // Returning true here keeps the base class from also acting on the item.
                    adapter.downloadAndShareContent(txId)
                    return true
                }
            }
        }
        return super.onContextItemSelected(adapter, targetView, msg, menuItemId)
    }

    /**
     * Runs when a decode posted by getView finishes: mExtra is cast to the txId and mHolder to
     * this Holder, and a mismatch means the row was rebound, so the bitmap is dropped. A null
     * result leaves the placeholder, and the quote flag is read from the holder's quoteMsgTxId.
     */
    override fun onComplete(context: Context, adapter: ChatRoomAdapter, req: DecodeRequest<*, Bitmap>) {
        val request = req as PhotoDecodeRequest
        val txId = request.mExtra as String
        val holder = request.mHolder as Holder
        if (holder.txId == txId) {
            val bitmap = request.result
            if (bitmap != null) {
                postBitmapToImageView(context, holder.imageHimIcon!!, holder.imageRootLayout, bitmap, !TextUtils.isEmpty(holder.quoteMsgTxId), false)
            }
        }
    }
}
