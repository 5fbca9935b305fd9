/*
 * Gives a ViewPager2 one PhotoPreviewViewerFragment per selected media item, passing the item in
 * the fragment's arguments. The list is held by reference, and the page count follows its size, or
 * 0 while it is null.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.PhotoPreviewViewerFragment

class PhotoPreviewPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
   private var selectedData: List<MediaItem>? = null
    override fun createFragment(position: Int): Fragment {
        // A null list leaves the bundle empty, and the fragment is still created.
        val item = selectedData?.get(position)
        val mediaItem = item
        val extras = Bundle()
        if (mediaItem != null) {
            extras.putParcelable(
                "bundle_key_media_item",
                mediaItem
            )
        }
        val fragment = PhotoPreviewViewerFragment()
        fragment.arguments = extras
        return fragment
    }

    override fun getItemCount(): Int {
        return if (selectedData != null) selectedData!!.size else 0
    }

    fun getSelectedData(): List<MediaItem>? {
        return selectedData
    }

    /**
     * Keeps the caller's list itself rather than a copy, and does not notify the pager.
     */
    fun setSelectedData(data: List<MediaItem>?) {
        selectedData = data
    }

}
