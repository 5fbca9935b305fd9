/*
 * Provides the shared behaviour of chat room message view processors. It trims each message's
 * context menu and handles the chosen item. It binds the row widgets held in
 * ChatRoomViewHolderBase: date separator, unread line, multi-choice state, swipe-to-quote and
 * emoji reactions. initHolder must fill a holder before the handle* methods run, because they read
 * only those fields and skip any that are null. Image work runs in two steps: the
 * post*DecodeRequest methods queue a request carrying the holder and callback on the adapter, and
 * the post*ToView methods later place a decoded bitmap, GIF or link preview, sizing the view
 * through fitImageView. The isSupport* checks drive both the menu filter and multi-choice
 * selection, so changing one rule changes both.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.imageview.ShapeableImageView
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.LocationDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.OgpDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.OriginalPhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.PhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.VideoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.WatermarkDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenGraphProtocolInfo
import com.ixvinix.talrenor.ui.chatroom.component.vo.OriginalPhotoDecodeResult

import app.chat.Message2
import app.chat.image.MessageManager
import app.chatroom.listener2.ChatRoomTask
import util.TimeUtils
import app.util.AppUtils
import app.util.CommonUtils2

import ui.ViewUtils

import pl.droidsonroids.gif.GifDrawable

import java.io.IOException

import kotlin.math.max
import kotlin.math.min

/**
 * Declares no fields of its own; every member works only through the adapter, message, holder and
 * views passed in, and subclasses supply the rest of ViewProcessor.
 */
abstract class ViewProcessorBase : ViewProcessor {
    /**
     * Caches the row views common to every message layout; each may be null when a layout lacks
     * that id, which is why every handler checks before use. It is open so layout-specific holders
     * can add their own views.
     */
    open class ChatRoomViewHolderBase {
        var dateSeparator: TextView? = null
        var unReadLine: TextView? = null
        var checkBox: CheckBox? = null
        var contentLayout: SnatchRelativeLayout? = null
        var emojiReactionLayout: LinearLayout? = null
        var tvEmojiReaction: TextView? = null
        var sivShowContextMenu: ShapeableImageView? = null
        @JvmField var position: Int = 0
        @JvmField var txId: String? = null
    }

