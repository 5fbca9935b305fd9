package com.ixvinix.talrenor.ui.bulletin.adapter

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoFragment

/**
 * 公告詳細Adapter
 */
class BulletinInfoFragmentStatePagerAdapter(
    fragment: Fragment,
    private val targetId: String,
    private val bulletinIds: List<Int>,
    private val updateTimes: List<String>,
    private val queryWord: String?
) : FragmentStateAdapter(fragment) {
    /** TAG name*/
    private val tagName = BulletinInfoFragmentStatePagerAdapter::class.java.simpleName

    /**
     * One page per bulletin id; each page's arguments are built from the entry at the same
     * position.
     */
    override fun getItemCount(): Int {
        return bulletinIds.size
    }

    override fun createFragment(position: Int): Fragment {
        // reads LogUtil's shared date format

        val bulletinId = bulletinIds[position]

        val args = Bundle()
        args.putInt("bundle_key_bulletin_id", bulletinId)
        args.putString("bundle_key_target_id", targetId)
        // updateTimes is read only when queryWord is non-empty; it holds the opened bulletin's
        // time alone, so the other pages go without one.
        if (!TextUtils.isEmpty(queryWord)) {
            val updateTime = updateTimes.getOrNull(position)
            args.putString("bundle_key_bulletin_update_time", updateTime)
        }
        // This key is always present in the arguments, even when the query word is null or empty.
        args.putString("bundle_key_query_word", queryWord)

        val bulletinInfoFragment = BulletinInfoFragment()
        bulletinInfoFragment.arguments = args

        return bulletinInfoFragment
    }
}
