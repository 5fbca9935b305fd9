/*
 * Renders a full-resolution photo message received from another member, with an optional quoted
 * message, swipe-to-quote, emoji reactions and download state. getView binds a recycled or new
 * Holder. It then either draws a decode result the adapter already holds, or shows a placeholder
 * and posts an asynchronous decode request that names this object as listener and carries the
 * holder. When decoding finishes, onComplete draws the result only if the holder still shows the
 * same txId, because a recycled row may have moved to another message. The download status decides
 * what tapping the image does. Menu, forward and share rules depend on the security flag, forced
 * watermarking and file expiry.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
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
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.OriginalPhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout
import callbacks.PermissionRequester
import app.chat.BinaryField
import app.chat.MessageAttachment as MediaField
import app.chat.Message2
import pl.droidsonroids.gif.GifDrawable
import files.FileUtils
import com.ixvinix.talrenor.global.component.ImageFileUtil

class OriginalPhotoFromOther : QuoteOtherBase(), ChatRoomAdapter.OnOriginalPhotoDecodeCompleteListener {

    override fun getView(
        context: Context, convertView: View?, adapter: ChatRoomAdapter,
        msg: Message2, position: Int
    ): View {
        var convertView: View? = convertView
        val bf: BinaryField = msg.binaryField
        val mf: MediaField = msg.mediaField
        // Throws if txId is null. The id keys the decode cache, the view tags and the jump-target
        // highlight.
        val txId: String = msg.txId!!
        val layoutId: Int = MessageMapping.typeToLayoutId(30)
        val holder: Holder?

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder()
            // Base holder setup runs before the photo-specific views are looked up.
            initHolder(convertView, holder)
            initFromOtherDownloadableHolder(convertView, holder)
            holder.imageLayout = convertView.findViewById(R.id.imageLayout)
            holder.imageHimIcon = convertView.findViewById(R.id.imageHimIcon)
            holder.tagTextView = convertView.findViewById(R.id.tagTextView)
            holder.imageHimArrow = convertView.findViewById(R.id.imageHimArror)
            holder.swipeLayout = convertView.findViewById(R.id.swipeLayout)
            holder.quoteHim = convertView.findViewById(R.id.quoteHim)
            holder.imageRootLayout = convertView.findViewById(R.id.imageRootLayout)
            // Unlike the meeting row, the tag is set only when the row is created. Reused rows
            // already carry their Holder.
            convertView.tag = holder
        } else {
            holder = convertView.tag as Holder
        }

        holder.position = position
        holder.txId = txId

        // A null or empty quote txId both mean there is no quote.
        val hasQuote = !TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))

        holder.tagTextView?.visibility = View.GONE

        val imageHimIconCorner = context.resources.getDimension(R.dimen.chat_image_corner)
        // With a quote, only the bottom corners of the image are rounded and the top corners stay
        // square. Without one, all four corners use the same radius.
        if (hasQuote) {
            holder.quoteHim?.visibility = View.VISIBLE
            findQuoteView(holder, convertView)
            handleQuoteMsg(context, adapter, holder, msg)
            holder.imageHimIcon?.shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setBottomLeftCornerSize(imageHimIconCorner)
                .setBottomRightCornerSize(imageHimIconCorner)
                .build()
        } else {
            holder.quoteHim?.visibility = View.GONE
            holder.imageHimIcon?.shapeAppearanceModel =
                ShapeAppearanceModel.builder().setAllCornerSizes(imageHimIconCorner).build()
        }

        holder.imageHimIcon?.let {
            it.tag = txId
            holder.imageHimIcon.let { it?.setTag(R.id.tag_long_click_id, txId) }
            it?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)

            // A GIF left over from an earlier binding is detached, stopped and recycled so its
            // animation and memory are released before new content is shown.
            if (it.drawable is GifDrawable) {
                val gifDrawable = it.drawable as GifDrawable
                it.setImageDrawable(null)
                gifDrawable.stop()
                gifDrawable.recycle()
            }

            // A cached result is used if it holds either a decoded bitmap or raw data. Otherwise
            // the placeholder path runs.
            val decodeResult = adapter.getOriginalPhotoDecodeResult(txId)
            if (decodeResult != null && (decodeResult.bitmap != null || decodeResult.data != null)) {
                postOriginalPhotoToView(
                    context,
                    it,
                    holder.imageRootLayout,
                    holder.tagTextView,
                    bf.isSecurity,
                    decodeResult,
                    adapter.isAutoPlayGif,
                    hasQuote,
                    false
                )
            } else {
                // show a placeholder until the original photo has been decoded
                setDefaultImagePhoto(
                    context,
                    it,
                    holder.imageRootLayout,
                    R.drawable.pic_default,
                    hasQuote,
                    false
                )
                // Passing this object and the holder lets onComplete find the target view later
                // and check that it still belongs to this txId.
                postOriginalPhotoDecodeRequest(
                    context,
                    adapter,
                    txId,
                    mf.fileUrl,
                    mf.fileName,
                    bf.isSecurity,
                    this,
                    holder
                )
            }
        }

        val reachToMsgTxId = adapter.reachToMsgTxId
        // The jump-target message gets a highlighted bubble, and every other message gets the
        // adapter's normal incoming background.
        if (reachToMsgTxId != null && reachToMsgTxId == holder.txId) {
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

        val downloadStatus = handleDownloadStatus(context, adapter, holder, msg, position)

        // The status decides the tap action. With 1052689 a tap opens the photo and the arrow is
        // hidden. With 1052690 a tap does nothing and the arrow is shown. With any other value a
        // tap starts the download.
        if (1052689 == downloadStatus) {
            holder.imageHimIcon?.setOnClickListener(adapter.mViewPhotoOnClickListener)
            holder.imageHimArrow?.visibility = View.GONE
        } else if (1052690 == downloadStatus) {
            holder.imageHimIcon?.setOnClickListener(null)
            holder.imageHimArrow?.visibility = View.VISIBLE
        } else {
            holder.imageHimIcon?.setOnClickListener(adapter.mDownloadAttachOnClickListener)
            holder.imageHimArrow?.visibility = View.VISIBLE
        }

        return convertView
    }

    override fun isSupportContextMenu(): Boolean {
        return true
    }

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        // All three checks must pass. For example, a non-secure photo in a room that forces
        // watermarks cannot be forwarded, even before expiry.
        return (super.isSupportForwardAction(adapter, msg)
                && (msg.binaryField!!.isSecurity || !adapter.isForceWatermark)
                && !PermissionRequester.isFileExpired(msg.mediaField!!.expireTime))
    }

    override fun onComplete(
        c: Context,
        adapter: ChatRoomAdapter,
        req: OriginalPhotoDecodeRequest
    ) {
        val txId = req.mExtra
        // Throws if the request was posted without a holder.
        val holder = req.mHolder as Holder?
        val iv = holder!!.imageHimIcon
        // If the row was rebound to another message while decoding ran, the result is dropped.
        if (holder.txId == txId) {
            if (iv != null) {
                postOriginalPhotoToView(
                    c,
                    iv,
                    holder.imageRootLayout,
                    holder.tagTextView,
                    req.isSecurity,
                    req.result,
                    adapter.isAutoPlayGif,
                    !TextUtils.isEmpty(holder.quoteMsgTxId),
                    false
                )
            }
        }
    }

    override fun excludeMenuItem(
        context: Context,
        menu: Menu,
        msg: Message2,
        adapter: ChatRoomAdapter
    ) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_recall)

        // Matches the forward rule in isSupportForwardAction: a non-secure photo under forced
        // watermarking can be neither forwarded nor shared.
        if (!msg.binaryField.isSecurity && adapter.isForceWatermark) {
            menu.removeItem(R.id.menu_forward)
            menu.removeItem(R.id.menu_share)
        }
    }

    override fun onContextItemSelected(
        adapter: ChatRoomAdapter, targetView: View, msg: Message2,
        menuItemId: Int
    ): Boolean {
        val txId = msg.txId
        val mf = msg.mediaField

        if (menuItemId == R.id.menu_forward) {
            // An expired file shows an alert, and the selection is consumed so the base forward
            // action does not run.
            if (PermissionRequester.isFileExpired(mf!!.expireTime)) {
                adapter.mFragment.showAlertDialog(adapter.context!!.getString(R.string.file_has_expired_forward))
                return true
            }
        } else if (menuItemId == R.id.menu_share) {
            // Enterprise rooms build the local path from the peer member's userId, and throw if
            // p2pMember is null.
            val localPath: String? = if (adapter.isEnterpriseChatRoom)
                FileUtils.getEnterpriseLocalPath(
                    adapter.context, adapter.p2pMember!!.userId,
                    txId, mf.fileName
                )
            else
                FileUtils.getLocalPath(
                    adapter.mFragment.requireActivity(),
                    txId, mf.fileName
                )
            // With no local path, the selection is consumed and nothing else happens.
            if (TextUtils.isEmpty(localPath)) return true
            // If the file is not on disk yet, the adapter downloads it and then shares it. An
            // existing file falls through to the base share handling.
            if (!ImageFileUtil.fileExists(localPath)) {
                adapter.downloadAndShareContent(txId)
                return true
            }
        }
        // Any other menu item, and a forward of a file that has not expired, goes to the base
        // handling.
        return super.onContextItemSelected(adapter, targetView, msg, menuItemId)
    }

    /**
     * Extends QuoteHolder so the quote helpers can fill in the quote view and keep quoteMsgTxId,
     * which onComplete reads.
     */
    class Holder : QuoteOtherBase.QuoteHolder() {
        var imageRootLayout: RelativeLayout? = null
        var quoteHim: ViewStub? = null
        var imageLayout: LinearLayout? = null
        var imageHimIcon: ShapeableImageView? = null
        var tagTextView: TextView? = null
        var imageHimArrow: ImageView? = null
        var swipeLayout: SwipeLayout? = null
    }
}