    /**
     * Starts from the full menu and only removes items. Removing an item that is already gone has
     * no effect, so forward, share and recall can each be dropped by several independent rules
     * without conflict.
     */
    override fun excludeMenuItem(
        context: Context,
        menu: Menu,
        msg: Message2,
        adapter: ChatRoomAdapter
    ) {
        // Read once here for the recall rule further down.
        val timeField = msg.getTimeField()


        if (!isSupportQuoteAction(adapter, msg)) {
            menu.removeItem(R.id.menu_quote)
        }

        // In an enterprise room with open share every item is kept; otherwise copy survives only
        // for @voip? messages, and select-and-copy, forward and share are always removed.
        if (adapter.isEnterpriseChatRoom) {
            if (adapter.isOpenShare()) {
            } else {
                if (msg.getType() != "@voip?") {
                    menu.removeItem(R.id.menu_copy)
                }
                menu.removeItem(R.id.menu_select_and_copy)
                menu.removeItem(R.id.menu_forward)
                menu.removeItem(R.id.menu_share)
            }
        }

        // Fan and manager rooms never offer forward or share, whatever the enterprise setting.
        if (adapter.isFansChatRoom || adapter.isManagerRoom()) {
            menu.removeItem(R.id.menu_forward)
            menu.removeItem(R.id.menu_share)
        }

        // Resend is kept only when all three hold: the status is @error?, the message manager has
        // no result for this txId, and the message has a client key. For example, an @error?
        // message with an empty client key loses resend.
        if ("@error?" != msg.getStatus() || MessageManager.getInstance()
                .hasMessageResult(msg.getTxId()) || TextUtils.isEmpty(msg.getClientKey())
        ) {
            menu.removeItem(R.id.menu_resend)

        }

        // The same check decides which rows stay selectable when multi-choice mode is opened for
        // deletion.
        if (!isSupportDeleteAction(adapter, msg)) {
            menu.removeItem(R.id.menu_delete)
        }

        // The same check decides which rows stay selectable when multi-choice mode is opened for
        // forwarding.
        if (!isSupportForwardAction(adapter, msg)) {
            menu.removeItem(R.id.menu_forward)
        }



        val chatRoom = adapter.chatRoom
        // Drops recall in rooms with a user id whose peer is special, a celebrity or a favorite,
        // or in an enterprise or celebrity room. A null chatRoom skips this rule.
        if (chatRoom != null && chatRoom.hasUserId() && (chatRoom.isSpecialUser() || chatRoom.isCelebrityUser() ||
                    chatRoom.isFavorite() || adapter.isEnterpriseChatRoom || chatRoom.isCelebrityRoom())
        ) {
            menu.removeItem(R.id.menu_recall)

        }

        // A blank send time means the message was never sent, so there is nothing to recall.
        if (AppUtils.isBlank(timeField.getSendTime())) {
            menu.removeItem(R.id.menu_recall)

        } else {
            try {
                val preference = AppPreferences.getInstance(context)
                // The limit comes from shared preferences with 10 as the default. A send time that
                // is not a number makes toLong throw, and the catch below then leaves recall in
                // place.
                val recallTimeLimit = preference.preferences
                    .getInt("RECALL_MESSAGE_LIMIT", 10)
                if (TimeUtils.isOverTimeLimit(
                        recallTimeLimit,
                        timeField.getSendTime().toLong()
                    )
                ) {
                    menu.removeItem(R.id.menu_recall)
                }
            } catch (ex: Exception) {
                // an unparsable send time keeps the recall item
            }
        }

        // Translate stays only for @chat? or @gchat? messages that are not stickers.
        if (("@chat?" == msg.getType() || "@gchat?" == msg.getType()) &&
            !msg.getBinaryField().isSticker
        ) {

        } else {
            menu.removeItem(R.id.menu_translate)

        }

        // Download is offered only for @file? messages.
        if ("@file?" != msg.getType()) {
            menu.removeItem(R.id.menu_download)

        }

    }

    /**
     * Shows the reaction row with the first five reaction keys joined by spaces, plus a count of
     * the rest. For example, with 7 keys the text is the five keys followed by " +2". The row is
     * hidden first so a recycled view does not keep the previous message's reactions.
     */
    fun handleEmojiReaction(
        adapter: ChatRoomAdapter,
        msg: Message2,
        holder: ChatRoomViewHolderBase
    ) {
        holder.emojiReactionLayout?.visibility = View.GONE
        val isTagHolderEmpty = msg.tagHolder.map.isEmpty()
        if (isTagHolderEmpty.not()) {
            holder.emojiReactionLayout?.visibility = View.VISIBLE

            // The tag carries the txId, so the single listener shared by the adapter can tell
            // which message was tapped.
            holder.tvEmojiReaction?.tag = msg.txId
            holder.tvEmojiReaction?.text = msg.tagHolder.map
                .keys
                .take(5)
                .joinToString(" ")
                .let {
                    val surplus = msg.tagHolder.map.size - 5
                    if (surplus > 0) {
                        "$it +$surplus"
                    } else {
                        it
                    }
                }
            holder.tvEmojiReaction?.setOnClickListener(adapter.mOpenEmojiReactionListListener)

            // Once the adapter's reaction time limit has passed, the add-reaction button is
            // hidden. A missing or non-numeric send time is passed in as 0.
            if (TimeUtils.isOverTimeLimit(
                    adapter.emojiReactionLimit,
                    msg.timeField.sendTime.toLongOrNull() ?: 0L
                )
            ) {
                holder.sivShowContextMenu?.visibility = View.GONE
                return
            }
            holder.sivShowContextMenu?.visibility = View.VISIBLE

            holder.sivShowContextMenu?.tag = msg.txId
            holder.sivShowContextMenu?.setOnClickListener(adapter.mOpenContextMenuWithEmojiClickListener)
        }
    }

