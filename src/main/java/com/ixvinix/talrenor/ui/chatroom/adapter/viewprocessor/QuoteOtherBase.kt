/*
 * Fills in the quoted-message preview inside a chat row: the quoted sender, time, a short text or
 * label, and a thumbnail or icon. findQuoteView caches the quote views on a QuoteHolder once;
 * handleQuoteMsg then reads the quoted message out of the row's Message2 and branches on its type.
 * Image-like types first try the adapter's cached bitmap or decode result, and otherwise queue a
 * decode request that carries this holder and the quoted txId. The two listeners apply finished
 * decodes only if the holder still points at that txId, because the holder may have been rebound
 * to another row meanwhile. showOriginalPhoto is shared by the synchronous path and the
 * asynchronous path.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.chat.Message2
import app.chat.notify.ChatMediaUtils
import callbacks.PermissionRequester
import app.util.AppUtils

import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter.OnImageDecodeCompleteListener
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter.OnOriginalPhotoDecodeCompleteListener
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.DecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.OriginalPhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.PhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.StickerDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper
import com.ixvinix.talrenor.ui.chatroom.component.TagMemberHelper
import com.ixvinix.talrenor.ui.chatroom.component.vo.OriginalPhotoDecodeResult
import com.ixvinix.talrenor.ui.chatroom.component.vo.QnrObject

import ui.ViewUtils

import pl.droidsonroids.gif.GifDrawable

import java.io.IOException
import java.util.Date

/**
 * Subclasses supply the concrete row layout. This base only binds the quote section, using holders
 * that extend QuoteHolder.
 */
abstract class QuoteOtherBase : ViewFromOtherBase() {
    /**
     * Receives results for the sticker, photo, video and location requests queued below. A result
     * is dropped when its txId (mExtra) no longer equals holder.quoteMsgTxId or when decoding
     * produced no bitmap, so the placeholder set earlier stays in place.
     */
    private val imageDecodeCompleteListener: OnImageDecodeCompleteListener = object : OnImageDecodeCompleteListener {
        override fun onComplete(context: Context, adapter: ChatRoomAdapter, req: DecodeRequest<*, Bitmap>) {
            val request: PhotoDecodeRequest = req as PhotoDecodeRequest
            val holder: QuoteHolder = request.mHolder as QuoteHolder
            val msgTxId: String = request.mExtra as String
            val decodeResult: Bitmap? = request.result
            if (holder.quoteMsgTxId != msgTxId || decodeResult == null) {
                return
            }
            val quoteImage: ImageView? = holder.quoteImage
            if (quoteImage != null) {
                quoteImage.setImageBitmap(decodeResult)
            }
        }
    }

    /**
     * Same stale-holder check as above, but for original-photo decodes, whose result may be a
     * bitmap or raw data that showOriginalPhoto renders.
     */
    private val originalPhotoDecodeCompleteListener: OnOriginalPhotoDecodeCompleteListener = object : OnOriginalPhotoDecodeCompleteListener {
        override fun onComplete(context: Context, adapter: ChatRoomAdapter, req: OriginalPhotoDecodeRequest) {
            val holder: QuoteHolder = req.mHolder as QuoteHolder
            val msgTxId: String? = req.mExtra
            val decodeResult: OriginalPhotoDecodeResult? = req.result
            if (holder.quoteMsgTxId != msgTxId || decodeResult == null) {
                return
            }
            showOriginalPhoto(holder.quoteImage, decodeResult)
        }
    }

