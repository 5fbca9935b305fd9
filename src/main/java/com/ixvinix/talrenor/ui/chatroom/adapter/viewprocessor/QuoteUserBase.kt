/*
 * Fills in the quoted-message preview inside a chat bubble from the quoted message's fields.
 * findQuoteView must run before handleQuoteMsg; until it does, every holder view is null and the
 * ?. calls quietly do nothing. On each bind, handleQuoteMsg resets the container and stores the
 * quote id in the holder. It then sets the name, time and text, and chooses a thumbnail by the
 * quoted message's type, first from the adapter's bitmap caches and otherwise by queueing a decode
 * request. When a decode finishes, one of the two listener fields applies the result, but only if
 * the holder still carries the same quote id.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.DecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.OriginalPhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.PhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.StickerDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper
import com.ixvinix.talrenor.ui.chatroom.component.TagMemberHelper
import com.ixvinix.talrenor.ui.chatroom.component.vo.OriginalPhotoDecodeResult
import com.ixvinix.talrenor.ui.chatroom.component.vo.QnrObject

import app.chat.Message2

import app.chat.notify.ChatMediaUtils

import ui.ViewUtils

import app.util.AppUtils

import callbacks.PermissionRequester

import pl.droidsonroids.gif.GifDrawable

import java.io.IOException
import java.util.Date

/**
 * Abstract base for bubbles that can show a quote; the holder it works on is a QuoteHolder.
 */
abstract class QuoteUserBase : ViewFromUserBase() {
    /**
     * Adds the quote views to the uploadable holder; every view stays null until findQuoteView
     * fills it.
     */
    open class QuoteHolder : ViewFromUserBase.FromUserUploadableHolder() {
        var quoteImage: ImageView? = null
        var quoteTime: TextView? = null
        var quoteName: TextView? = null
        /**
         * Exposed as a plain Java field. It holds the quote id of the message bound now, so late
         * decode callbacks for an earlier message can be told apart and dropped.
         */
        @JvmField
        var quoteMsgTxId: String? = null
        var quotMsg: TextView? = null
        var quotationIcon: ImageView? = null
        var quoteContainer: ConstraintLayout? = null
        var quoteInfoLayout: LinearLayout? = null
    }

 
    /**
     * A non-null quoteImage marks the lookups as already done, so a recycled view skips them. If
     * the layout lacks R.id.quoteImage, findViewById keeps returning null and the lookups repeat
     * on every call.
     */
    fun findQuoteView(holder: QuoteHolder, convertView: View) {
        if (holder.quoteImage != null) {
            return
        }
        holder.quoteImage = convertView.findViewById(R.id.quoteImage)
        holder.quoteName = convertView.findViewById(R.id.quoteName)
        holder.quoteTime = convertView.findViewById(R.id.quoteTime)
        holder.quotMsg = convertView.findViewById(R.id.quoteMsg)
        holder.quotationIcon = convertView.findViewById(R.id.quotationIcon)
        holder.quoteContainer = convertView.findViewById(R.id.quoteContainer)
        holder.quoteInfoLayout = convertView.findViewById(R.id.quoteInfoLayout)
    }

