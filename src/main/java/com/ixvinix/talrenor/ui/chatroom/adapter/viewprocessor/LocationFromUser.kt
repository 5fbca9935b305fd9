/*
 * Renders an outgoing location message in the chat list as a map preview image plus an optional
 * place label, and handles its forward rule, context menu and async image decoding. getView either
 * inflates a fresh layout and caches a Holder in the view tag, or reuses the Holder from a
 * recycled view, then fills it from the message. The message's txId is the shared key: it tags the
 * clickable views, looks up the cached bitmap in the adapter and is matched in onComplete. When no
 * usable bitmap is cached, a placeholder is shown and a decode request is posted; onComplete later
 * sets the decoded bitmap on the holder.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.DecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.PhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout

import app.chat.Message2

import location.LocationHelper

import files.FileUtils
import com.ixvinix.talrenor.global.component.ImageFileUtil

@StabilityInferred(parameters = 1)
class LocationFromUser : QuoteUserBase(), ChatRoomAdapter.OnImageDecodeCompleteListener {

    /**
     * View references found once at inflation, so recycled rows can skip findViewById.
     */
    class Holder : QuoteUserBase.QuoteHolder() {
        var imageLayout: LinearLayout? = null

        var imageMeIcon: ShapeableImageView? = null

        var textLocation: TextView? = null

        var swipeLayout: SwipeLayout? = null
        /**
         * Stub for the quoted-message block; it is made visible only when the message quotes
         * another one.
         */
        var quoteMe: ViewStub? = null
    }

    override fun isSupportContextMenu(): Boolean {
        return true
    }

    /**
     * Forwarding additionally requires that the adapter does not force a watermark and that the
     * message's local file path is non-empty and points to an existing file.
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        val supportForwardAction = super.isSupportForwardAction(adapter, msg)
        val filePath = FileUtils.getMessageFilePath(adapter.context, msg.txId)
        val isFileValid = if (!TextUtils.isEmpty(filePath)) ImageFileUtil.fileExists(filePath) else false
        return supportForwardAction && !adapter.isForceWatermark && isFileValid
    }

    override fun getView(
        context: Context,
        convertView: View?,
        adapter: ChatRoomAdapter,
        msg: Message2,
        position: Int
    ): View {
        var retView: View
        val holder: Holder
        // Despite its name, this holds the message txId used for view tags, the bitmap lookup and
        // decode matching.
        val isHolder = msg.txId
        if (convertView == null) {
            val layoutId = MessageMapping.typeToLayoutId(9)
            retView = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder().apply {
                initHolder(retView, this)
                initFromUserUploadableHolder(retView, this)
            }
            holder.imageLayout = retView.findViewById<View>(R.id.imageLayout) as LinearLayout?
            holder.imageMeIcon = retView.findViewById<View>(R.id.imageMeIcon) as ShapeableImageView?
            holder.textLocation = retView.findViewById<View>(R.id.textLocation) as TextView?
            holder.swipeLayout = retView.findViewById<View>(R.id.swipeLayout) as SwipeLayout?
            holder.quoteMe = retView.findViewById<View>(R.id.quoteMe) as ViewStub?
            retView.tag = holder
        } else {
            retView = convertView
            retView.tag.also {
                holder = it as Holder
            }
        }
        holder.apply {
            this.position = position
            txId = isHolder
        }

        // A quoted message sits above the image, so the image gets square corners; without a quote
        // its top corners are rounded with the chat image corner dimension.
        if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))) {
            holder.quoteMe?.visibility = View.VISIBLE
            findQuoteView(holder, retView)
            handleQuoteMsg(context, adapter, holder, msg)
            holder.imageMeIcon?.apply {
                shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setAllCornerSizes(0f)
                    .build()

            }
        } else {
            holder.quoteMe?.visibility = View.GONE
            val cornerSize = context.resources.getDimension(R.dimen.chat_image_corner)
            holder.imageMeIcon?.apply {
                shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setTopLeftCornerSize(cornerSize)
                    .setTopRightCornerSize(cornerSize)
                    .build()

            }
        }

        val displayMetrics = context.resources.displayMetrics
        val width = displayMetrics.widthPixels
        // Half the screen width, e.g. 1080 px gives 540 px, used as both label and image width
        // limit.
        val maxWidth = (width * 0.5).toInt()
        // Text holds "latitude,longitude[,name parts...]"
        val values = msg.text!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (values.isEmpty()) {
            holder.textLocation?.visibility = View.GONE
        } else {
            holder.textLocation?.visibility = View.VISIBLE
            holder.textLocation?.maxWidth = maxWidth
            val xName = StringBuilder()
            // Fields past latitude and longitude are joined without a separator, e.g.
            // "25.0,121.5,Foo,Bar" shows "FooBar".
            if (values.size > MAX_LAT_LNG_SIZE) {
                for (i in MAX_LAT_LNG_SIZE until  values.size) {
                    xName.append(values[i])
                }
            }
            var showName: String? = xName.toString()

            if (!TextUtils.isEmpty(showName)) {
                holder.textLocation?.text = showName
            } else {
                // With no stored name, the first two fields are parsed as coordinates and looked
                // up; a non-numeric field or a missing second field throws, is logged and leaves
                // the label hidden.
                showName = try {
                    LocationHelper.getPlaceName(
                        context, values[0]
                            .toDouble(), values[1].toDouble()
                    )
                } catch (e: Exception) {
                    LogUtil.e(e.message)
                    null
                }
                if (!TextUtils.isEmpty(showName)) {
                    holder.textLocation?.text = showName
                } else {
                    holder.textLocation?.visibility = View.GONE
                }
            }

            // The txId tags let the adapter's shared click and long-click listeners tell which
            // message was touched.
            holder.textLocation?.tag = isHolder
            holder.textLocation?.setTag(R.id.tag_long_click_id, isHolder)
            holder.textLocation?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
            holder.textLocation?.setOnClickListener(adapter.mOnOpenMapListener)
        }

        val bm = adapter.getPhotoBitmap(isHolder)
        if (holder.imageMeIcon != null) {
            holder.imageMeIcon?.tag = isHolder
            holder.imageMeIcon?.setTag(R.id.tag_long_click_id, isHolder)
            holder.imageMeIcon?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
            holder.imageMeIcon?.setOnClickListener(adapter.mOnOpenMapListener)

            // When quoting, the image fills the bubble width; otherwise it is capped at maxWidth.
            // Height is always half of maxWidth, e.g. 540 px gives 270 px.
            val width1RelatedToContent = if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))){
                ViewGroup.LayoutParams.MATCH_PARENT
            } else{
                maxWidth
            }
            holder.imageMeIcon?.layoutParams?.width = width1RelatedToContent
            holder.imageMeIcon?.layoutParams?.height = maxWidth / 2
            // A recycled bitmap can't be drawn, so it is treated like a missing one: show the
            // default map and request a decode.
            if (bm != null && !bm.isRecycled) {
                holder.imageMeIcon?.setImageBitmap(bm)
            } else {
                holder.imageMeIcon?.setImageResource(R.drawable.map_default)
                postLocationDecodeRequest(
                    context, adapter, isHolder, this, holder
                )
            }
        }

        val reachMsgId = adapter.reachToMsgTxId
        // The message the adapter is scrolling to gets the highlighted bubble background; every
        // other row gets the adapter's normal outgoing background.
        if (reachMsgId != null && reachMsgId == holder.txId) {
            holder.imageLayout?.setBackgroundResource(R.drawable.chat_bubble_heightline_r_no_padding)
        } else {
            holder.imageLayout?.setBackgroundResource(adapter.fromMeNoPaddingBackground)
        }
        handleMyName(holder, msg)

        handleSwipeQuoteItem(adapter, holder.swipeLayout, msg)

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleUploadStatus(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)

        handleMessageStatus(context, adapter, holder, msg, position)
        handleEmojiReaction(adapter, msg, holder)
        return retView
    }

    /**
     * Location messages have no text to copy and are not calls or recommended downloads, so those
     * entries are removed after the base exclusions.
     */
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
    }

    override fun onComplete(
        c: Context,
        adapter: ChatRoomAdapter,
        req: DecodeRequest<*, Bitmap>
    ) {
        val request = req as PhotoDecodeRequest
        val holder = request.mHolder as Holder
        val extraData = request.mExtra as String
        // The holder may have been reused for another message since the request was posted; the
        // bitmap is applied only when the holder's current txId still equals the request's extra
        // string and decoding produced a result.
        if (holder.txId == extraData && request.result != null) {
            holder.imageMeIcon?.setImageBitmap(request.result)
        }
    }

    companion object {
        private const val MAX_LAT_LNG_SIZE = 2
    }
}
