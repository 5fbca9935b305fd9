/*
 * Feeds a ListView of bulletins. setData replaces the backing list. getView inflates a row once,
 * keeps its views in a ListHolder stored as the row's tag, and refills that holder on every call
 * with the poster's name and headshot, post and update times, title, content and attachment icon.
 * Headshots go through a loader helper started at construction, and the holder's content field
 * holds the key the helper checks before drawing into a reused row. release clears the helper's
 * cache and then releases it.
 */
package com.ixvinix.talrenor.ui.bulletin.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import app.account.MemberManager
import app.adapter.ChatRoomItemViewHolder as ListHolder
import app.bulletin.Bulletin
import callbacks.PermissionRequester
import com.talrenor.R
import com.talrenor.databinding.AdapterBulletinListBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.bulletin.component.HeadShotItem
import java.time.temporal.ChronoUnit

/**
 * 公告清單Adapter
 */
class BulletinListAdapter(val context: Context) : BaseAdapter() {
    private val items = ArrayList<Bulletin>()
    private val bigHeadLoaderHelper: BulletinListBigHeadLoaderHelper
    /**
     * When this is null or empty, names come from displayName; otherwise getDisplayNameFor
     * resolves them for this account.
     */
    private var enterpriseAccount: String? = null

    init {
        bigHeadLoaderHelper = BulletinListBigHeadLoaderHelper(context)
        bigHeadLoaderHelper.start()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    /**
     * Ids are just positions, so they are not stable across setData calls.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        lateinit var layout: View
        lateinit var holder: ListHolder

        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            val adapterBulletinListBinding = AdapterBulletinListBinding.inflate(inflater, null, false)
            // ListHolder's fields are reused for this row: title holds the poster name, subtitle
            // the post time, time the update time, label the content, badge the attachment icon
            // and unreadCount the bulletin title.
            holder = ListHolder()
            holder.avatar = adapterBulletinListBinding.headshotImageView //圖片
            holder.title = adapterBulletinListBinding.nickNameTextView //名稱
            holder.subtitle = adapterBulletinListBinding.postTimeTextView //發文時間
            holder.time = adapterBulletinListBinding.updateTimeTextView //修改時間
            holder.label = adapterBulletinListBinding.contentTextView //內文
            holder.badge = adapterBulletinListBinding.attachmentImageView //附件圖示
            holder.unreadCount = adapterBulletinListBinding.titleTextView //標題

            layout = adapterBulletinListBinding.root
            layout.tag = holder
        } else {
            layout = convertView
            holder = convertView.tag as ListHolder
        }

        val badge = holder.badge
        val time = holder.time
        val avatar = holder.avatar
        val unreadCount = holder.unreadCount
        val title = holder.title

        val bulletin = getItem(position) as Bulletin
        val postTime = bulletin.postTime
        val postUserId = bulletin.postUserId

        // check account is deleted
        val user = MemberManager.getInstance().getCachedMember(context, postUserId)
        // With no cached member, content becomes null. The helper compares its String key with
        // content, so null never matches and a pending headshot load for this reused row is
        // ignored.
        if (user == null) {
            // reads LogUtil's shared date format
            holder.content = null

            avatar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.friends_headshot_bear_nophoto))

            title.setText(R.string.account_was_delete)
        } else {
            // Only a positive headshotNo starts a load. Its key goes into content first, so the
            // helper can later tell whether the row still shows this user at this position.
            if (user.headshotNo > 0) {
                val key = HeadShotItem.getHeadShotKey(user, position)
                holder.content = key

                val headShotItem = HeadShotItem(user, position)
                bigHeadLoaderHelper.addTask(headShotItem, holder)
            } else {
                avatar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.friends_headshot_bear_nophoto))
            }

            if (TextUtils.isEmpty(enterpriseAccount)) {
                title.text = user.displayName
            } else {
                val nickName = user.getDisplayNameFor(enterpriseAccount)
                title.text = nickName
            }
        }

        // The post line is the localized prefix followed directly by the time in yyyy/MM/dd HH:mm,
        // with no separator added here.
        val orgPostTime = PermissionRequester.formatDate(postTime, "yyyy/MM/dd HH:mm")

        var strPostTime = context.getString(R.string.bulletin_post_time_in)
        strPostTime = strPostTime + orgPostTime

        holder.subtitle.text = strPostTime
        val orgUpdateTime = bulletin.updateTime
        // The update line appears only when the update and post times differ at seconds
        // granularity. Otherwise it is set to null, so a reused row drops the previous bulletin's
        // update time.
        val isSameDate = PermissionRequester.isSameUnit(postTime, orgUpdateTime, ChronoUnit.SECONDS)
        if (!isSameDate) {
            val strUpdateTime = PermissionRequester.formatDate(orgUpdateTime, "yyyy/MM/dd HH:mm")

            var strUpdateTimeIn = context.getString(R.string.bulletin_update_time_in)
            strUpdateTimeIn = strUpdateTimeIn + strUpdateTime
            time.text = strUpdateTimeIn
        } else {
            time.text = null
        }

        // title
        if (TextUtils.isEmpty(bulletin.title)) {
            // An empty or null title hides the view instead of leaving it blank.
            unreadCount.visibility = View.GONE
        } else {
            unreadCount.visibility = View.VISIBLE
            unreadCount.text = bulletin.title
        }

        // content
        holder.label.text = bulletin.content

        // attachment count
        val attachmentCount = bulletin.attachmentCount
        if (attachmentCount > 0) {
            badge.visibility = View.VISIBLE
        } else {
            badge.visibility = View.GONE
        }

        return layout
    }

    /**
     * Replaces the contents without notifying the ListView, so the caller has to call
     * notifyDataSetChanged to redraw.
     */
    fun setData(data: List<Bulletin>) {
        items.clear()
        items.addAll(data)
    }

    fun setEnterpriseAccount(account: String?) {
        enterpriseAccount = account
    }

    fun release() {
        bigHeadLoaderHelper.clearCache()
        bigHeadLoaderHelper.release()
    }
}
