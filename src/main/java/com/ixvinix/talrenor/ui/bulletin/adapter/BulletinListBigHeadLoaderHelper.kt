/*
 * Adapts the shared big-head loader to ListHolder rows. Loaded headshots go into the holder's
 * avatar, and a result is applied only when its key equals the holder's content, so a null content
 * never matches.
 */
package com.ixvinix.talrenor.ui.bulletin.adapter

import android.content.Context
import android.widget.ImageView
import app.adapter.ChatRoomItemViewHolder as ListHolder
import com.ixvinix.talrenor.ui.bulletin.component.BulletinBigHeadLoaderHelper

/**
 * 公告big head loader
 */
class BulletinListBigHeadLoaderHelper : BulletinBigHeadLoaderHelper<ListHolder> {

    constructor(context: Context) : super(context)

    override fun getImageView(viewHolder: ListHolder): ImageView {
        return viewHolder.avatar
    }

    override fun compareViewHolder(key: String, viewHolder: ListHolder): Boolean {
        return key == viewHolder.content
    }
}
