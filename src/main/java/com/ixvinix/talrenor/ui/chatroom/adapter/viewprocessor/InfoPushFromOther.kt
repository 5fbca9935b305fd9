/*
 * Renders an info-push chat message from another member as a list row. getView parses the message
 * text into an info-push object, fills a main box with text, an optional icon and an optional
 * link, and adds one sub-row for each item. Icons missing from the adapter's bitmap cache are
 * queued as asynchronous decode requests that carry this object as callback and the row's Holder.
 * onComplete uses the txId recorded on that Holder to ignore results for rows that now show
 * another message. The class also trims the context menu and turns off forwarding.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.talrenor.R
import com.talrenor.databinding.AdapterChatHistoryFromHimSubInfopushBinding
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.DecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.InfoPushDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.chatroom.component.vo.InfoPushItem
import com.ixvinix.talrenor.ui.chatroom.component.vo.InfoPushObject
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenLinkObject

import app.chat.Message2

import app.chat.notify.ChatMediaUtils as EmoticonUtils

import crypto.StringUtils

@StabilityInferred(parameters = 1)
class InfoPushFromOther : ViewFromOtherBase(), ChatRoomAdapter.OnImageDecodeCompleteListener {
    /**
     * super runs first, so these removals are added to whatever the base class already excluded.
     * This leaves copy, select-and-copy, both redial entries, download, share, forward, quote and
     * recall unavailable for this message type.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_share)
        menu.removeItem(R.id.menu_forward)
        menu.removeItem(R.id.menu_quote)
        menu.removeItem(R.id.menu_recall)
    }

    override fun isSupportContextMenu(): Boolean {
        return true
    }

    /**
     * msg.txId must be non-null, because the !! throws a NullPointerException otherwise. A
     * recycled convertView reuses the Holder stored in its tag, and only a null convertView causes
     * a new layout to be inflated.
     */
    override fun getView(context: Context,
                         convertView: View?,
                         adapter: ChatRoomAdapter,
                         msg: Message2,
                         position: Int): View? {
        var convertView = convertView
        var holder: Holder?
        val txId = msg.txId!!
        if (convertView == null) {
            // 18: info-push message type
            convertView = LayoutInflater.from(context).inflate(MessageMapping.typeToLayoutId(18), null)
            holder = Holder()
            initHolder(convertView!!, holder)
            holder.infoPushImage = convertView.findViewById(R.id.infoPushImage)
            holder.infoPushText = convertView.findViewById(R.id.infoPushText)
            holder.infoPushArea = convertView.findViewById(R.id.infoPushArea)
            holder.firstInfoPushDivider = convertView.findViewById(R.id.lineView)
            holder.firstViewText = convertView.findViewById(R.id.viewText)
            holder.optionLayout = convertView.findViewById(R.id.optionLayout)
            // subInfoLayouts starts empty here and is refilled on every bind below.
            holder.subInfoLayouts = ArrayList()
            convertView.tag = holder
        } else {
            holder = convertView.tag as Holder
        }
        // position and txId are rewritten on every bind, including recycled views. onComplete
        // relies on txId to tell whether a finished decode still belongs to this row.
        holder.position = position
        holder.txId = txId
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)
        // The box width is 65% of the screen width. For example, on a 1080 px wide screen it is
        // 702 px.
        val maxWidth = (context.resources.displayMetrics.widthPixels * 0.65).toInt()
        // When parsing yields null, nothing below runs and the view is returned after only the
        // shared handlers above.
        val infopushObject = InfoPushObject.parseTextToInfoPushObject(msg.text)
        if (infopushObject != null) {
            // A null or non-numeric infonum leaves the count at 1, and "3" gives 3. The count only
            // affects divider and footer visibility further down.
            var infoPushCount = 1
            try {
                val infonum = infopushObject.infonum
                if (infonum != null) {
                    infoPushCount = infonum.toInt()
                }
            } catch (e: NumberFormatException) {
                // not a number: treat as a single item
            }
            val itemView: View? = holder.infoPushArea
            val layoutParams = itemView?.layoutParams
            layoutParams?.width = maxWidth
            holder.infoPushArea?.layoutParams = layoutParams
            val boxTitle = infopushObject.boxlayout
            val boxText = infopushObject.text
            // An empty or null text is cleared explicitly so a recycled row does not keep its
            // previous text. The font size is applied only when there is text.
            if ((boxText == null) || (boxText.isEmpty())) {
                holder.infoPushText?.text = ""
            } else {
                holder.infoPushText?.text = EmoticonUtils.applyEmoticons(context, infopushObject.text, false)
                holder.infoPushText?.setTextSize(adapter.infoPushTextFontSize.toFloat())
            }
            val iconUrl = infopushObject.iconurl
            // Without an icon URL the image is reset to the placeholder and hidden.
            if ((iconUrl == null) || (iconUrl.isEmpty())) {
                holder.infoPushImage?.setImageResource(R.drawable.club_infopush_pic3)
                holder.infoPushImage?.visibility = View.GONE
            } else {
                holder.infoPushImage?.visibility = View.VISIBLE
                // The main icon's cache key is the bare txId. Sub-item icons use txId plus a
                // suffix, so the keys do not collide.
                val bitmapInCache = adapter.getPhotoBitmap(txId)
                if (null != bitmapInCache && !bitmapInCache.isRecycled) {
                    holder.infoPushImage?.setImageDrawable(SecureBitmapDrawable(context.resources, bitmapInCache))
                } else {
					// show loading image
					holder.infoPushImage?.setImageResource(R.drawable.club_infopush_pic3)
                    val url = infopushObject.iconurl ?: ""
                    // decode image from txId/url
                    if (txId.isNotEmpty() &&
                            url.isNotEmpty()) {
                        val request = InfoPushDecodeRequest(context, adapter)
                        request.mType = 0
                        request.mTxId = txId
                        request.mExtra = txId
                        request.mCallback = this
                        request.mHolder = holder
                        request.mUrl = url
                        adapter.addDecodeRequest(request)
                    }
                }
            }
            val infoUrl = infopushObject.infourl
            // The area's plain tag holds either an empty string or an OpenLinkObject. withToken
            // counts as true only for "1", and screenshotLock only for "Y".
            if ((infoUrl == null) || (infoUrl.isEmpty())) {
                holder.infoPushArea?.tag = ""
            } else {
                val so = OpenLinkObject(
                        infopushObject.infourl,
                        boxTitle,
                        msg.txId,
                        holder.himName?.text.toString(),
                        infopushObject.text,
                        "1" == infopushObject.withToken,
                        "Y" == infopushObject.screenshotLock,
                        false)
                holder.infoPushArea?.tag = so
            }
            // The divider and the footer text are both shown only when the count is 1 or less. For
            // example, infonum "2" hides both.
            holder.firstInfoPushDivider?.setVisibility(if (infoPushCount > 1) View.GONE else View.VISIBLE)
            holder.firstViewText?.setVisibility(if (infoPushCount <= 1) View.VISIBLE else View.GONE)
            holder.firstViewText?.setTextSize(adapter.infoPushBelowTextFontSize.toFloat())
            if (holder.infoPushArea != null) {
                // txId goes under tag_long_click_id, separate from the plain tag that holds the
                // link object.
                holder.infoPushArea?.setTag(R.id.tag_long_click_id, txId)
                holder.infoPushArea?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
                holder.infoPushArea?.setOnClickListener(adapter.mOpenLinkListener)
                holder.infoPushArea?.setBackgroundResource(adapter.fromHimBackground)
            }
            // Both the view list and the binding list are cleared before rebuilding. Otherwise a
            // rebound row would stack old and new sub-rows, and onComplete's index lookup would
            // hit stale bindings.
            holder.optionLayout?.removeAllViews()
            holder.subInfoLayouts.clear()
            // The parent is passed to inflate only for layout parameters. With attachToRoot false,
            // each sub-row is added to optionLayout instead.
            val infopushAreaLayout = holder.infoPushArea?.parent as? LinearLayout
            var index = 0
            for (i in infopushObject.items) {
                val item = i as InfoPushItem
                // index is incremented before use, so it is one-based. The first item gets index 1
                // and cache key txId_1.
                index++
                val subBinding = AdapterChatHistoryFromHimSubInfopushBinding.inflate(LayoutInflater.from(context), infopushAreaLayout, false)
                // A missing headline is cleared to an empty string, mirroring the main text
                // handling.
                if (item.headline.isNullOrEmpty()) {
                    subBinding.subInfoTitle.text = ""
                } else {
                    subBinding.subInfoTitle.text = EmoticonUtils.applyEmoticons(context, item.headline, false)
                }
                val subIconUrl = item.iconurl
                // Without an icon URL the sub-icon is reset to its placeholder and hidden.
                if ((subIconUrl == null) || (subIconUrl.isEmpty())) {
                    subBinding.subInfoIcon.setImageResource(R.drawable.club_infopush_pic4)
                    subBinding.subInfoIcon.visibility = View.GONE
                } else {
                    subBinding.subInfoIcon.visibility = View.VISIBLE
                    // With txId "abc", the second item looks up "abc_2".
                    val subBitmapInCache = adapter.getPhotoBitmap(txId + "_" + index)
                    if (null != subBitmapInCache && !subBitmapInCache.isRecycled) {
                        subBinding.subInfoIcon.setImageDrawable(SecureBitmapDrawable(context.resources, subBitmapInCache))
                    } else {
						// show loading image
						subBinding.subInfoIcon.setImageResource(R.drawable.club_infopush_pic4)
                        val subUrl = item.iconurl ?: ""
                        // decode image from txId/url
                        if (txId.isNotEmpty() &&
                                subUrl.isNotEmpty()) {
                            val request = InfoPushDecodeRequest(context, adapter)
                            // mType 1 with mSubTypeIndex identifies the sub-row. mExtra repeats
                            // the suffixed key, which still starts with txId.
                            request.mType = 1
                            request.mSubTypeIndex = index
                            request.mTxId = txId
                            request.mExtra = txId + "_" + index
                            request.mCallback = this
                            request.mHolder = holder
                            request.mUrl = subUrl
                            adapter.addDecodeRequest(request)
                        }
                    }
                }
                // The title is left-aligned next to a visible icon and centered when the icon is
                // hidden.
                subBinding.subInfoTitle.gravity = if (subBinding.subInfoIcon.visibility == View.VISIBLE)
                    Gravity.START else Gravity.CENTER
                val itemInfoUrl = item.infourl
                if ((itemInfoUrl == null) || (itemInfoUrl.isEmpty())) {
                    subBinding.root.tag = ""
                } else {
                    // The link object reuses the box title and the parent's token and screenshot
                    // flags, but takes the item's own URL and headline.
                    val so = OpenLinkObject(
                            item.infourl,
                            boxTitle,
                            msg.txId,
                            holder.himName?.text.toString(),
                            item.headline,
                            "1" == infopushObject.withToken,
                            "Y" == infopushObject.screenshotLock,
                            false)
                    subBinding.root.tag = so
                }
                // Every sub-row carries the same txId and listeners as the main area, so a long
                // press or tap on any sub-row behaves like one on the message.
                subBinding.root.setTag(R.id.tag_long_click_id, txId)
                subBinding.root.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
                subBinding.root.setOnClickListener(adapter.mOpenLinkListener)
                holder.optionLayout?.addView(subBinding.root)
                holder.subInfoLayouts.add(subBinding)
            }
        }
        return convertView
    }

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }

    /**
     * A null result is dropped. The prefix check compares the request's extra with the Holder's
     * current txId, so a bitmap decoded for a row that has since been rebound to another message
     * is not shown.
     */
    override fun onComplete(
            context: Context,
            adapter: ChatRoomAdapter,
            req: DecodeRequest<*, Bitmap>) {
        val rtnData = req as InfoPushDecodeRequest
        val extra = rtnData.mExtra as String
        val holder = rtnData.mHolder as Holder
        @Suppress("SENSELESS_COMPARISON")
        if (rtnData.result == null) {
            return
        }
        if (holder.txId != null &&
                StringUtils.startsWith(extra, holder.txId!!, false)) {
            if (rtnData.mType == 1) {
                // mSubTypeIndex is one-based, so 2 maps to list position 1. getOrNull skips the
                // update when the row now has fewer sub-items than the request expected.
                val ind = holder.subInfoLayouts.getOrNull(rtnData.mSubTypeIndex - 1)
                ind?.subInfoIcon?.setImageDrawable(SecureBitmapDrawable(context.resources, rtnData.result))
            } else {
                holder.infoPushImage?.setImageDrawable(SecureBitmapDrawable(context.resources, rtnData.result))
            }
        }
    }

    companion object

    /**
     * Holder caches the row's views so recycled rows skip repeated findViewById calls. It is also
     * handed to decode requests so onComplete can reach the right views.
     */
    class Holder : ViewFromOtherBase.FromOtherHolder() {
        var infoPushImage: ImageView? = null
        var infoPushText: TextView? = null
        var infoPushArea: LinearLayout? = null
        var firstInfoPushDivider: View? = null
        var firstViewText: TextView? = null
        var optionLayout: LinearLayout? = null
        /**
         * Bindings are kept in item order, one per item: position i holds the item whose index was
         * i + 1.
         */
        var subInfoLayouts: MutableList<AdapterChatHistoryFromHimSubInfopushBinding> = ArrayList()
    }
}