    /**
     * quoteImage being null marks an unbound holder, so the lookups run once per holder. If the
     * layout has no R.id.quoteImage, every call repeats all of them.
     */
    fun findQuoteView(holder: QuoteHolder, convertView: View) {
        if (holder.quoteImage == null) {
            holder.quoteImage = convertView.findViewById<View>(R.id.quoteImage) as ImageView?
            holder.quoteName = convertView.findViewById<View>(R.id.quoteName) as TextView?
            holder.quoteTime = convertView.findViewById<View>(R.id.quoteTime) as TextView?
            holder.quotMsg = convertView.findViewById<View>(R.id.quoteMsg) as TextView?
            holder.quotationIcon = convertView.findViewById<View>(R.id.quotationIcon) as ImageView?
            holder.quoteContainer = convertView.findViewById<View>(R.id.quoteContainer) as ConstraintLayout?
            holder.quoteInfoLayout = convertView.findViewById<View>(R.id.quoteInfoLayout) as LinearLayout?
        }
    }

    /**
     * Call findQuoteView first; with unset holder fields every ?. call here does nothing. Each
     * quoted type ends in its own early return.
     */
    fun handleQuoteMsg(
        context: Context, adapter: ChatRoomAdapter, holder: QuoteHolder, msg: Message2
    ) {
        // Stored before anything else because both listeners compare against it; an empty id
        // returns without touching any quote view.
        holder.quoteMsgTxId = QuoteMsgHelper.getQuoteMsgTxId(msg)
        if (TextUtils.isEmpty(holder.quoteMsgTxId)) {
            return
        }
        // Clears a quoted txId left by a previous binding of this recycled view; it is set again
        // only when the quoted message is found.
        holder.quoteContainer?.setTag(null)
        ViewUtils.setVisibility(View.VISIBLE, holder.quoteContainer)
        ViewUtils.setVisibility(View.VISIBLE, holder.quotationIcon)

        val quoteMsgTxId: String? = holder.quoteMsgTxId
        val quoteMsg = QuoteMsgHelper.getQuoteMsg(msg)
        val name: String = QuoteMsgHelper.getQuoteSenderNickName(context, adapter.enterpriseGroupAccount, quoteMsgTxId, quoteMsg)
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        // Caps name, time and text at 45% of screen width, e.g. 1080 px gives 486 px; some
        // branches below widen this to 55%.
        val width = (displayMetrics.widthPixels * 0.45).toInt()
        holder.quoteName?.apply { setMaxWidth(width) }
        holder.quoteTime?.apply { setMaxWidth(width) }
        holder.quotMsg?.apply { setMaxWidth(width) }

        // The row's own type decides this: chat and group-chat rows get no minimum, and all others
        // get a 60% minimum width (648 px on a 1080 px screen).
        if (msg.type == "@chat?" || msg.type == "@gchat?") {
            // do nothing
        } else {
            holder.quoteContainer?.apply { setMinWidth((displayMetrics.widthPixels * 0.6).toInt()) }
        }

        if (!TextUtils.isEmpty(name)) {
            holder.quoteName?.run {
                setText(name)
                ViewUtils.setVisibility(View.VISIBLE, holder.quoteName)
            }
        } else {
            ViewUtils.setVisibility(View.GONE, holder.quoteName)
        }

        // A txId without a resolvable quoted message shows a not-found text and hides the time and
        // image.
        if (null == quoteMsg) {
            ViewUtils.setVisibility(View.GONE, holder.quoteTime)
            ViewUtils.setVisibility(View.GONE, holder.quoteImage)
            holder.quotMsg?.setText(context.getString(R.string.quoteMsgNotFound))
        } else {
            val binaryField = quoteMsg.binaryField
            val timeField = quoteMsg.getTimeField()
            val mediaField = quoteMsg.mediaField
            // Throws if the quoted message has no txId.
            val msgTxId = quoteMsg.txId!!

            // The default tag holds the quoted txId and tag_long_click_id holds the row's own
            // txId, for the adapter's click and long-click listeners set next.
            holder.quoteContainer?.setTag(msgTxId)
            holder.quoteContainer?.setTag(R.id.tag_long_click_id, msg.txId)
            holder.quoteContainer?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
            holder.quoteContainer?.setOnClickListener(adapter.mReachToMsgOnClickListener)

            if (holder.quoteTime != null) {
                ViewUtils.setVisibility(View.VISIBLE, holder.quoteTime)
                // fall back to the second time field when the first one is blank
                val time: String? =
                    if (AppUtils.isBlank(timeField.getTime())) timeField.getFallbackTime() else timeField.getTime()
                // The time string is parsed as epoch milliseconds, so a non-numeric value throws
                // NumberFormatException. "hh" with "a" gives 12-hour time such as 2024/01/05 03:07
                // PM.
                if (!TextUtils.isEmpty(time)) {
                    val date = Date(time!!.toLong())
                    val time_now = PermissionRequester.formatDate(date, "yyyy/MM/dd hh:mm a")
                    holder.quoteTime?.setText(time_now)
                }
            }

            // Default one-line, end-ellipsized text; the file branch switches to middle ellipsis
            // and the qnr branch allows three lines.
            holder.quotMsg?.setMaxLines(1)
            holder.quotMsg?.setSingleLine(true)
            holder.quotMsg?.setEllipsize(TextUtils.TruncateAt.END)

            // run is an inline lambda, so the return at its end leaves handleQuoteMsg itself and
            // none of the later type checks run.
            if ("@chat?" == quoteMsg.type || "@gchat?" == quoteMsg.type) run {
                if (binaryField.isSticker) {
                    ViewUtils.setVisibility(View.VISIBLE, holder.quoteImage)
                    val photoBitmap = adapter.getPhotoBitmap(msgTxId)
                    holder.quotMsg?.setText(context.getString(R.string.sticker))
                    if (photoBitmap != null && !photoBitmap.isRecycled()) {
                        holder.quoteImage?.setImageBitmap(photoBitmap)
                    } else {
                        // A sticker is decoded only when the holder has a non-negative position;
                        // otherwise the image view keeps whatever it showed before.
                        val position = holder.position
                        val stickerText: String? = quoteMsg.text
                        if (position >= 0 && imageDecodeCompleteListener != null) {
                            val stickerRequest: StickerDecodeRequest =
                                StickerDecodeRequest(context, adapter)
                            stickerRequest.inPosition = position
                            stickerRequest.mCallback = imageDecodeCompleteListener
                            stickerRequest.mHolder = holder
                            stickerRequest.mExtra = msgTxId
                            stickerRequest.mStickerText = stickerText
                            stickerRequest.msg = quoteMsg
                            adapter.addDecodeRequest(stickerRequest)
                        }
                    }
                } else {
                    // Plain quoted text has no thumbnail, so it gets the wider 55% cap (594 px on
                    // a 1080 px screen) and hides the image.
                    val width = (displayMetrics.widthPixels * 0.55).toInt()
                    holder.quoteName?.apply { setMaxWidth(width) }
                    holder.quoteTime?.apply { setMaxWidth(width) }
                    holder.quotMsg?.apply { setMaxWidth(width) }
                    ViewUtils.setVisibility(View.GONE, holder.quoteImage)
                    ViewUtils.setVisibility(View.VISIBLE, holder.quotMsg)
                    val msgTxt: String? = quoteMsg.text
                    // Tag markup is resolved to member names, then toString() drops any spans
                    // before emoticons are applied to the plain text.
                    val txt = TagMemberHelper.covertToTagMemberCharSequence(
                        context, msgTxt.orEmpty(), quoteMsg.getTagMap(),
                        adapter.groupId, adapter.enterpriseGroupAccount, null
                    ).toString()
                    holder.quotMsg?.setText(
                        ChatMediaUtils.applyEmoticons(
                            context, txt, false
                        )
                    )
                }
                return
            }

            // A cached bitmap is shown at once. Otherwise a placeholder is shown and a decode is
            // queued by file name, finishing through imageDecodeCompleteListener.
            if ("@image?" == quoteMsg.type) {
                ViewUtils.setVisibility(View.VISIBLE, holder.quoteImage)
                holder.quotMsg?.setText(context.getString(R.string.image))
                val photoBitmap = adapter.getPhotoBitmap(msgTxId)
                if (photoBitmap != null && !photoBitmap.isRecycled()) {
                    holder.quoteImage?.setImageBitmap(photoBitmap)
                } else {
                    holder.quoteImage?.setImageResource(R.drawable.pic_default)
                    postPhotoDecodeRequest(context, adapter, msgTxId, mediaField.fileName, imageDecodeCompleteListener, holder)
                }
                return
            }

            // Middle ellipsis keeps both the start and the end of a long file name visible. Files
            // use a fixed icon and are never decoded.
            if ("@file?" == quoteMsg.type) {
                holder.quotMsg?.setEllipsize(TextUtils.TruncateAt.MIDDLE)
                ViewUtils.setVisibility(View.VISIBLE, holder.quoteImage)
                holder.quotMsg?.setText(mediaField.fileName)
                holder.quoteImage?.setImageResource(R.drawable.icon_quote_file)
                return
            }

            // The label depends on the security flag. The adapter caches a full decode result
            // here, not a bitmap, and the request needs both the icon URL and the file name.
            if ("@oriimage?" == quoteMsg.type) {
                ViewUtils.setVisibility(View.VISIBLE, holder.quoteImage)
                holder.quotMsg?.setText(context.getString(
                    if (binaryField.isSecurity) R.string.water_mark else R.string.original
                ))
                val decodeResult = adapter.getOriginalPhotoDecodeResult(msgTxId)
                if (decodeResult != null) {
                    showOriginalPhoto(holder.quoteImage, decodeResult)
                } else {
                    holder.quoteImage?.setImageResource(R.drawable.pic_default)
                    postOriginalPhotoDecodeRequest(
                        context, adapter, msgTxId,
                        mediaField.iconUrl, mediaField.fileName, binaryField.isSecurity,
                        originalPhotoDecodeCompleteListener, holder
                    )
                }
                return
            }

            // Audio gets a fixed icon and label, with no decode.
            if ("@audio?" == quoteMsg.type) {
                ViewUtils.setVisibility(View.VISIBLE, holder.quoteImage)
                holder.quotMsg?.setText(context.getString(R.string.audioMessage))
                holder.quoteImage?.setImageResource(R.drawable.icon_quote_voice)
                return
            }

            // Video thumbnails come from the media icon URL, with video_default shown until the
            // decode arrives.
            if ("@video?" == quoteMsg.type) {
                ViewUtils.setVisibility(View.VISIBLE, holder.quoteImage)
                holder.quotMsg?.setText(context.getString(R.string.videoMessage))
                val photoBitmap = adapter.getPhotoBitmap(msgTxId)
                if (photoBitmap != null && !photoBitmap.isRecycled()) {
                    holder.quoteImage?.setImageBitmap(photoBitmap)
                } else {
                    holder.quoteImage?.setImageResource(R.drawable.video_default)
                    postVideoDecodeRequest(context, adapter, msgTxId, mediaField.iconUrl, imageDecodeCompleteListener, holder)
                }
                return
            }

            // Location previews are decoded from the message id alone and show map_default until
            // then.
            if ("@location?" == quoteMsg.type) {
                ViewUtils.setVisibility(View.VISIBLE, holder.quoteImage)
                holder.quotMsg?.setText(context.getString(R.string.locationMessage))
                val photoBitmap = adapter.getPhotoBitmap(msgTxId)
                if (photoBitmap != null && !photoBitmap.isRecycled()) {
                    holder.quoteImage?.setImageBitmap(photoBitmap)
                } else {
                    holder.quoteImage?.setImageResource(R.drawable.map_default)
                    postLocationDecodeRequest(context, adapter, msgTxId, imageDecodeCompleteListener, holder)
                }
                return
            }

            // These quotes are text-only: the image and the quotation icon are hidden, and up to
            // three lines are allowed instead of one.
            if ("@qnr?" == quoteMsg.type) {
                ViewUtils.setVisibility(View.GONE, holder.quoteImage)
                ViewUtils.setVisibility(View.GONE, holder.quotationIcon)
                val width = (displayMetrics.widthPixels * 0.55).toInt()
                holder.quoteName?.apply { setMaxWidth(width) }
                holder.quoteTime?.apply { setMaxWidth(width) }
                holder.quotMsg?.apply { setMaxWidth(width) }
                holder.quotMsg?.run {
                    setMaxLines(3)
                    setSingleLine(false)
                }
                val lineMsgObject = QnrObject.parseQnrObjectFromText(quoteMsg.text)
                val lineMsgText = lineMsgObject.msgText
                val title = lineMsgObject.title
                // Two lines are built: a red label when critical is "10", otherwise a bracketed
                // title when one exists, otherwise just the body.
                if ("10" == lineMsgObject.critical) {
                    val critical: String = context.getString(R.string.critical_emergency)
                    val msg = "$critical\n$lineMsgText"
                    val ss: Spannable = SpannableString(msg)
                    // The span covers only the label, from 0 up to critical.length, and stops
                    // before the newline between the two lines.
                    ss.setSpan(ForegroundColorSpan(Color.RED), 0, critical.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.quotMsg?.setText(ss)
                } else if (!TextUtils.isEmpty(title)) {
                    // Only the bracketed title is coloured. For title "A", titleTag is "[A]", so
                    // the span covers 0 to 3 and stops before the newline.
                    val titleTag = "[$title]"
                    val msg = "$titleTag\n$lineMsgText"
                    val ss: Spannable = SpannableString(msg)
                    ss.setSpan(ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.colorPrimary)
                    ), 0, titleTag.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.quotMsg?.setText(ss)
                } else {
                    holder.quotMsg?.setText(lineMsgText)
                }
                // One step smaller than the adapter's font size, e.g. 15 becomes 14. Any quoted
                // type not matched above leaves the method after the header fields, without
                // setting the text or image here.
                holder.quotMsg?.setTextSize((adapter.fontSize - 1).toFloat())
                return
            }
        }
    }

