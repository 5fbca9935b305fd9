/*
 * Gives a ViewPager2 one PhotoPreviewSelectFragment per media item. Each item is passed under
 * "bundle_key_media_item", the same key the preview adapter uses. Items are copied into an
 * internal list, and the page count is that list's size.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.PhotoPreviewSelectFragment

class PhotoPreviewSelectPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private val data: MutableList<MediaItem> = ArrayList()
    override fun createFragment(position: Int): Fragment {
        val extras = Bundle()
        extras.putParcelable(
            "bundle_key_media_item",
            data[position]
        )
        val fragment = PhotoPreviewSelectFragment()
        fragment.arguments = extras
        return fragment
    }

    fun getData(): List<MediaItem> {
        return data
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Replaces the contents instead of keeping the caller's list, so later edits to that list do
     * not change the pages. The pager is not notified.
     */
    fun setData(data: List<MediaItem>) {
        this.data.clear()
        this.data.addAll(data)
    }
}
