/*
 * Renders a location message received from another member as a chat row and keeps its map preview
 * up to date. getView inflates or reuses a row, keeps a Holder in the view tag, runs the shared
 * base-class handlers, then fills a caption and a map image from the message text and the
 * adapter's bitmap cache. When no drawable bitmap is cached, it shows a placeholder and posts a
 * decode request with this object as the listener. onComplete later applies the decoded bitmap
 * only if the holder still shows the same txId. The menu and forward overrides narrow the actions
 * a long-press offers.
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
import files.FileUtils
import location.LocationHelper
import app.chat.Message2
import com.ixvinix.talrenor.global.component.ImageFileUtil

class LocationFromOther : QuoteOtherBase(), ChatRoomAdapter.OnImageDecodeCompleteListener {

    /**
     * Extends the quote holder with the views this row uses; the fields stay null until getView
     * looks them up.
     */
    class Holder : QuoteOtherBase.QuoteHolder() {
        var imageLayout: LinearLayout? = null
        var imageHimIcon: ShapeableImageView? = null
        var textLocation: TextView? = null
        var swipeLayout: SwipeLayout? = null
        var quoteHim: ViewStub? = null
    }

    /**
     * The base class removes its items first, then copy, redial, download-recommend and recall are
     * dropped, so none of them appear for this row.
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

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        // 開啟浮水印時不可以轉傳，檔案也須通過檢查
        val isPermission = super.isSupportForwardAction(adapter, msg)
        // The path is looked up by transaction id, so the check applies to the file stored for
        // this message.
        val filePath = FileUtils.getFilePath(adapter.context, msg.txId)
        var failedByForceWatermark = false
        if (!TextUtils.isEmpty(filePath)) {
            failedByForceWatermark = ImageFileUtil.fileExists(filePath)
        }
        // Forwarding is allowed only when the base class allows it, the watermark is not forced,
        // and the stored file passes the ImageFileUtil.fileExists check. An empty file path leaves the check false,
        // so a message with no local file can never be forwarded.
        return isPermission && !adapter.isForceWatermark && failedByForceWatermark
    }

    /**
     * The context menu is always enabled for this row type.
     */
    override fun isSupportContextMenu(): Boolean = true

    override fun getView(
        context: Context,
        convertView: View?,
        adapter: ChatRoomAdapter,
        msg: Message2,
        position: Int
    ): View {
        val txId = msg.txId
        var convertViewUpdated: View? = convertView
        val holder: Holder
        // A null convertView means a new row: the layout for type 10 is inflated, its views are
        // found once, and the holder is stored in the tag. A reused row takes its holder from the
        // tag, which assumes this processor created it.
        if (convertView == null) {
            convertViewUpdated = LayoutInflater.from(context).inflate(MessageMapping.typeToLayoutId(10), null)
            holder = Holder()
            initHolder(convertViewUpdated!!, holder)
            holder.imageLayout = convertViewUpdated.findViewById(R.id.imageLayout)
            holder.imageHimIcon = convertViewUpdated.findViewById(R.id.imageHimIcon)
            holder.textLocation = convertViewUpdated.findViewById(R.id.textLocation)
            holder.swipeLayout = convertViewUpdated.findViewById(R.id.swipeLayout)
            holder.quoteHim = convertViewUpdated.findViewById(R.id.quoteHim)
            convertViewUpdated.tag = holder
        } else {
            holder = convertView.tag as Holder
            convertViewUpdated = convertView
        }
        // txId and position are set before any decode is posted, so onComplete can tell whether
        // the row has since been reused for another message.
        holder.txId = txId
        holder.position = position
        handleSwipeQuoteItem(adapter, holder.swipeLayout, msg)
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)
        handleEmojiReaction(adapter, msg, holder)
        // QUOTE
        if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))) {
            holder.quoteHim?.visibility = View.VISIBLE
            findQuoteView(holder, convertViewUpdated)
            handleQuoteMsg(context, adapter, holder, msg)
            //有引用訊息時，ImageView 取消圓角
            holder.imageHimIcon?.shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(0f).build()
        } else {
            // Without a quote, only the top two corners are rounded, using chat_image_corner, and
            // the stub is hidden so a reused row drops an earlier quote.
            holder.quoteHim?.visibility = View.GONE
            val chatImageCornerRadius =
                context.resources.getDimension(R.dimen.chat_image_corner)
            holder.imageHimIcon?.shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setTopRightCornerSize(chatImageCornerRadius)
                .setTopLeftCornerSize(chatImageCornerRadius)
                .build()
        } // QUOTE
        //-------- Process imageHimIcon and textLocation --------
        val imageWidth = (0.5 * context.resources.displayMetrics.widthPixels).toInt()
        val text = msg.text!!
        // The text is split on commas and trailing empty parts are dropped, so "1.5,2.5,Park,Gate"
        // gives four parts. An empty text gives an empty array and hides the caption.
        val array = text.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        holder.textLocation?.run {
            /**
             * array.size == 2 => [latitude, longitude]
             * array.size > 2 => [latitude, longitude, location descriptions..]
             */
            if (array.isEmpty()) {
                this.visibility = View.GONE
            } else {
                this.visibility = View.VISIBLE
                this.maxWidth = imageWidth
                val label = StringBuilder()
                if (array.size > 2) {
                    // Parts from index 2 onward are joined with no separator, so the sample text
                    // becomes "ParkGate".
                    for (i in 2 until array.size) {
                        label.append(array[i])
                    }
                }
                if (!TextUtils.isEmpty(label.toString())) {
                    this.text = label.toString()
                } else {
                    // With no label, a place name is looked up from parts 0 and 1 as latitude and
                    // longitude. A non-numeric part or a one-part array throws; the exception is
                    // logged, and the null name hides the caption.
                    var country: String? = null
                    try {
                        country = LocationHelper.getPlaceName(
                            context,
                            array[0].toDouble(),
                            array[1].toDouble()
                        )
                    } catch (e: Exception) {
                        LogUtil.w("Exception", e.message)
                    }
                    if (!TextUtils.isEmpty(country)) this.text =
                        country else this.visibility =
                        View.GONE
                }
                // Both tags carry the txId, so the adapter's shared long-press and map-open
                // listeners can find the message; the image gets the same setup below.
                this.tag = txId
                this.setTag(R.id.tag_long_click_id, txId)
                this.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
                setOnClickListener(adapter.mOnOpenMapListener)
            }
        }
        val bitmap = adapter.getPhotoBitmap(txId)
        holder.imageHimIcon?.run {
            this.tag = txId
            this.setTag(R.id.tag_long_click_id, txId)
            this.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
            setOnClickListener(adapter.mOnOpenMapListener)
            // A quoted message makes the image fill its parent; otherwise it uses the half-screen
            // width. The height is always half of imageWidth.
            layoutParams?.run {
                this.width =
                    if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))) ViewGroup.LayoutParams.MATCH_PARENT
                    else imageWidth
                this.height = imageWidth /2
            }
            // A missing or recycled bitmap can't be drawn, so the default map is shown and a
            // decode is posted with this processor and the holder; the real image arrives in
            // onComplete.
            if (bitmap == null || bitmap.isRecycled) {
                setImageResource(R.drawable.map_default)
                postLocationDecodeRequest(
                    context,
                    adapter,
                    txId,
                    this@LocationFromOther,
                    holder
                )
            } else {
                this.setImageBitmap(bitmap)
            }
        }
        // 定位到的訊息使用醒目的背景
        if (adapter.reachToMsgTxId != null && (adapter.reachToMsgTxId == holder.txId)) {
            holder.imageLayout?.setBackgroundResource(R.drawable.chat_bubble_heightline_l_no_padding)
        } else {
            // The normal received-bubble background is set explicitly, because a reused row may
            // still carry the highlight.
            holder.imageLayout?.setBackgroundResource(adapter.fromHimNoPaddingBackground)
        }
        return convertViewUpdated
    }


    override fun onComplete(
        c: Context,
        adapter: ChatRoomAdapter,
        req: DecodeRequest<*, Bitmap>
    ) {
        // The casts assume the request came from postLocationDecodeRequest with this Holder and a
        // String extra; any other request type throws ClassCastException.
        val request = req as PhotoDecodeRequest
        val holder = request.mHolder as Holder
        val txId = request.mExtra as String
        // The txId check stops a late result from landing in a row now showing another message; a
        // null result leaves the placeholder in place.
        if (holder.txId == txId && request.result != null) {
            holder.imageHimIcon?.setImageBitmap(request.result)
        }
    }
}
