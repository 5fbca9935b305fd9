/*
 * Shows message search results from paging data, one row per message, with the sender's head shot,
 * name, mark, message text and send time. A BulletinBigHeadLoaderHelper is created and started
 * along with the adapter. Binding either shows a cached bitmap or queues a load task for the
 * helper. The helper finds the target row by comparing a task key with each holder's key and
 * writes into that holder's headShotImageView. release stops the helper for good, since only
 * construction starts it.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.account.MemberManager
import app.imageloader.BitmapCache
import app.chat.Member
import app.util.AppUtils
import com.google.android.material.imageview.ShapeableImageView
import com.talrenor.R
import com.talrenor.databinding.AdapterMessageSearchResultListBinding
import com.ixvinix.talrenor.ui.bulletin.component.BulletinBigHeadLoaderHelper
import com.ixvinix.talrenor.ui.bulletin.component.HeadShotItem
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResult
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable

class MessageSearchResultAdapter(private val context: Context) :
    PagingDataAdapter<MessageSearchResult, MessageSearchResultAdapter.ViewHolder>(diffCallback) {
    /**
     * Null until a listener is set; taps before then do nothing.
     */
    internal var onItemClickListener: OnItemClickListener? = null
    private var bigHeadLoaderHelper: BulletinBigHeadLoaderHelper<ViewHolder>? = null

    init {
        // These two overrides tie the helper to this adapter's holders: a finished load goes into
        // the head shot view of the holder whose key equals the task key.
        bigHeadLoaderHelper = object : BulletinBigHeadLoaderHelper<ViewHolder>(context) {
            override fun compareViewHolder(
                key: String,
                viewHolder: ViewHolder
            ): Boolean {
                return key == viewHolder.key
            }

            override fun getImageView(viewHolder: ViewHolder): ImageView {
                return viewHolder.headShotImageView
            }
        }
        // Started here, so the helper runs from construction until release.
        bigHeadLoaderHelper?.start()
    }

    fun getContext(): Context {
        return context
    }

    /**
     * Returns null for positions at or beyond itemCount instead of throwing; an in-range
     * placeholder that has not loaded also gives null.
     */
    fun getPositionItem(position: Int): MessageSearchResult? {
        if (position < this.itemCount) {
            return getItem(position)
        }
        return null
    }
    fun release() {
        // After this, binds still run but queue no head shot loads, because the helper reference
        // is null.
        bigHeadLoaderHelper?.release()
        bigHeadLoaderHelper = null
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Placeholders (null items) are not bound.
        val searchResult= getItem(position)
        if(searchResult!=null){
            holder.bind(searchResult,position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = AdapterMessageSearchResultListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    interface OnItemClickListener {
        fun onItemClick(result: MessageSearchResult)
    }

    inner class ViewHolder(val vb: AdapterMessageSearchResultListBinding) :
        RecyclerView.ViewHolder(vb.root) {

        val headShotImageView: ShapeableImageView = vb.headphoto
        /**
         * Non-null only while a head shot load is pending for this row; finished tasks are matched
         * against it to find their target.
         */
        var key: String? = null

        fun bind(searchResult: MessageSearchResult, position: Int) {
            val fromUserId = searchResult.fromUserId
            val memberManager = MemberManager.getInstance()
            // Clearing key just after this lookup means a recycled holder no longer matches a load
            // that was queued for its previous row.
            val member = memberManager.getMemberByUserId2(getContext(), fromUserId)

            // When the sender is not found, the row is cleared to a placeholder, and the click
            // listener still gets updated.
            key = null
            if (member != null) {
                val userId = member.userId
                // A cached bitmap is shown directly and no load is queued.
                val bitmap = BitmapCache.getInstance().getBitmap(userId)
                if (bitmap != null) {
                    vb.headphoto.setImageDrawable(
                        SecureBitmapDrawable(
                            getContext().resources,
                            bitmap
                        )
                    )
                } else {
                    vb.headphoto.setImageResource(R.drawable.friends_headshot_bear_nophoto)
                    val headShotNo = member.headshotNo
                    // Only members with a positive headshotNo get a load; others keep the
                    // placeholder image. The key is built by HeadShotItem.getHeadShotKey from the
                    // member and this position.
                    if (headShotNo > 0) {
                        key = HeadShotItem.getHeadShotKey(member, position)
                        val item = HeadShotItem(member, position)
                        bigHeadLoaderHelper?.addTask(item, this)
                    }
                }

                // Marks follow this priority: live celebrity or default fans first, then a user id
                // matching the celebrity prefix, otherwise the mark is hidden.
                if (member.hasLiveCelebrity() || member.hasDefaultFans()) {
                    vb.markImage.setImageResource(R.drawable.eim_mark)
                    vb.markImage.visibility = View.VISIBLE
                } else if (Member.matchesCelebrityPrefix(userId)) {
                    vb.markImage.setImageResource(R.drawable.starclub_mark)
                    vb.markImage.visibility = View.VISIBLE
                } else {
                    vb.markImage.visibility = View.GONE
                }

                vb.titleText.text = member.displayName
                vb.messageText.text = searchResult.displayMessage
                if(!TextUtils.isEmpty(searchResult.sendTime)){

                    vb.sendTimeText.text =
                        AppUtils.formatLastSeenStatus(
                            getContext().resources,
                            searchResult.sendTime,
                            2,
                            1
                        )
                }
            } else {
                vb.headphoto.setImageResource(R.drawable.friends_headshot_bear_nophoto)
                vb.markImage.visibility = View.GONE
                vb.titleText.text = ""
                vb.messageText.text = searchResult.displayMessage
                vb.sendTimeText.text = ""
            }

            // The listener is reassigned on every bind, so a recycled row reports the result it
            // currently shows.
            itemView.setOnClickListener {
                onItemClickListener?.onItemClick(searchResult)
            }
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<MessageSearchResult>() {
            override fun areContentsTheSame(
                oldItem: MessageSearchResult,
                newItem: MessageSearchResult
            ): Boolean {
                // Messages that are not a SpannableStringBuilder cast to null on both sides and
                // pass this check. The result then depends on the full equality comparison alone.
                return oldItem.displayMessage as? SpannableStringBuilder  == newItem.displayMessage as? SpannableStringBuilder &&
                        oldItem == newItem
            }

            override fun areItemsTheSame(
                oldItem: MessageSearchResult,
                newItem: MessageSearchResult
            ): Boolean {
                // Rows are identified by message id alone.
                return  oldItem.msgId == newItem.msgId
            }
        }
    }
}
