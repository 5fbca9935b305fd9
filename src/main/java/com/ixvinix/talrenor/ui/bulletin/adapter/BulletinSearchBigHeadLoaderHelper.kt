/*
 * Adapts the shared big-head loader to search result rows. Headshots go into the binding's
 * ivHeadshot, and a load applies only while its key equals the holder's key, which null never
 * does.
 */
package com.ixvinix.talrenor.ui.bulletin.adapter

import android.content.Context
import android.widget.ImageView
import com.ixvinix.talrenor.ui.bulletin.component.BulletinBigHeadLoaderHelper

/**
 * 搜尋公告big head loader
 */
class BulletinSearchBigHeadLoaderHelper(context: Context) : BulletinBigHeadLoaderHelper<BulletinSearchListAdapter.ViewHolder>(context) {

    override fun compareViewHolder(key: String, viewHolder: BulletinSearchListAdapter.ViewHolder): Boolean {
        return key == viewHolder.key
    }

    override fun getImageView(viewHolder: BulletinSearchListAdapter.ViewHolder): ImageView {
        return viewHolder.vb.ivHeadshot
    }
}