    /**
     * Both parts run on every bind, so a recycled row is reset when the mode ends. In the mode,
     * touch snatching is on. A message that passes the action check for the current choice type
     * gets full alpha, the shared select listener and itself as tag. One that fails is dimmed to
     * half alpha, made unclickable and given a null tag.
     */
    fun handleMultiChoiceMode(
        context: Context, adapter: ChatRoomAdapter, holder: ChatRoomViewHolderBase,
        msg: Message2, position: Int
    ) {
        if (holder.contentLayout != null) {
            if (adapter.isMultiChoiceMode) {
                holder.contentLayout?.setTouchSnatch(true)
                // choice type 2 selects messages to forward, otherwise to delete
                if (adapter.choiceType == 2) {
                    if (isSupportForwardAction(adapter, msg)) {
                        holder.contentLayout?.alpha = 1.0f
                        holder.contentLayout?.setOnClickListener(adapter.mOnItemSelectClickListener)
                        holder.contentLayout?.setTag(msg)
                        holder.contentLayout?.setClickable(true)
                    } else {
                        holder.contentLayout?.alpha = 0.5f
                        holder.contentLayout?.setOnClickListener(null)
                        holder.contentLayout?.setTag(null)
                        holder.contentLayout?.setClickable(false)

                    }
                } else {
                    if (isSupportDeleteAction(adapter, msg)) {
                        holder.contentLayout?.setOnClickListener(adapter.mOnItemSelectClickListener)
                        holder.contentLayout?.alpha = 1.0f
                        holder.contentLayout?.setTag(msg)
                        holder.contentLayout?.setClickable(true)
                    } else {
                        holder.contentLayout?.alpha = 0.5f
                        holder.contentLayout?.setOnClickListener(null)
                        holder.contentLayout?.setTag(null)
                        holder.contentLayout?.setClickable(false)
                    }
                }
            } else {
                // Leaving the mode clears the listener, tag, clickability and touch snatching;
                // alpha is written only when it differs from 1.
                if (holder.contentLayout?.alpha != 1.0f) {
                    holder.contentLayout?.alpha = 1.0f
                }
                holder.contentLayout?.setOnClickListener(null)
                holder.contentLayout?.setTag(null)
                holder.contentLayout?.setClickable(false)
                holder.contentLayout?.setTouchSnatch(false)
            }
        }

        if (holder.checkBox != null) {
            if (adapter.isMultiChoiceMode) {
                holder.checkBox?.setVisibility(View.VISIBLE)
                // The check box is changed only when it disagrees with the adapter's selection, so
                // the adapter stays the source of truth.
                if (!holder.checkBox?.isChecked!! && adapter.isSelected(msg)
                ) {
                    holder.checkBox?.setChecked(true)
                } else if (holder.checkBox?.isChecked!! && !adapter.isSelected(msg)
                ) {
                    holder.checkBox?.setChecked(false)
                }
            } else {
                holder.checkBox?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * A new listener is set on each bind so it captures this row's current message. Opening the
     * swipe posts a ChatRoomTask to the swipe layout's message queue instead of running it inside
     * the callback. Swipe is enabled only outside multi-choice mode and only when the message can
     * be quoted.
     */
    fun handleSwipeQuoteItem(adapter: ChatRoomAdapter, swipeLayout: SwipeLayout?, msg: Message2) {
        if (null != swipeLayout) {
            swipeLayout.setOnActionsListener(object : SwipeLayout.SwipeActionsListener {
                override fun onOpen(direction: Int, isContinuous: Boolean) {
                    swipeLayout.post(ChatRoomTask(adapter, swipeLayout, msg))
                }

                override fun onClose() {
                }
            })
        }
        swipeLayout?.setEnabledSwipe(!adapter.isMultiChoiceMode && isSupportQuoteAction(adapter, msg))
    }

    fun handleTimeSeparator(
        context: Context, adapter: ChatRoomAdapter, holder: ChatRoomViewHolderBase,
        msg: Message2, position: Int
    ) {
        val timeField = msg.getTimeField()
        if (holder.dateSeparator == null) {
            return
        }
        if (position == 0) {
            val dateTime: String =
                if (!AppUtils.isBlank(timeField.getSendTime())) timeField.getSendTime() else timeField.getFallbackTime()

            holder.dateSeparator?.visibility = View.VISIBLE
            holder.dateSeparator?.text = AppUtils.formatLastSeenStatus(
                context.getResources(), dateTime, 4, 1
            )

        } else {
            if ("@error?" == msg.getStatus()) {
                ViewUtils.setVisibility(View.GONE, holder.dateSeparator)
                return
            }

            // position - 1 is valid here because position 0 took the other branch; the adapter's
            // items are cast to Message2.
            val preMsg = adapter.getItem(position - 1) as Message2
            val preTimeField = preMsg.getTimeField()
            val dateTime: String =
                if (!AppUtils.isBlank(timeField.getSendTime())) timeField.getSendTime() else timeField.getFallbackTime()
            val preDateTime: String =
                if (!AppUtils.isBlank(preTimeField.getSendTime())) preTimeField.getSendTime() else preTimeField.getFallbackTime()

            if (TimeUtils.isSameDay(dateTime, preDateTime)) {
                ViewUtils.setVisibility(View.GONE, holder.dateSeparator)

            } else {
                holder.dateSeparator?.visibility = View.VISIBLE
                holder.dateSeparator?.text = AppUtils.formatLastSeenStatus(
                    context.getResources(), dateTime, 4, 1
                )
            }
        }
    }

    /**
     * Shows the unread divider only on the row the adapter marks for this txId. A null message
     * leaves the divider as it was.
     */
    fun handleUnreadLayout(
        context: Context, adapter: ChatRoomAdapter, holder: ChatRoomViewHolderBase,
        msg: Message2?, position: Int
    ) {
        if (msg != null) {
            if (adapter.isShowUnreadBar(msg.getTxId())) {
                if (holder.unReadLine != null) {
                    holder.unReadLine?.visibility = View.VISIBLE
                }
            } else {
                if (holder.unReadLine != null) {
                    holder.unReadLine?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * findViewById returns null for an id the layout lacks, and the nullable casts keep that null
     * instead of throwing. This is what lets the handlers skip widgets a layout does not have.
     */
    fun initHolder(convertView: View, holder: ChatRoomViewHolderBase) {
        holder.dateSeparator = convertView.findViewById<View?>(R.id.dateSeparator) as TextView?
        holder.checkBox = convertView.findViewById<View?>(R.id.checkbox) as CheckBox?
        holder.unReadLine = convertView.findViewById<View?>(R.id.unReadLine) as TextView?
        holder.contentLayout = convertView.findViewById<View?>(R.id.contentLayout) as SnatchRelativeLayout?
        holder.emojiReactionLayout = convertView.findViewById<LinearLayout?>(R.id.emojiReactionLayout)
        holder.tvEmojiReaction = convertView.findViewById<TextView?>(R.id.tvEmojiReaction)
        holder.sivShowContextMenu = convertView.findViewById<ShapeableImageView?>(R.id.sivShowContextMenu)
    }

    override fun isSupportDeleteAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return if (AppUtils.isBlank(msg.getTimeField().getSendTime())) {
            // not sent
            true
        } else if ("@qnr?" == msg.type) {
            false
        } else {
            TextUtils.isEmpty(msg.qnrMessageId)
        }
    }

    /**
     * Depends only on the room: an enterprise room allows forwarding only with open share on, and
     * every other room allows it.
     */
    override fun isSupportForwardAction(
        adapter: ChatRoomAdapter,
        msg: Message2
    ): Boolean {
        return if (adapter.isEnterpriseChatRoom) {
            adapter.isOpenShare()
        } else {
            true
        }
    }

    override fun isSupportQuoteAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        val chatRoom = adapter.chatRoom ?: return false

        // This room test matches the recall rule in excludeMenuItem except that it does not check
        // isSpecialUser.
        if (chatRoom.hasUserId() && (chatRoom.isCelebrityUser() ||
                    chatRoom.isFavorite() || adapter.isEnterpriseChatRoom || chatRoom.isCelebrityRoom())
        ) {
            return false
        } else if ("@sent?" != msg.getStatus() && "@read?" != msg.getStatus()) {
            return false
        } else if ("@chat?" == msg.getType() || "@gchat?" == msg.getType() ||
            "@image?" == msg.getType() || "@location?" == msg.getType() ||
            "@audio?" == msg.getType() || "@file?" == msg.getType() ||
            "@video?" == msg.getType() || "@oriimage?" == msg.getType()
        ) {
            return true
        }
        return false
    }

    /**
     * Maps the chosen menu id to an adapter action. Every path returns true, including download
     * and any unknown id, so the selection counts as handled.
     */
    override fun onContextItemSelected(
        adapter: ChatRoomAdapter, targetView: View, msg: Message2, menuItemId: Int
    ): Boolean {
        val txId = msg.getTxId()
        if (menuItemId == R.id.menu_delete) {
            // 1: select messages to delete
            adapter.openMultiChoiceMode(1, msg)
            return true

        } else if (menuItemId == R.id.menu_copy) {
            adapter.copyText(msg)
            return true

        } else if (menuItemId == R.id.menu_select_and_copy) {
            adapter.selectAndCopy(msg, targetView)
            return true

        } else if (menuItemId == R.id.menu_share) {
            adapter.shareContent(txId!!)
            return true

        } else if (menuItemId == R.id.menu_redial) {
            adapter.reDial(txId!!)
            return true

        } else if (menuItemId == R.id.menu_redial_video_call) {
            adapter.reDialVideoCall()
            return true

        } else if (menuItemId == R.id.menu_forward) {
            // 2: select messages to forward
            adapter.openMultiChoiceMode(2, msg)
            return true

        } else if (menuItemId == R.id.menu_download_recommend) {
            adapter.recommendOrDownloadSticker(txId!!)
            return true

        } else if (menuItemId == R.id.menu_quote) {
            adapter.quote(msg)
            return true

        } else if (menuItemId == R.id.menu_resend) {
            adapter.reSend(txId!!)
            return true

        } else if (menuItemId == R.id.menu_recall) {
            adapter.reCall(txId!!)
            return true

        } else if (menuItemId == R.id.menu_send_read) {
            // The txId is sent with a comma appended, and the room id is null when the adapter has
            // no chat room.
            MessageManager.getInstance().sendRoomRead(
                adapter.mContext, adapter.chatRoom?.getId(), txId + ","
            )
            return true

        } else if (menuItemId == R.id.menu_translate) {
            adapter.translate(msg.text)
            return true

        } else if (menuItemId == R.id.menu_download) {
            adapter.saveFileToExternal(txId!!)
        }

        return true
    }

    /**
     * Sizes the view with fitImageView from the bitmap's edges after CommonUtils2.dpToPx, then
     * sets the bitmap, so the layout params are in place before the image is shown.
     */
    fun postBitmapToImageView(
        context: Context, view: ImageView, rootLayout: RelativeLayout?,
        icon: Bitmap, isMatchParentWidth: Boolean, isFromMe: Boolean
    ) {
        val width = CommonUtils2.dpToPx(context, icon.width.toFloat()).toInt()
        val height = CommonUtils2.dpToPx(context, icon.height.toFloat()).toInt()
        fitImageView(context, view, rootLayout, width, height, isMatchParentWidth, isFromMe)
        view.setImageBitmap(icon)
    }

    /**
     * Sizes the view from the converted bitmap edges. If the longer edge exceeds targetSize, both
     * edges are scaled by targetSize over that edge; for example, 600x300 with targetSize 400 uses
     * 400/600 and becomes 400x200. A null bitmap leaves the view untouched.
     */
    fun postBitmapToView(context: Context, view: ImageView, icon: Bitmap?, targetSize: Int) {
        if (null == icon) return


        var width = CommonUtils2.dpToPx(context, icon.width.toFloat()).toInt()
        var height = CommonUtils2.dpToPx(context, icon.height.toFloat()).toInt()
        val longEdge = if (width > height) width else height
        val lp = view.getLayoutParams()


        lp.width = width
        lp.height = height

        if (longEdge > targetSize) {
            val newSize = IntArray(2)
            val maxEdge = if (width > height) width else height
            val scale = targetSize.toFloat() / maxEdge
            newSize[0] = (width * scale).toInt()
            newSize[1] = (height * scale).toInt()
            width = newSize[0]
            height = newSize[1]
            lp.width = width
            lp.height = height
        }

        view.layoutParams = lp
        val iconDrawable: SecureBitmapDrawable = SecureBitmapDrawable(context.resources, icon)
        view.setImageDrawable(iconDrawable)
    }

    /**
     * Does no decoding here; it queues a request on the adapter that carries the callback, the
     * holder and the txId as mExtra. An empty txId queues nothing.
     */
    fun postLocationDecodeRequest(
        context: Context,
        adapter: ChatRoomAdapter,
        txId: String?,
        callback: ChatRoomAdapter.OnImageDecodeCompleteListener,
        holder: ChatRoomViewHolderBase
    ) {
        if (TextUtils.isEmpty(txId)) return
        val request = LocationDecodeRequest(context, adapter)
        request.mCallback = callback
        request.mHolder = holder
        request.mExtra = txId
        adapter.addDecodeRequest(request)
    }

    /**
     * Needs both txId and url. It also records the room id, which is null when the adapter has no
     * chat room.
     */
    fun postOgpDecodeRequest(
        context: Context,
        adapter: ChatRoomAdapter,
        txId: String?,
        url: String?,
        callback: ChatRoomAdapter.OnOgpDecodeCompleteListener,
        holder: ChatRoomViewHolderBase
    ) {
        if (TextUtils.isEmpty(txId) || TextUtils.isEmpty(url)) return
        val request = OgpDecodeRequest(context, adapter)
        request.mExtra = txId
        request.chatRoomId = adapter.chatRoom?.getId()
        request.url = url
        request.mHolder = holder
        request.mCallback = callback
        adapter.addDecodeRequest(request)
    }

    /**
     * Fills a link preview: tapping the layout goes to the adapter's browser listener, with
     * info.url as the tag. The image shows only when a bitmap exists, and the text prefers the
     * title over the description. A null info hides the whole layout.
     */
    fun postOgpInfoToView(
        context: Context, adapter: ChatRoomAdapter, info: OpenGraphProtocolInfo?,
        layout: LinearLayout?, imageView: ShapeableImageView?, textView: TextView?
    ) {
        if (info != null) {
            layout?.setOnClickListener(adapter.mOpenBrowserListener)
            layout?.tag = info.url
            layout?.visibility = View.VISIBLE

            val bitmap = info.bitmap
            if (bitmap != null) {
                imageView?.setImageDrawable(
                    SecureBitmapDrawable(context.resources, bitmap)
                )
                imageView?.visibility = View.VISIBLE
            } else {
                imageView?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(info.title)) {
                textView?.visibility = View.VISIBLE
                textView?.text = info.title
            } else if (!TextUtils.isEmpty(info.description)) {
                textView?.visibility = View.VISIBLE
                textView?.text = info.description
            } else {
                textView?.visibility = View.GONE
            }

            // The layout is hidden only when both views exist and both are GONE; if either view is
            // null, the layout stays visible.
            if (imageView != null && imageView.visibility == View.GONE &&
                textView != null && textView.visibility == View.GONE
            ) {
                layout?.visibility = View.GONE

            }
        } else {
            layout?.visibility = View.GONE
        }
    }

    /**
     * Like the other request helpers, but also passes the icon URL, file name and security flag on
     * to the decoder.
     */
    fun postOriginalPhotoDecodeRequest(
        context: Context, adapter: ChatRoomAdapter, txId: String?, iconUrl: String?,
        filename: String?, isSecurity: Boolean, callback: ChatRoomAdapter.OnOriginalPhotoDecodeCompleteListener,
        holder: ChatRoomViewHolderBase
    ) {
        if (TextUtils.isEmpty(txId)) return
        val request = OriginalPhotoDecodeRequest(context, adapter)
        request.mCallback = callback
        request.mHolder = holder
        request.mExtra = txId
        request.iconUrl = iconUrl
        request.fileName = filename
        request.isSecurity = isSecurity
        adapter.addDecodeRequest(request)
    }

    /**
     * Accepts either a ready bitmap or raw data, which is decoded as a GIF. With a null result, or
     * neither bitmap nor data, it returns without touching any view. The label reads gif for a
     * GIF, otherwise water_mark when isSecurity is set, else original.
     */
    fun postOriginalPhotoToView(
        context: Context, view: ShapeableImageView, imageRootLayout: RelativeLayout?,
        textView: TextView?, isSecurity: Boolean, result: OriginalPhotoDecodeResult?,
        isAutoPlayGif: Boolean, isMatchParentWidth: Boolean, isFromMe: Boolean
    ) {
        if (result == null || (result.bitmap == null && result.data == null)) return

        var drawable: Drawable? = null
        var width = 0
        var height = 0
        if (result.bitmap != null) {
            drawable = SecureBitmapDrawable(context.resources, result.bitmap)
            width = result.bitmap.width
            height = result.bitmap.height
        } else {
            var gifDrawable: GifDrawable? = null
            var error: IOException? = null
            // If the GIF cannot be built, drawable stays null and width and height stay 0; the
            // view is then cleared and gets the non-GIF label.
            try {
                gifDrawable = GifDrawable(result.data)

            } catch (e: IOException) {
                error = e
            }

            if (error == null && gifDrawable != null) {
                try {
                    // If reading the current frame throws, the GIF is still used as the drawable,
                    // with width and height left at 0.
                    width = gifDrawable.currentFrame.width
                    height = gifDrawable.currentFrame.height
                    drawable = gifDrawable
                } catch (e: IOException) {
                    error = e
                    drawable = gifDrawable
                }
            }
        }
        textView?.visibility = View.VISIBLE
        if (drawable is GifDrawable) {
            textView?.text = context.getString(R.string.gif)
            // With auto-play off the GIF is stopped, so it shows a still frame.
            if (!isAutoPlayGif) {
                (drawable).stop()
            }
        } else {
            if (isSecurity) {
                textView?.text = context.getString(R.string.water_mark)
            } else {
                textView?.text = context.getString(R.string.original)
            }
        }

        fitImageView(context, view, imageRootLayout, CommonUtils2.dpToPx(context, width.toFloat())
            .toInt(), CommonUtils2.dpToPx(
            context, height.toFloat()
        ).toInt(), isMatchParentWidth, isFromMe
        )

        view.setImageDrawable(drawable)
    }

    /**
     * Carries the file name to the decoder; an empty txId queues nothing.
     */
    fun postPhotoDecodeRequest(
        context: Context, adapter: ChatRoomAdapter, txId: String?, filename: String?,
        callback: ChatRoomAdapter.OnImageDecodeCompleteListener, holder: ChatRoomViewHolderBase
    ) {
        if (TextUtils.isEmpty(txId)) return
        val request = PhotoDecodeRequest(context, adapter)
        request.mCallback = callback
        request.mHolder = holder
        request.mExtra = txId
        request.filename = filename
        adapter.addDecodeRequest(request)
    }

    /**
     * Carries the icon URL to the decoder; an empty txId queues nothing.
     */
    fun postVideoDecodeRequest(
        context: Context, adapter: ChatRoomAdapter, txId: String?, iconUrl: String?,
        callback: ChatRoomAdapter.OnImageDecodeCompleteListener, holder: ChatRoomViewHolderBase
    ) {
        if (TextUtils.isEmpty(txId)) return
        val request = VideoDecodeRequest(context, adapter)
        request.mCallback = callback
        request.mHolder = holder
        request.mExtra = txId
        request.iconUrl = iconUrl
        adapter.addDecodeRequest(request)
    }

    /**
     * Keyed by user id instead of txId, so mExtra holds the user id, and an empty one queues
     * nothing.
     */
    fun postWatermarkDecodeRequest(
        context: Context, adapter: ChatRoomAdapter, userId: String?,
        callback: ChatRoomAdapter.OnImageDecodeCompleteListener, holder: ChatRoomViewHolderBase
    ) {
        if (TextUtils.isEmpty(userId)) return
        val request = WatermarkDecodeRequest(context, adapter)
        request.mCallback = callback
        request.mHolder = holder
        request.mExtra = userId
        adapter.addDecodeRequest(request)
    }

    /**
     * Uses image_item_size for both edges, so the placeholder enters fitImageView as a square.
     * With equal edges, the portrait branch and portrait minimums apply.
     */
    fun setDefaultImagePhoto(
        context: Context, view: ImageView, rootLayout: RelativeLayout?, resId: Int,
        isMatchParentWidth: Boolean, isFromMe: Boolean
    ) {
        val width: Int =
            context.getResources().getDimensionPixelSize(R.dimen.image_item_size)
        val height: Int =
            context.getResources().getDimensionPixelSize(R.dimen.image_item_size)
        fitImageView(context, view, rootLayout, width, height, isMatchParentWidth, isFromMe)
        view.setImageResource(resId)
    }

    /**
     * The helper lives in the companion and is private, so only members of this class call it.
     */
    companion object {

        /**
         * Sizes the image within fractions of the screen width. On a 1080 px wide screen, maxWidth
         * is 799 for own messages and 691 for others, and maxHeight is 691. minSize is 540 for
         * landscape images and 216 for portrait ones; minHeight is the reverse. For example,
         * 400x200 gives a width of max(400,540)=540, capped at 799. The height is then
         * 200/400*540=270, which is within 216..691.
         */
        private fun fitImageView(
            context: Context, view: ImageView, layout: RelativeLayout?, originalWidth: Int,
            originalHeight: Int, isMatchParentWidth: Boolean, isFromMe: Boolean
        ) {
            // Every limit is a fraction of the screen width in pixels, maxHeight included, so the
            // sizes scale with device width but not with its height.
            val dm: DisplayMetrics = context.getResources().getDisplayMetrics()
            val maxWidth = (if (isFromMe) dm.widthPixels * 0.74f else dm.widthPixels * 0.64f).toInt()
            val maxHeight = (dm.widthPixels * 0.64f).toInt()
            val minSize =
                if (originalWidth > originalHeight) (dm.widthPixels * 0.5f).toInt() else (dm.widthPixels * 0.2f).toInt()
            val minHeight =
                if (originalWidth > originalHeight) (dm.widthPixels * 0.2f).toInt() else (dm.widthPixels * 0.5f).toInt()

            view.maxWidth = maxWidth
            view.maxHeight = maxHeight

            var lp = view.layoutParams
            val layoutParams = layout?.layoutParams

            // Match-parent mode fills the row width and takes the height as the aspect ratio times
            // maxWidth. That height is then clamped below by minSize and above by maxHeight. On a
            // 1080 px screen, a 400x200 own image gives 200/400*799 = 399, which is below minSize
            // 540, so the height becomes 540.
            if (isMatchParentWidth) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ((originalHeight.toFloat()) / originalWidth * maxWidth).toInt()

                if (lp.height < minSize) {
                    lp.height = minSize
                } else {
                    lp.height = min(lp.height.toDouble(), maxHeight.toDouble()).toInt()
                }
                layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                if (originalWidth > originalHeight) {
                    lp.width = min(
                        max(originalWidth, minSize).toDouble(), maxWidth.toDouble()
                    ).toInt()

                    // The height follows the clamped width, so the aspect ratio holds unless
                    // minHeight or maxHeight cuts in.
                    lp.height = ((originalHeight.toFloat()) / originalWidth * lp.width).toInt()
                    if (lp.height < minHeight) {
                        lp.height = minHeight
                    } else {
                        lp.height = min(lp.height.toDouble(), maxHeight.toDouble()).toInt()
                    }
                } else {
                    // The portrait path mirrors the landscape one on height. On a 1080 px screen,
                    // a 200x400 image from someone else gets height min(max(400,540),691) = 540.
                    // Its width is 200/400*540 = 270, which lies between minSize 216 and maxWidth
                    // 691.
                    lp.height = min(
                        max(originalHeight, minHeight).toDouble(), maxHeight.toDouble()
                    ).toInt()

                    lp.width = ((originalWidth.toFloat()) / originalHeight * lp.height).toInt()
                    if (lp.width < minSize) {
                        lp.width = minSize
                    } else {
                        lp.width = min(lp.width.toDouble(), maxWidth.toDouble()).toInt()
                    }
                }
                // The wrapping layout wraps its content, so it takes the computed image size.
                layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            // lp is the view's own params object, changed in place, so requestLayout on both views
            // is what applies the new sizes.
            layout?.requestLayout()
            view.requestLayout()
        }
    }
}
