/*
 * Binds a gift message received from another member to a list row, reusing a recycled row and its
 * Holder when one is passed in. getView first runs the shared base handlers for the unread marker,
 * multi-choice, time separator, sender profile and emoji reactions, and then wires the gift icon.
 * The code returned by handleDownloadStatus picks the icon's click listener and, while its
 * animation is idle, the frame it rests on. excludeMenuItem trims the long-press menu after the
 * base class has made its own removals.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.ImageView
import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping

class GiftFromOther : ViewFromOtherBase() {

    /**
     * The base class removes its items first, and then copy, redial, download-recommend, forward,
     * share, quote and recall are dropped for every gift.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_forward)
        menu.removeItem(R.id.menu_share)
        menu.removeItem(R.id.menu_quote)
        menu.removeItem(R.id.menu_recall)
    }
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }
    override fun isSupportContextMenu(): Boolean {
        return true
    }
    override fun getView(context: Context,
                         convertView: View?,
                         adapter: ChatRoomAdapter,
                         msg: Message2,
                         position: Int): View? {
        var view = convertView
        var holder: Holder
        val txId = msg.txId
        // A null convertView means a fresh row: inflate the gift layout, fill a new Holder and
        // keep it in the view's tag. Otherwise the tag is cast back, so the recycled view must
        // have come from this processor.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(MessageMapping.typeToLayoutId(8), null)
            holder = Holder()
            initHolder(view, holder)
            initFromOtherDownloadableHolder(view, holder)
            holder.imageHimIconLetterLocation = view.findViewById(R.id.imageHimIconLetterLocation)
            view.tag = holder
        } else {
            holder = view.tag as Holder
        }
        // Position and txId are rewritten on every bind because a recycled Holder still carries
        // the previous row's values.
        holder.position = position
        holder.txId = txId
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)
        handleEmojiReaction(adapter, msg, holder)

        // Both tags carry txId so the adapter's shared click and long-click listeners can tell
        // which message the icon belongs to.
        holder.imageHimIconLetterLocation?.setTag(txId)
        holder.imageHimIconLetterLocation?.setTag(R.id.tag_long_click_id,txId)

        holder.imageHimIconLetterLocation?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)

        // Each branch sets the click listener itself, replacing whatever a recycled row had. The
        // isRunning check keeps an animation that is playing from being snapped to a fixed frame.
        val downloadResult = handleDownloadStatus(context, adapter, holder, msg, position)
        when (downloadResult) {
            1052689 -> {
                holder.imageHimIconLetterLocation?.setOnClickListener(adapter.mViewOthersGiftOnClickListener)
                // 動畫未播放時顯示第四格
                (holder.imageHimIconLetterLocation?.drawable as? AnimationDrawable)?.let {
                    if (!it.isRunning){
                        it.selectDrawable(3)
                    }
                }
            }
            1052690 -> {
                // A null listener means a tap on the icon does nothing in this state.
                holder.imageHimIconLetterLocation?.setOnClickListener(null)
                // 動畫未播放時顯示第一格
                (holder.imageHimIconLetterLocation?.drawable as? AnimationDrawable)?.let {
                    if (!it.isRunning){
                        it.selectDrawable(0)
                    }
                }
            }
            else -> {
                // Download
                holder.imageHimIconLetterLocation?.setOnClickListener(adapter.mDownloadAttachOnClickListener)
                // 動畫未播放時顯示第一格
                (holder.imageHimIconLetterLocation?.drawable as? AnimationDrawable)?.let {
                    if (!it.isRunning){
                        it.selectDrawable(0)
                    }
                }
            }
        }

        return view
    }

    /**
     * Adds the gift icon to the downloadable holder; it stays null if the layout has no such id,
     * hence the ?. on every use.
     */
    class Holder : FromOtherDownloadableHolder() {
        var imageHimIconLetterLocation: ImageView? = null
    }
}