    /**
     * Called on each bind, including rebinds of a recycled holder, so every visibility, width and
     * listener it touches is set again from the new message.
     */
    fun handleQuoteMsg(context: Context, adapter: ChatRoomAdapter, holder: QuoteHolder, msg: Message2) {
        holder.quoteMsgTxId = QuoteMsgHelper.getQuoteMsgTxId(msg)
        // Clears the tags and listeners left by the previous message, so a quote that is missing
        // or has no id gets no click targets.
        holder.quoteContainer?.setTag(null)
        holder.quoteContainer?.setOnLongClickListener(null)
        holder.quoteContainer?.setOnClickListener(null)
        if (!android.text.TextUtils.isEmpty(holder.quoteMsgTxId)) {
            ViewUtils.setVisibility(View.VISIBLE, holder.quoteContainer)
            ViewUtils.setVisibility(View.VISIBLE, holder.quotationIcon)
            val quoteMsgTxId = holder.quoteMsgTxId
            var quoteMessage = QuoteMsgHelper.getQuoteMsg(msg)
            val quoteSenderName = QuoteMsgHelper.getQuoteSenderNickName(context, adapter.enterpriseGroupAccount, quoteMsgTxId, quoteMessage)
            // Widths scale with the screen. On a 1080 px wide screen, name, time and text are
            // capped at 486 px.
            val metrics = context.getResources().getDisplayMetrics()
            val maxWidth = (metrics.widthPixels * 0.45).toInt()
            holder.quoteName?.setMaxWidth(maxWidth)
            holder.quoteTime?.setMaxWidth(maxWidth)
            holder.quotMsg?.setMaxWidth(maxWidth)
            // Only quotes inside messages whose own type is not @chat? or @gchat? get a minimum
            // width, for example 540 px on a 1080 px screen.
            if ("@chat?" != msg.type && "@gchat?" != msg.type) {
                val minWidth = (metrics.widthPixels * 0.5).toInt()
                holder.quoteContainer?.setMinWidth(minWidth)
            }
            if (!android.text.TextUtils.isEmpty(quoteSenderName)) {
                if (holder.quoteName != null) {
                    holder.quoteName?.setText(quoteSenderName)
                    ViewUtils.setVisibility(View.VISIBLE, holder.quoteName)
                }
            } else {
                ViewUtils.setVisibility(View.GONE, holder.quoteName)
            }
            // A quote id without a resolvable message shows only the sender name and a "not found"
            // text, with no time or image.
            if (quoteMessage == null) {
                ViewUtils.setVisibility(View.GONE, holder.quoteTime)
                ViewUtils.setVisibility(View.GONE, holder.quoteImage)
                holder.quotMsg?.setText(context.getString(R.string.quoteMsgNotFound))
            } else {
                val binaryField = quoteMessage!!.getBinaryField()
                val timeField = quoteMessage!!.getTimeField()
                val mediaField = quoteMessage!!.getMediaField()
                // The quoted message must have a tx id; the !! throws otherwise.
                var quoteTxId = quoteMessage!!.getTxId()!!
                // The default tag carries the quoted message's id and the tag_long_click_id tag
                // carries the outer message's id, so the adapter's shared click and long-click
                // listeners can read both from the view.
                holder.quoteContainer?.setTag(quoteTxId)
                holder.quoteContainer?.setTag(R.id.tag_long_click_id, msg.getTxId())
                holder.quoteContainer?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
                holder.quoteContainer?.setOnClickListener(adapter.mReachToMsgOnClickListener)
                if (holder.quoteTime != null) {
                    ViewUtils.setVisibility(View.VISIBLE, holder.quoteTime)
                    var displayTime: String? = null
                    // The send time wins when it is not blank; otherwise the fallback time is
                    // used. Either one must parse as decimal milliseconds, since parseLong is not
                    // guarded here.
                    if (!AppUtils.isBlank(timeField.getSendTime())) {
                        displayTime = timeField.getSendTime()
                    } else {
                        displayTime = timeField.getFallbackTime()
                    }
                    if (!android.text.TextUtils.isEmpty(displayTime)) {
                        val milliseconds = java.lang.Long.parseLong(displayTime)
                        val date = Date(milliseconds)
                        // The pattern gives a 12-hour clock followed by an AM/PM marker.
                        holder.quoteTime?.setText(PermissionRequester.formatDate(date, "yyyy/MM/dd hh:mm a"))
                    }
                }
                // Defaults for every type: one line with an end ellipsis. The @file? branch
                // changes the ellipsis and @qnr? allows three lines.
                holder.quotMsg?.setMaxLines(1)
                holder.quotMsg?.setSingleLine(true)
                holder.quotMsg?.setEllipsize(android.text.TextUtils.TruncateAt.END)
                // The type comes from the quoted message, not the outer one. Unknown types leave
                // only the name, time and text settings made above.
                when (quoteMessage.getType()) {
                    "@chat?", "@gchat?" -> if (binaryField.isSticker) {
                        ViewUtils.setVisibility(View.VISIBLE, holder.quoteImage)
                        var bm_quote = adapter.getPhotoBitmap(quoteTxId)
                        holder.quotMsg?.setText(context.getString(R.string.sticker))
                        if (bm_quote != null && !bm_quote.isRecycled == true) {
                            if (holder.quoteImage != null) {
                                holder.quoteImage?.setImageBitmap(bm_quote)
                            }
                        } else {
                            val adapterPosition = holder.position
                            val stickerText = quoteMessage.getText()
                            // A request is queued only while the holder has a valid adapter
                            // position and the listener exists; otherwise the image view keeps
                            // whatever it showed before.
                            if (adapterPosition >= 0 && imageDecodeCompleteListener != null) {
                                val r = StickerDecodeRequest(context, adapter)
                                r.inPosition = adapterPosition
                                r.mCallback = imageDecodeCompleteListener
                                r.mHolder = holder
                                // mExtra carries the quoted id so imageDecodeCompleteListener can
                                // compare it with the holder's quoteMsgTxId when the decode
                                // completes.
                                r.mExtra = quoteTxId
                                r.mStickerText = stickerText
                                r.msg = quoteMessage
                                adapter.addDecodeRequest(r)
                            }
                        }
                    } else {
                        // Plain text quotes widen the caps to 60% of the screen, for example 648
                        // px on 1080 px, and hide the image.
                        val maxWidthChat = (metrics.widthPixels * 0.6).toInt()
                        holder.quoteName?.setMaxWidth(maxWidthChat)
                        holder.quoteTime?.setMaxWidth(maxWidthChat)
                        holder.quotMsg?.setMaxWidth(maxWidthChat)
                        ViewUtils.setVisibility(View.GONE, holder.quoteImage)
                        ViewUtils.setVisibility(View.VISIBLE, holder.quotMsg)
                        // The text's member tags are converted first. Only its plain text reaches
                        // applyEmoticons, because toString() drops any spans.
                        val sequencebulider = TagMemberHelper.covertToTagMemberCharSequence(context, quoteMessage.getText().orEmpty(), quoteMessage.getTagMap(), adapter.groupId, adapter.enterpriseGroupAccount, null)
                        if (holder.quotMsg != null) {
                            holder.quotMsg?.setText(ChatMediaUtils.applyEmoticons(context, sequencebulider.toString(), false))
                        }
                    }
                    "@location?" -> {
                        ViewUtils.setVisibility(View.VISIBLE, holder.quoteImage)
                        holder.quotMsg?.setText(context.getString(R.string.locationMessage))
                        val bm_quote = adapter.getPhotoBitmap(quoteTxId)
                        if (bm_quote != null && !bm_quote.isRecycled == true) {
                            holder.quoteImage?.setImageBitmap(bm_quote)
                        } else {
                            holder.quoteImage?.setImageResource(R.drawable.map_default)
                            postLocationDecodeRequest(context, adapter, quoteTxId, imageDecodeCompleteListener, holder)
                        }
                    }
                    "@oriimage?" -> {
                        ViewUtils.setVisibility(View.VISIBLE, holder.quoteImage)
                        holder.quotMsg?.setText(context.getString(if (binaryField.isSecurity) R.string.water_mark else R.string.original))
                        val decodeResult = adapter.getOriginalPhotoDecodeResult(quoteTxId)
                        if (decodeResult != null) {
                            showOriginalPhoto(holder.quoteImage, decodeResult)
                        } else {
                            holder.quoteImage?.setImageResource(R.drawable.pic_default)
                            postOriginalPhotoDecodeRequest(context, adapter, quoteTxId, mediaField.iconUrl, mediaField.fileName, binaryField.isSecurity, originalPhotoDecodeCompleteListener, holder)
                        }
                    }
                    "@image?" -> {
                        ViewUtils.setVisibility(View.VISIBLE, holder.quoteImage)
                        holder.quotMsg?.setText(context.getString(R.string.image))
                        var bm_quote = adapter.getPhotoBitmap(quoteTxId)
                        if (bm_quote != null && !bm_quote.isRecycled == true) {
                            holder.quoteImage?.setImageBitmap(bm_quote)
                        } else {
                            holder.quoteImage?.setImageResource(R.drawable.pic_default)
                            postPhotoDecodeRequest(context, adapter, quoteTxId, mediaField.fileName, imageDecodeCompleteListener, holder)
                        }
                    }
                    "@video?" -> {
                        ViewUtils.setVisibility(View.VISIBLE, holder.quoteImage)
                        holder.quotMsg?.setText(context.getString(R.string.videoMessage))
                        val block = adapter.getPhotoBitmap(quoteTxId)
                        if (block != null && !block.isRecycled()) {
                            holder.quoteImage?.setImageBitmap(block)
                        } else {
                            holder.quoteImage?.setImageResource(R.drawable.video_default)
                            postVideoDecodeRequest(context, adapter, quoteTxId, mediaField.iconUrl, imageDecodeCompleteListener, holder)
                        }
                    }
                    "@audio?" -> {
                        ViewUtils.setVisibility(View.VISIBLE, holder.quoteImage)
                        holder.quotMsg?.setText(context.getString(R.string.audioMessage))
                        holder.quoteImage?.setImageResource(R.drawable.icon_quote_voice)
                    }
                    "@file?" -> {
                        // A middle ellipsis keeps both the start and the end of a long file name
                        // visible.
                        holder.quotMsg?.setEllipsize(android.text.TextUtils.TruncateAt.MIDDLE)
                        ViewUtils.setVisibility(View.VISIBLE, holder.quoteImage)
                        holder.quotMsg?.setText(mediaField.fileName)
                        holder.quoteImage?.setImageResource(R.drawable.icon_quote_file)
                    }
                    "@qnr?" -> {
                        ViewUtils.setVisibility(View.GONE, holder.quoteImage)
                        ViewUtils.setVisibility(View.GONE, holder.quotationIcon)
                        val maxWidthQnr = (metrics.widthPixels * 0.6).toInt()
                        holder.quoteName?.setMaxWidth(maxWidthQnr)
                        holder.quoteTime?.setMaxWidth(maxWidthQnr)
                        holder.quotMsg?.setMaxWidth(maxWidthQnr)
                        holder.quotMsg?.setMaxLines(3)
                        holder.quotMsg?.setSingleLine(false)
                        // The text is parsed into a QnrObject. The preview then takes one of three
                        // layouts, checked in order: a red label when getCritical returns "10",
                        // else a primary-colored bracketed title, else the message alone.
                        val qd = QnrObject.parseQnrObjectFromText(quoteMessage.getText())
                        val message = qd.getMsgText()
                        val title = qd.getTitle()
                        if ("10" == qd.getCritical()) {
                            val critialText = context.getString(R.string.critical_emergency)
                            val quotMsgText = critialText + "\n" + message
                            // The label starts at index 0, which is where the span below begins.
                            val sb = SpannableString(quotMsgText)
                            sb.setSpan(ForegroundColorSpan(Color.RED), 0, critialText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            holder.quotMsg?.setText(sb)
                        } else if (!android.text.TextUtils.isEmpty(title)) {
                            // Example: title Vote gives "[Vote]\n" plus the message, and the color
                            // span covers indices 0 to 6, the bracketed title only.
                            val _title = "[" + title + "]"
                            val quotMsgText = _title + "\n" + message
                            val sb = SpannableString(quotMsgText)
                            val colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary)
                            sb.setSpan(ForegroundColorSpan(colorPrimary), 0, _title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            holder.quotMsg?.setText(sb)
                        } else {
                            holder.quotMsg?.setText(message)
                        }
                        // The text is one unit smaller than the adapter's font size, so 16 becomes
                        // 15; the float overload sets the size in sp.
                        holder.quotMsg?.setTextSize((adapter.fontSize - 1).toFloat())
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Static so both handleQuoteMsg and the decode listener can call it without an instance.
     */
    companion object {
        /**
         * A decoded bitmap takes priority. Without one, the raw data is opened as a GIF and its
         * current frame is shown as a still image. With neither, the placeholder is shown.
         */
        fun showOriginalPhoto(imageView: ImageView?, decodeResult: OriginalPhotoDecodeResult) {
            val mBitmap = decodeResult.bitmap
            if (mBitmap != null) {
                if (imageView != null) {
                    imageView.setImageBitmap(mBitmap)
                }
            } else {
                val mData = decodeResult.data
                if (mData != null) {
                    var gifDrawable: GifDrawable? = null
                    try {
                        gifDrawable = GifDrawable(mData)
                        if (imageView != null) {
                            imageView.setImageBitmap(gifDrawable.currentFrame)
                        }
                    } catch (e: IOException) {
                        imageView?.setImageResource(R.drawable.pic_default)
                    } finally {
                        if (gifDrawable != null && !gifDrawable.isRecycled) {
                            gifDrawable.recycle()
                        }
                    }
                } else {
                    imageView?.setImageResource(R.drawable.pic_default)
                }
            }
        }
    }

  
    /**
     * Applies an original-photo decode result only when the holder still shows the quote the
     * request was made for and a result exists; a recycled holder is left alone.
     */
    private val originalPhotoDecodeCompleteListener = object : ChatRoomAdapter.OnOriginalPhotoDecodeCompleteListener {
        override fun onComplete(context: Context, adapter: ChatRoomAdapter, r: OriginalPhotoDecodeRequest) {
            val tag = r.mHolder as QuoteHolder
            val currentQuoteMsgTxId = tag.quoteMsgTxId
            val photoMsgTxId = r.mExtra
            val decodeResult = r.result
            if (currentQuoteMsgTxId == photoMsgTxId && decodeResult != null) {
                showOriginalPhoto(tag.quoteImage, decodeResult)
            }
        }
    }

    /**
     * Shared callback for location, image, video and sticker decodes. It casts the request to
     * PhotoDecodeRequest and its extra to String. It sets the bitmap only when the holder's
     * quoteMsgTxId still matches that extra and the result is non-null, so a stale or failed
     * decode changes nothing.
     */
    private val imageDecodeCompleteListener = object : ChatRoomAdapter.OnImageDecodeCompleteListener {
        override fun onComplete(context: Context, adapter: ChatRoomAdapter, r: DecodeRequest<*, Bitmap>) {
            val ptr = r as PhotoDecodeRequest
            val tag = ptr.mHolder as QuoteHolder
            val txId = ptr.mExtra as String
            val bm = ptr.result
            if (tag.quoteMsgTxId == txId) {
                if (bm != null) {
                    tag.quoteImage?.setImageBitmap(bm)
                }
            }
        }
    }
}