    /**
     * Views stay null until findQuoteView runs and may remain null when the layout lacks them,
     * hence the ?. calls throughout.
     */
    open class QuoteHolder : FromOtherDownloadableHolder() {
        var quoteName: TextView? = null
        var quoteTime: TextView? = null
        var quotMsg: TextView? = null
        var quoteImage: ImageView? = null
        var quotationIcon: ImageView? = null
        var quoteInfoLayout: LinearLayout? = null
        var quoteContainer: ConstraintLayout? = null
        /**
         * Exposed as a plain field for Java callers. It identifies which quoted message this
         * holder currently shows, and decode callbacks must match it.
         */
        @JvmField
        var quoteMsgTxId: String? = null
    }

    companion object {
        /**
         * Shows a bitmap first, then raw data decoded as a GIF, and otherwise the pic_default
         * placeholder. A GIF is shown as a single still frame, not animated.
         */
        fun showOriginalPhoto(view: ImageView?, d: OriginalPhotoDecodeResult) {
            if (d.bitmap != null) {
                view?.setImageBitmap(d.bitmap)
            } else if (d.data != null) {
                var drawable: GifDrawable? = null
                try {
                    drawable = GifDrawable(d.data)
                    if (null != view) {
                        view.setImageBitmap(drawable.currentFrame)
                    }
                } catch (e: IOException) {
                    // On a decode failure the error is logged and the view keeps its current
                    // image.
                    LogUtil.error(e)
                } finally {
                    // The GifDrawable is only a frame source here, so it is recycled in every
                    // case, whether or not decoding succeeded.
                    if (drawable != null && !drawable.isRecycled) {
                        drawable.recycle()
                    }
                }
            } else if (null != view) {
                view.setImageResource(R.drawable.pic_default)
            }
        }
    }
}
