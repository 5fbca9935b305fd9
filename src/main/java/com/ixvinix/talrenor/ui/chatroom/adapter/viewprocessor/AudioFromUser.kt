/*
 * Binds a chat row for an audio message sent by the current user, on top of the quote-aware base
 * for outgoing rows. getView inflates the row once and caches its views in a Holder stored as the
 * view tag. On each bind it fills the duration bubble and its background, syncs the right-hand
 * play animation with the AudioPlayer singleton, then runs the shared base handlers, including
 * upload and message status. Unlike the incoming row, a tap always plays the clip, and the bubble
 * width stays fixed at half the screen.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import app.audio.AudioPlayer
import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout

class AudioFromUser : QuoteUserBase() {

    override fun isSupportContextMenu(): Boolean {
        return true
    }

    /**
     * After the base exclusions this removes the copy, call, recommend and share actions; recall
     * and forward are left to the base, and nothing here depends on download state.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_share)
    }

    /**
     * This adds no condition of its own, so forwarding follows the base rule alone.
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return super.isSupportForwardAction(adapter, msg)
    }

    override fun getView(context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: Message2, position: Int): View {
        var convertView: View? = convertView

        val txId = msg.txId

        var holder: Holder
        // On first use this inflates the layout mapped from type 13, fills the base and uploadable
        // holder parts, looks up the audio views and keeps the holder as the tag.
        if (convertView == null) {
            val viewType = MessageMapping.typeToLayoutId(13)
            convertView = LayoutInflater.from(context).inflate(viewType, null)
            holder = Holder()
            initHolder(convertView!!, holder)
            initFromUserUploadableHolder(convertView, holder)
            holder.audioMeTxt = convertView.findViewById<View>(R.id.audioMeTxt) as TextView?
            holder.swipeLayout = convertView.findViewById<View>(R.id.swipeLayout) as SwipeLayout?
            holder.audioLayout = convertView.findViewById<View>(R.id.audioLayout) as LinearLayout?
            holder.quoteMe = convertView.findViewById<View>(R.id.quoteMe) as ViewStub?
            convertView.setTag(holder)
        } else {
            // A recycled row must have been built by this class, or the cast throws
            // ClassCastException.
            holder = convertView.tag as Holder
        }
        // These are refreshed on every bind since recycled holders keep the last row's values, and
        // holder.txId is what the highlight check compares.
        holder.position = position
        holder.txId = txId

        val MainLayoutWidth = (context.resources.displayMetrics.widthPixels * 0.5).toInt()
        if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))) {
            // Showing the ViewStub inflates it the first time, which findQuoteView relies on.
            holder.quoteMe?.visibility = View.VISIBLE
            findQuoteView(holder, convertView)
            handleQuoteMsg(context, adapter, holder, msg)
        } else {
            holder.quoteMe?.visibility = View.GONE
        }

        if (holder.audioMeTxt != null) {

            holder.audioMeTxt?.tag = txId
            holder.audioMeTxt?.setTag(R.id.tag_long_click_id, txId)

            // The width is capped at half the screen, for example 540 pixels on a 1080-pixel
            // display, and does not grow for longer clips.
            holder.audioMeTxt?.maxWidth = MainLayoutWidth

            if (msg.durationText == null) {
                msg.updateDurationText()
            }
            val durationText = msg.durationText

            holder.audioMeTxt?.text = durationText

            // A tap always plays here, with no download-status check as on incoming rows.
            holder.audioMeTxt?.setOnClickListener(adapter.mPlayAudioOnClickListener)
            holder.audioMeTxt?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
            holder.audioMeTxt?.setTextSize(adapter.audioMeTxtFontSize)

            // The message being scrolled to gets the highlight bubble first. Next, a non-empty
            // appAdminName that isOtherAppAdmin accepts gets the admin bubble, and any other row
            // gets the adapter's outgoing background. No alpha is changed on this side.
            if (adapter.reachToMsgTxId != null && adapter.reachToMsgTxId == holder.txId) {
                holder.audioLayout?.setBackgroundResource(R.drawable.chat_bubble_heightline_r_no_padding)
            } else {
                if (!TextUtils.isEmpty(msg.celebrityField.appAdminName) && isOtherAppAdmin(msg)) {
                    holder.audioLayout?.setBackgroundResource(R.drawable.chat_bubble_scadmin_r)
                } else {
                    holder.audioLayout?.setBackgroundResource(adapter.fromMeNoPaddingBackground)
                }
            }
        }

        if (holder.audioMeTxt != null) {
            // Index 2 of compoundDrawables is the right drawable, which holds this row's play
            // indicator.
            val rightDrawable = holder.audioMeTxt?.compoundDrawables?.get(2)
            if (rightDrawable != null) {

                val animationDrawable = holder.audioMeTxt?.compoundDrawables?.get(2) as? AnimationDrawable
                if (animationDrawable != null) {
                    // When txId matches AudioPlayer's currentPath, the animation starts if it is
                    // idle and the text switches to the formatted play position.
                    if (txId == AudioPlayer.getInstance().currentPath) {// playing this
                        if (!animationDrawable.isRunning) {
                            animationDrawable.start()
                        }

                        val audioPlayer = AudioPlayer.getInstance()
                        val playTimeText = if (!TextUtils.isEmpty(txId) && txId == audioPlayer.currentPath) {
                            AudioPlayer.formatTime(audioPlayer.position)
                        } else {
                            null
                        }

                        if (!TextUtils.isEmpty(playTimeText)) {
                            val drawable = holder.audioMeTxt?.compoundDrawables?.get(2)
                            if (drawable != null) {
                                holder.audioMeTxt?.text = playTimeText
                            }
                        }
                    } else { //not play this
                        // This returns the indicator to its first frame and restores the duration,
                        // clearing state a recycled row may carry from another message.
                        animationDrawable.stop()
                        animationDrawable.selectDrawable(0)

                        if (holder.audioMeTxt != null) {
                            if (msg.durationText == null) {
                                msg.updateDurationText()
                            }
                            val durationText = msg.durationText
                            holder.audioMeTxt?.text = durationText
                        }
                    }
                }
            }
        }

        // The remaining shared base handlers run only after the audio bubble is bound, each given
        // the same holder and message.
        handleMyName(holder, msg)

        handleSwipeQuoteItem(adapter, holder.swipeLayout, msg)

        handleUnreadLayout(context, adapter, holder, msg, position)

        handleMultiChoiceMode(context, adapter, holder, msg, position)

        handleUploadStatus(context, adapter, holder, msg, position)

        handleTimeSeparator(context, adapter, holder, msg, position)

        handleMessageStatus(context, adapter, holder, msg, position)

        handleEmojiReaction(adapter, msg, holder)

        return convertView!!
    }

    /**
     * All added views are nullable, and the audio binding steps are skipped when audioMeTxt is
     * missing.
     */
    class Holder : QuoteUserBase.QuoteHolder() {
        var audioMeTxt: TextView? = null
        var swipeLayout: SwipeLayout? = null
        var audioLayout: LinearLayout? = null
        var quoteMe: ViewStub? = null
    }
}
