/*
 * Shows paged bulletin search results in a RecyclerView. PagingDataAdapter diffs incoming pages
 * with diffCallback, and onBindViewHolder passes each loaded item to ViewHolder.bind. bind fills
 * in the poster name and headshot, post and update times, the highlighted title and content, a
 * file label, the attachment icon and a click handler. Headshot loads run through a helper started
 * in init, and each holder's key tells the helper whether the row still shows the same user at the
 * same position. release clears the helper's cache, then releases it.
 */
package com.ixvinix.talrenor.ui.bulletin.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.account.MemberManager
import app.bulletin.Bulletin
import callbacks.PermissionRequester
import com.talrenor.R
import com.talrenor.databinding.AdapterBulletinSearchListBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.bulletin.component.HeadShotItem
import java.time.temporal.ChronoUnit

/**
 * 搜尋公告Adapter
 */
class BulletinSearchListAdapter(val context: Context) : PagingDataAdapter<Bulletin, BulletinSearchListAdapter.ViewHolder>(diffCallback) {
    private val bigHeadLoaderHelper: BulletinSearchBigHeadLoaderHelper

    /**
     * Unlike the list adapter, only null counts as no account here; an empty string still goes to
     * getDisplayNameFor.
     */
    private var enterpriseAccount: String? = null

    /**
     * The listener is read at click time, so one set after binding still receives clicks.
     */
    internal var onItemClickListener: OnItemClickListener? = null

    companion object {
        /**
         * Items match by id, and contents match by Bulletin equality, so any changed field rebinds
         * the row.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<Bulletin>() {
            override fun areItemsTheSame(oldItem: Bulletin, newItem: Bulletin): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Bulletin, newItem: Bulletin): Boolean {
                return oldItem == newItem
            }
        }
    }

    init {
        bigHeadLoaderHelper = BulletinSearchBigHeadLoaderHelper(context)
        bigHeadLoaderHelper.start()
    }

    inner class ViewHolder(val vb: AdapterBulletinSearchListBinding) : RecyclerView.ViewHolder(vb.root) {
        var key: String? = null

        fun bind(position: Int, data: Bulletin) {
            val postTime = data.postTime
            val postUserId = data.postUserId

            // check account is deleted
            val user = MemberManager.getInstance().getCachedMember(context, postUserId)
            if (user == null) {
                // reads LogUtil's shared date format
                this.key = null

                vb.ivHeadshot.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.friends_headshot_bear_nophoto))
                vb.tvNickName.setText(R.string.account_was_delete)
            } else {
                // The key is set for every known user, even one without a headshot, unlike the
                // list adapter, which sets it only when a load starts.
                this.key = HeadShotItem.getHeadShotKey(user, position)

                if (user.headshotNo > 0) {
                    val headShotItem = HeadShotItem(user, position)
                    bigHeadLoaderHelper.addTask(headShotItem, this)
                } else {
                    vb.ivHeadshot.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.friends_headshot_bear_nophoto))
                }

                if (enterpriseAccount == null) {
                    vb.tvNickName.text = user.displayName
                } else {
                    val nickName = user.getDisplayNameFor(enterpriseAccount)
                    vb.tvNickName.text = nickName
                }
            }

            // 發布時間
            val orgPostTime = PermissionRequester.formatDate(postTime, "yyyy/MM/dd HH:mm")

            var strPostTime = context.getString(R.string.bulletin_post_time_in)
            strPostTime = strPostTime + orgPostTime
            vb.tvPostTime.text = strPostTime

            // 修改時間
            val orgUpdateTime = data.updateTime
            // The update time shows only if it differs from the post time at seconds granularity;
            // otherwise null clears a reused row.
            val isSameDate = PermissionRequester.isSameUnit(postTime, orgUpdateTime, ChronoUnit.SECONDS)
            if (!isSameDate) {
                val strUpdateTime = PermissionRequester.formatDate(orgUpdateTime, "yyyy/MM/dd HH:mm")

                var strUpdateTimeIn = context.getString(R.string.bulletin_update_time_in)
                strUpdateTimeIn = strUpdateTimeIn + strUpdateTime
                vb.tvUpdateTime.text = strUpdateTimeIn
            } else {
                vb.tvUpdateTime.text = null
            }

            // highlight
            if (data.highlight == null) {
                vb.tvTitle.visibility = View.GONE
                vb.tvContent.text = null
                vb.tvFile.visibility = View.GONE
            }
            data.highlight?.let {
                // title
                if (TextUtils.isEmpty(it.title)) {
                    vb.tvTitle.visibility = View.GONE
                } else {
                    vb.tvTitle.visibility = View.VISIBLE
                    vb.tvTitle.text = it.title
                }

                // content
                vb.tvContent.text = it.content

                // Only these four adjustText values show the file label. For example, "6" shows it
                // and "4" hides it, and any other value, null included, hides it.
                when (it.adjustText) {
                    "2", "3", "6", "7" -> {
                        vb.tvFile.visibility = View.VISIBLE
                    }
                    else -> {
                        vb.tvFile.visibility = View.GONE
                    }
                }
            }

            // attachment count
            if (data.attachmentCount > 0) {
                vb.ivAttachment.visibility = View.VISIBLE
            } else {
                vb.ivAttachment.visibility = View.GONE
            }

            // The lambda captures the position given to bind, so clicks report the index at bind
            // time. With no listener set, a click does nothing.
            vb.root.setOnClickListener {
                onItemClickListener?.onItemClick(position, data)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)

        // getItem returns null for a placeholder that has not loaded yet. Such rows are skipped
        // and keep whatever the holder last showed.
        item?.let {
            holder.bind(position, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The parent supplies layout params, while attachToRoot false leaves adding the view to
        // the RecyclerView.
        val binding = AdapterBulletinSearchListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    fun release() {
        bigHeadLoaderHelper.clearCache()
        bigHeadLoaderHelper.release()
    }

    fun setEnterpriseAccount(account: String?) {
        enterpriseAccount = account
    }

    interface OnItemClickListener {
        fun onItemClick(index: Int, data: Bulletin)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
