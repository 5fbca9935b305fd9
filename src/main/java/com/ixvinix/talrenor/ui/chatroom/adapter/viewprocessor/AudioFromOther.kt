/*
 * Binds a chat row for an audio message received from another member, on top of the quote-aware
 * base for incoming rows. getView inflates the row once and caches its views in a Holder kept as
 * the view tag. On each bind it runs the shared base handlers, sizes and styles the duration
 * bubble, syncs the play animation with the AudioPlayer singleton, and sets the tap action from
 * the download status. Forwarding, in both the menu and the action check, needs
 * binaryField.isDownloadOK to equal "Y".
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

class AudioFromOther : QuoteOtherBase() {

    override fun isSupportContextMenu(): Boolean {
        return true
    }

    /**
     * After the base exclusions this strips the copy, call, recommend, share and recall actions.
     * Forward stays only while isDownloadOK equals "Y"; a null flag also compares unequal, so
     * forward is removed then too.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_share)
        menu.removeItem(R.id.menu_recall)
        if ("Y" != msg.binaryField.isDownloadOK) {
            menu.removeItem(R.id.menu_forward)
        }
    }

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        // Both the base check and a downloaded clip are required, which matches the menu filtering
        // above.
        return super.isSupportForwardAction(adapter, msg) && "Y" == msg.binaryField.isDownloadOK
    }

    override fun getView(context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: Message2, position: Int): View {
        var convertView: View? = convertView

        val txId = msg.txId
        val holder: Holder
        // On first use this inflates the layout mapped from type 14, fills the base and
        // downloadable holder parts, looks up the audio views and stores the holder as the tag for
        // recycling.
        if (convertView == null) {
            val viewType = MessageMapping.typeToLayoutId(14)
            convertView = LayoutInflater.from(context).inflate(viewType, null)
            holder = Holder()
            initHolder(convertView!!, holder)
            initFromOtherDownloadableHolder(convertView, holder)
            holder.audioHimTxt = convertView.findViewById<View>(R.id.audioHimTxt) as TextView?
            holder.swipeLayout = convertView.findViewById<View>(R.id.swipeLayout) as SwipeLayout?
            holder.audioLayout = convertView.findViewById<View>(R.id.audioLayout) as LinearLayout?
            holder.quoteHim = convertView.findViewById<View>(R.id.quoteHim) as ViewStub?
            convertView.setTag(holder)
        } else {
            // A recycled row must carry this class's Holder as its tag, or the cast throws
            // ClassCastException.
            holder = convertView.tag as Holder
        }
        // These are refreshed on every bind because a recycled holder still holds the previous
        // row's values, and the highlight check below compares against holder.txId.
        holder.position = position
        holder.txId = txId

        handleSwipeQuoteItem(adapter, holder.swipeLayout, msg)

        handleUnreadLayout(context, adapter, holder, msg, position)

        handleMultiChoiceMode(context, adapter, holder, msg, position)

        handleTimeSeparator(context, adapter, holder, msg, position)

        handleMemberStatusAndProfile(context, adapter, holder, msg, position)

        handleEmojiReaction(adapter, msg, holder)

        var MainLayoutWidth = (context.resources.displayMetrics.widthPixels * 0.5).toInt()
        if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))) {
            // Making a ViewStub visible inflates it on first use, so this has to come before
            // findQuoteView.
            holder.quoteHim?.visibility = View.VISIBLE
            findQuoteView(holder, convertView)
            handleQuoteMsg(context, adapter, holder, msg)
        } else {
            holder.quoteHim?.visibility = View.GONE
        }
        // Integer division of fileSize by 1900 counts whole steps, and each step adds this
        // fraction of the screen width to half the screen. On a 1080-pixel screen with fileSize
        // 3800 that is 540 + 2 × 0.0029166667 × 1080 ≈ 546.3, truncated to 546. A size of zero
        // adds nothing.
        val ratio = 0.0029166667f
        val dWidth = msg.mediaField.fileSize
        // Bubble widens with the audio length, in steps of 1900
        var WidePadding = (MainLayoutWidth.toFloat() + (if (dWidth != 0) dWidth / 1900 else 0) * ratio * (context.resources.displayMetrics.widthPixels)).toInt()

        if (holder.audioHimTxt != null) {

            // The duration text is cached on the message, so updateDurationText runs only while it
            // is still null.
            if (msg.durationText == null) {
                msg.updateDurationText()
            }
            val durationText = msg.durationText

            holder.audioHimTxt?.maxWidth = WidePadding
            holder.audioHimTxt?.tag = txId
            holder.audioHimTxt?.text = durationText
            holder.audioHimTxt?.setTag(R.id.tag_long_click_id, txId)
            // The long click opens the context menu; the download block at the end may clear this
            // listener, so that block must stay after this one.
            holder.audioHimTxt?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
            holder.audioHimTxt?.setTextSize(adapter.audioHimTxtFontSize)


            // The message the adapter is scrolling to gets the highlight bubble at full opacity.
            // Other rows use the adapter's incoming background, drawn at alpha 150 of 255 until
            // the clip is downloaded.
            if (adapter.reachToMsgTxId != null && adapter.reachToMsgTxId == holder.txId) {
                holder.audioLayout?.setBackgroundResource(R.drawable.chat_bubble_heightline_l_no_padding)
                holder.audioLayout?.background?.alpha = 255
            } else {
                holder.audioLayout?.setBackgroundResource(adapter.fromHimNoPaddingBackground)
                if ("Y" == msg.binaryField.isDownloadOK) {
                    holder.audioLayout?.background?.alpha = 255
                } else {
                    holder.audioLayout?.background?.alpha = 150
                }
            }
        }

        if (holder.audioHimTxt != null) {

            val leftDrawable = holder.audioHimTxt?.compoundDrawables?.get(0)
            if (leftDrawable != null) {

                // Index 0 of compoundDrawables is the left drawable; only an AnimationDrawable
                // there drives the play indicator.
                val animationDrawable = holder.audioHimTxt?.compoundDrawables?.get(0) as? AnimationDrawable
                if (animationDrawable != null) {
                    // When currentPath matches this txId, the clip is playing, so the animation
                    // runs and the text shows the formatted play position in place of the
                    // duration.
                    if (txId == AudioPlayer.getInstance().currentPath) { //playing this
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
                            if (holder.audioHimTxt != null) {
                                holder.audioHimTxt?.text = playTimeText
                            }
                        }
                    } else { //not play this
                        // This resets the indicator to frame 0 and restores the duration, clearing
                        // a running animation or play time that a recycled row may carry from
                        // another message.
                        animationDrawable.stop()
                        animationDrawable.selectDrawable(0)
                        if (holder.audioHimTxt != null) {
                            if (msg.durationText == null) {
                                msg.updateDurationText()
                            }
                            val durationText = msg.durationText
                            holder.audioHimTxt?.text = durationText
                        }
                    }
                }
            }
        }

        //Download layout
        if (holder.audioHimTxt != null) {
            // Status 1052689 makes a tap play the clip, and 1052690 removes both tap and
            // long-press handling. Any other value makes a tap start the attachment download.
            val downloadStatus = handleDownloadStatus(context, adapter, holder, msg, position)
            if (1052689 == downloadStatus) {
                holder.audioHimTxt?.setOnClickListener(adapter.mPlayAudioOnClickListener)
            } else if (1052690 == downloadStatus) {
                holder.audioHimTxt?.setOnClickListener(null)
                holder.audioHimTxt?.setOnLongClickListener(null)
            } else {
                holder.audioHimTxt?.setOnClickListener(adapter.mDownloadAttachOnClickListener)
            }
        }

        return convertView!!
    }

    /**
     * Every field is nullable because a lookup may find nothing, so each binding step checks
     * audioHimTxt first.
     */
    class Holder : QuoteHolder() {
        var audioHimTxt: TextView? = null
        var swipeLayout: SwipeLayout? = null
        var audioLayout: LinearLayout? = null
        var quoteHim: ViewStub? = null
    }

}
