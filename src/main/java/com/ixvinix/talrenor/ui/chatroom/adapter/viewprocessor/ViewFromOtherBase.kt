/*
 * Binds the parts of a chat row shared by all messages sent by other people: the sender avatar,
 * name, add-friend icon, send time and attachment download progress. Subclasses call initHolder,
 * plus initFromOtherDownloadableHolder for attachment rows, to find the views. On each bind they
 * call handleMemberStatusAndProfile, and handleDownloadStatus for attachments. When the avatar
 * bitmap or member data is not cached yet, a decode request is queued on the adapter with this
 * object as its callback. The matching onComplete then fills the row in, but only if the holder's
 * userId still equals the request's. The companion's bindFriendIconAndClick and bindHimName are
 * used both by the first bind and by the member callback.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import app.account.MemberManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.HeadPhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.MemberDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.AttachmentDownloader
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import files.FileUtils
import app.chat.Member
import app.chat.Message2
import ui.ViewUtils
import app.util.AppUtils

/**
 * Acts as its own listener for head-shot and member decode results, so the deferred rebind uses
 * the same holder fields and companion helpers as the first bind.
 */
abstract class ViewFromOtherBase : ViewProcessorBase(), ChatRoomAdapter.OnBigHeadShotDecodeCompleteListener,
    ChatRoomAdapter.OnMemberDecodeCompleteListener {

    companion object {
        /**
         * Distinct result codes returned by handleDownloadStatus: not downloaded, complete,
         * downloading, and error for any other isDownloadOK value.
         */
        const val DOWNLOAD_STATUS_NOT_DOWNLOAD = 0x101010
        const val DOWNLOAD_STATUS_COMPLETE = 0x101011
        const val DOWNLOAD_STATUS_DOWNLOADING = 0x101012
        const val DOWNLOAD_STATUS_ERROR = 0x101013

        /**
         * Sets the sender name only if the row has a name view. Without an enterprise group
         * account the name is the member's displayName, plus a celebrity suffix in parentheses.
         * With such an account, getDisplayNameFor picks the name.
         */
        fun bindHimName(
            holder: FromOtherHolder,
            adapter: ChatRoomAdapter,
            curMsg: Message2,
            member: Member
        ) {
            if (holder.himName != null) {
                if (adapter.enterpriseGroupAccount.isNullOrEmpty()) {
                    val sb = StringBuilder()
                    sb.append(member.displayName)
                    // Celebrity rooms append the bot name or the admin nickname to the sender name
                    val adminNick =
                        if (curMsg.txId?.length ?: 0 > 3) {
                            // processType "U" is checked before the "101" prefix, so such a
                            // message always takes botName. Example: processType "X", txId
                            // "101ab", adminNickname "Mod" and displayName "Ann" give "Ann(Mod)".
                            if (curMsg.celebrityField.processType == "U") {
                                member.celebrityInfo?.botName
                            } else if (curMsg.txId!!.startsWith("101")) {
                                member.celebrityInfo?.adminNickname
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    // A null or empty nickname adds nothing, not even empty parentheses.
                    adminNick?.let {
                        if (it.isNotEmpty()) {
                            sb.append("($it)")
                        }
                    }
                    holder.himName?.text = sb.toString()
                } else {
                    holder.himName?.text =
                        member.getDisplayNameFor(adapter.enterpriseGroupAccount)
                }
            }
        }

        /**
         * Shows or hides the add-friend icon and picks the avatar click listener. The choice
         * depends on the room type (celebrity, fans or other), whether member data is known and
         * whether the member is deleted.
         */
        fun bindFriendIconAndClick(
            holder: FromOtherHolder,
            adapter: ChatRoomAdapter,
            member: Member?,
            userId: String,
            isMemberDeleted: Boolean
        ) {
            if (holder.chatDialogAddfriendIcon != null) {
                // The icon shows only outside fans and celebrity rooms, for a known member that is
                // neither basic type, unblocked nor deleted.
                if (!adapter.isFansChatRoom && !adapter.isCelebrityChatRoom && member != null &&
                    !member.isBasicType && !member.isUnblocked && !isMemberDeleted
                ) {
                    holder.chatDialogAddfriendIcon?.visibility = View.VISIBLE
                } else {
                    holder.chatDialogAddfriendIcon?.visibility = View.GONE
                    // The tag is cleared together with hiding, so a reused hidden icon keeps no
                    // earlier sender's tag.
                    holder.chatDialogAddfriendIcon?.tag = null
                }
            }

            // The shared adapter listeners read the clicked sender from this tag.
            holder.imageHim?.tag = userId

            // In celebrity rooms a deleted member's avatar gets no click listener. Fans rooms
            // instead route deleted members to the deleted-account listener.
            if (adapter.isCelebrityChatRoom) {
                holder.imageHim?.setOnClickListener(
                    if (isMemberDeleted) null else adapter.mOpenMemberInfoDialogListener
                )
            } else if (adapter.isFansChatRoom) {
                holder.imageHim?.setOnClickListener(
                    if (isMemberDeleted) adapter.mOnAccountHasDeletedClickListener else adapter.mOpenMemberInfoDialogListener
                )
            } else {
                if (member != null) {
                    holder.imageHim?.setOnClickListener(
                        if (!member.isBasicType && !member.isUnblocked && !isMemberDeleted || !isMemberDeleted) {
                            adapter.mOpenMemberInfoDialogListener
                        } else {
                            adapter.mOnAccountHasDeletedClickListener
                        }
                    )
                } else {
                    holder.imageHim?.setOnClickListener(
                        if (isMemberDeleted) adapter.mOnAccountHasDeletedClickListener
                        else adapter.mOpenMemberInfoDialogListener
                    )
                }
            }
        }
    }

    /**
     * userId records which sender the holder was last bound to. The onComplete callbacks compare
     * against it before writing to the views.
     */
    open class FromOtherHolder : ChatRoomViewHolderBase() {
        var userId: String? = null
        @JvmField
        var himName: TextView? = null
        var imageHim: ShapeableImageView? = null
        var chatDialogAddfriendIcon: View? = null
        var textHimTime: TextView? = null
    }

    /**
     * Adds the attachment download views used by handleDownloadStatus.
     */
    open class FromOtherDownloadableHolder : FromOtherHolder() {
        var downloadProgressBar: ProgressBar? = null
        var downloadHint: TextView? = null
        var downloadArea: View? = null
    }

    /**
     * Runs the base holder setup first, then the views for rows from others.
     */
    fun initHolder(convertView: View, holder: FromOtherHolder) {
        initHolder(convertView, holder as ViewProcessorBase.ChatRoomViewHolderBase)
        holder.imageHim = convertView.findViewById(R.id.imageHim)
        holder.chatDialogAddfriendIcon = convertView.findViewById(R.id.chatDialogAddfriendIcon)
        holder.himName = convertView.findViewById(R.id.nameText)
        holder.textHimTime = convertView.findViewById(R.id.textHimTime)
    }

    /**
     * Does not call initHolder, so attachment processors must call both methods on the same
     * holder.
     */
    fun initFromOtherDownloadableHolder(convertView: View, holder: FromOtherDownloadableHolder) {
        holder.downloadArea = convertView.findViewById(R.id.downloadArea)
        holder.downloadProgressBar = convertView.findViewById(R.id.downloadProgressBar)
        holder.downloadHint = convertView.findViewById(R.id.downloadHint)
    }

    /**
     * Maps binaryField.isDownloadOK to a status code and shows the progress area. "Y" means
     * complete and hides the area. "N" means downloading if AttachmentDownloader has an entry for
     * txId, and otherwise not downloaded. Any other value, null included, gives the error code.
     * The area is visible only while downloading.
     */
    fun handleDownloadStatus(
        context: Context?,
        adapter: ChatRoomAdapter?,
        holder: FromOtherDownloadableHolder,
        msg: Message2,
        position: Int
    ): Int {
        val messageId = msg.txId
        val binaryField = msg.binaryField
        val isDownloadOK = "Y" == binaryField.isDownloadOK

        return if (isDownloadOK) {
            ViewUtils.setVisibility(View.GONE, holder.downloadArea)
            DOWNLOAD_STATUS_COMPLETE
        } else {
            val isDownloadFail = "N" == binaryField.isDownloadOK
            if (isDownloadFail) {
                // An entry for this message id in AttachmentDownloader is what turns "N" into an
                // active download with byte counts.
                if (AttachmentDownloader.getInstance().isContainKey(messageId)){
                    val totalLength = AttachmentDownloader.getInstance().getTotalLength(messageId)
                    val nowLength = AttachmentDownloader.getInstance().getNowLength(messageId)
                    val totalLengthHumanReadable = FileUtils.formatFileSize(totalLength)
                    val nowLengthHumanReadable = FileUtils.formatFileSize(nowLength)
                    ViewUtils.setVisibility(View.VISIBLE, holder.downloadArea)
                    holder.downloadProgressBar?.let {
                        // With both lengths 0 the size is still unknown, so the bar spins
                        // indeterminate and the byte hint is hidden.
                        holder.downloadProgressBar?.isIndeterminate = nowLength == 0 && totalLength == 0
                        holder.downloadHint?.visibility = if (holder.downloadProgressBar?.isIndeterminate != false) View.GONE else View.VISIBLE
                        it.max = totalLength
                        // Progress is clamped to max: now 300 and total 200 set progress 200.
                        if (nowLength < totalLength) {
                            it.progress = nowLength
                        } else {
                            it.progress = totalLength
                        }
                    }
                    val downloadProgress = "$nowLengthHumanReadable / $totalLengthHumanReadable"
                    holder.downloadHint?.text = downloadProgress
                    DOWNLOAD_STATUS_DOWNLOADING
                } else {
                    ViewUtils.setVisibility(View.GONE, holder.downloadArea)
                    DOWNLOAD_STATUS_NOT_DOWNLOAD
                }
            } else {
                ViewUtils.setVisibility(View.GONE, holder.downloadArea)
                DOWNLOAD_STATUS_ERROR
            }
        }
    }

    /**
     * Binds the sender side of a row. The member comes from the adapter's p2p member in a p2p room
     * when one is set, and from MemberManager's cache otherwise. Views are reset first because
     * holders are reused, then filled from the cache or left for decode callbacks.
     */
    fun handleMemberStatusAndProfile(
        context: Context,
        adapter: ChatRoomAdapter,
        holder: FromOtherHolder,
        msg: Message2,
        position: Int
    ) {
        val fromID = msg.fromId!!
        // The first 8 characters of fromId are the user id. A fromId shorter than 8 throws here,
        // and a null fromId fails the !! above.
        val userId = fromID.substring(0, 8)
        val isP2pChatRoom = adapter.isP2pChatRoom
        var member: Member? = if (isP2pChatRoom && adapter.p2pMember != null) {
            adapter.p2pMember
        } else {
            MemberManager.getInstance().getCachedMember(context, userId)
        }

        // The deleted flag comes from the adapter's p2p flag in p2p rooms, and from a per-user
        // lookup otherwise.
        var isMemberDeleted = if (isP2pChatRoom) {
            adapter.isP2pMemberDeleted
        } else {
            adapter.isMemberDeleted(userId)
        }

        holder.userId = userId

        holder.himName?.text = null
        holder.himName?.setTextColor(adapter.himNameTextColor)
        // The default bear head shot shows until a cached bitmap or a decoded photo replaces it.
        holder.imageHim?.let { image ->
            image.setImageResource(R.drawable.friends_headshot_bear_nophoto)

            val bitmap = adapter.getHeadPhotoBitmap(userId)
            // A recycled bitmap cannot be drawn, so it is treated like a cache miss and decoded
            // again.
            if (bitmap != null && !bitmap.isRecycled) {
                image.setImageDrawable(SecureBitmapDrawable(context.resources, bitmap))
            } else if (!TextUtils.isEmpty(userId)) {
                val req = HeadPhotoDecodeRequest(context, adapter)
                req.mExtra = userId
                req.mCallback = this
                req.mHolder = holder
                adapter.addDecodeRequest(req)
            }
        }

        // Outside p2p rooms, tapping the name hands the user id, through the tag, to the adapter's
        // tagMemberListener.
        if (!isP2pChatRoom) {
            holder.himName?.let { hisName ->
                hisName.isClickable = true
                hisName.isFocusable = true
                hisName.tag = userId
                hisName.setOnClickListener(adapter.tagMemberListener)
            }
        }

        if (member != null) {
            bindFriendIconAndClick(holder, adapter, member, userId, isMemberDeleted)
            bindHimName(holder, adapter, msg, member)
        } else {
            // With no member data the icon is hidden and the avatar gets no click until
            // MemberDecodeRequest completes.
            holder.chatDialogAddfriendIcon?.let { image ->
                image.visibility = View.GONE
                image.tag = userId
                image.setOnClickListener(null)
            }

            holder.imageHim?.tag = userId
            holder.imageHim?.setOnClickListener(null)

            // Without member data, show the name embedded in the sender id between brackets
            if (holder.himName != null) {
                // The name comes from between the first "[" and the first "]": "abcdefgh[Ann]"
                // shows "Ann". The text set above is left blank if a bracket is missing.
                val firstBracket = fromID.indexOf("[")
                val lastBracket = fromID.indexOf("]")
                if (firstBracket != -1 && lastBracket != -1) {
                    try {
                        val displayName = fromID.substring(firstBracket + 1, lastBracket)
                        holder.himName?.text = displayName
                    } catch (e: Exception) {
                        holder.himName?.text = ""
                    }
                }
            }

            // Member data is decoded only for members that are not deleted. Deleted ones get the
            // deleted-account click handling at once.
            if (!isMemberDeleted) {
                if (!TextUtils.isEmpty(userId)) {
                    val req = MemberDecodeRequest(context, adapter)
                    req.mExtra = userId
                    req.msg = msg
                    req.mCallback = this
                    req.mHolder = holder
                    adapter.addDecodeRequest(req)
                }
            } else {
                bindFriendIconAndClick(holder, adapter, null, userId, true)
            }
        }

        // The send time is shown in the AppUtils last-seen format, and its colour follows the
        // adapter's textColor.
        holder.textHimTime?.let { time ->
            time.text = AppUtils.formatLastSeenStatus(context.resources, msg.timeField.sendTime, 5, 1)
        }
        holder.textHimTime?.setTextColor(adapter.textColor)
    }

    override fun onComplete(
        context: Context,
        adapter: ChatRoomAdapter,
        req: HeadPhotoDecodeRequest
    ) {
        val userId = req.mExtra
        val holder = req.mHolder

        // If the holder has since been bound to another sender, the decoded photo is dropped so it
        // cannot land on the wrong row. A null result restores the default bear image.
        if (holder.userId == userId) {
            if (req.result != null) {
                holder.imageHim?.setImageDrawable(
                    SecureBitmapDrawable(
                        context.resources,
                        req.result
                    )
                )
            } else {
                holder.imageHim?.setImageResource(R.drawable.friends_headshot_bear_nophoto)
            }
        }
    }

    override fun onComplete(c: Context, adapter: ChatRoomAdapter, req: MemberDecodeRequest) {
        val curMsg = req.msg
        val userId = req.mExtra
        val member = req.result
        // Nothing is rebound when decoding found no member or the request carried no user id. The
        // row keeps the bracket name and no avatar click.
        if (member != null && userId != null) {
            val holder = req.mHolder
            if (holder.userId == userId) {
                val isP2pChatRoom = adapter.isP2pChatRoom
                var isMemberDeleted =
                    if (isP2pChatRoom) {
                        adapter.isP2pMemberDeleted
                    } else {
                        adapter.isMemberDeleted(userId)
                    }

                // The deleted flag is read again at completion time, then the same helpers as the
                // first bind run. curMsg must be set, as handleMemberStatusAndProfile does before
                // queuing.
                bindFriendIconAndClick(holder, adapter, member, userId, isMemberDeleted)
                bindHimName(holder, adapter, curMsg!!, member)
            }
        }
    }
}
