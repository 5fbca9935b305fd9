/*
 * Pages through a bulletin's image attachments with one BulletinPhotoViewerFragment per id in
 * attachmentIdList, so the page count equals the list size. FragmentStateAdapter calls
 * createFragment on demand, and each page gets its arguments before it is returned.
 */
package com.ixvinix.talrenor.ui.bulletin.adapter

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinPhotoViewerFragment

class PhotoViewerStatePagerAdapter(
    fragment: Fragment,
    private val title: String,
    private val targetId: String,
    private val isGroup: Boolean,
    private val attachmentIdList: List<Int>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return attachmentIdList.size
    }

    override fun createFragment(position: Int): Fragment {
        // reads LogUtil's shared date format

        val attachmentId = attachmentIdList[position]
        val args = Bundle()
        // An empty targetId or title is left out of the Bundle, so the fragment sees a missing key
        // rather than an empty string; isGroup and attachmentId are always set.
        if (!TextUtils.isEmpty(targetId)) {
            args.putString("targetId", targetId)
        }
        if (!TextUtils.isEmpty(title)) {
            args.putString("title", title)
        }
        args.putBoolean("isGroup", isGroup)
        args.putInt("attachmentId", attachmentId)

        val photoViewerFragment = BulletinPhotoViewerFragment()
        photoViewerFragment.arguments = args

        return photoViewerFragment
    }
}
