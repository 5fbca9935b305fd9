/*
 * Applies data pushed to the gift list fragment in a way chosen by type. Type 0 shows a badge
 * count, type 1 rebuilds the category tabs and pages, and any other type refreshes the promotion
 * banner and can start its auto-scroll timer. Every branch reads the fragment's binding, so it
 * must be set when this runs. A payload of the wrong type makes its cast throw.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.ixvinix.talrenor.global.component.LogUtil
import java.util.ArrayList
import java.util.Timer

class GiftListObserver(
    private val fragment: GiftListFragment,
    private val type: Int
) : (Any?) -> Unit{
    override fun invoke(input: Any?) {
        when (type) {
            0 -> {
                // A count of zero or less hides the badge; a count of 3 shows "3".
                val count = input as Int
                try {
                    if (count > 0) {
                        fragment.binding!!.tvBadgeCount.text = count.toString()
                        fragment.binding!!.tvBadgeCount.setVisibility(View.VISIBLE)
                    } else {
                        fragment.binding!!.tvBadgeCount.setVisibility(View.GONE)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }

            1 -> {
                // Index 0 holds the category ids and index 1 the display names, paired by
                // position.
                val dataGot = input as ArrayList<*>
                val categories = dataGot[0] as ArrayList<String>
                val categoryNames = dataGot[1] as ArrayList<String>
                val categoryNamesA = arrayOfNulls<String>(categoryNames.size)
                val categoryIdA = arrayOfNulls<String>(categories.size)
                for (i in 0 until categoryNames.size) {
                    categoryNamesA[i] = categoryNames[i]
                    categoryIdA[i] = categories[i]
                }
                // After the adapter receives the new ids, each tab i is given id i as its tag and
                // name i as its text. That tag is what the type-0 click listener matches against.
                fragment.pagerAdapter?.setData(categories)

                val tabCount: Int = fragment.binding!!.tabLayout.getTabCount()
                for (i in 0 until tabCount) {
                    val tabView: TabLayout.Tab? = fragment.binding!!.tabLayout.getTabAt(i)
                    tabView?.setTag(categoryIdA[i])?.setText(categoryNamesA[i])
                }
                // The post delays the reselection until the pager has handled the data change.
                fragment.binding!!.viewPager.post(
                    // The tab chosen before the pages were rebuilt is selected again.
                    Runnable { fragment.binding!!.viewPager.setCurrentItem(fragment.selectedTabPosition, false) }
                )
            }
            else -> {
                // A null list counts as size 0 but is still passed to the adapter.
                val promoteBanner = input as ArrayList<String>?
                val listSize = (promoteBanner?.let { it.size } ?: 0)
                fragment.bannerAdapter?.setPromoteBanner(promoteBanner)
                fragment.bannerAdapter?.notifyDataSetChanged()
                if (promoteBanner != null) {
                    promoteBanner.size
                    val dateFormat = LogUtil.dateFormat
                }
                // Moves the gallery back to the banner position held on the fragment.
                fragment.binding!!.bannerGallery.currentItem = fragment.bannerPosition
                // A timer is created only while none exists and there is more than one banner.
                // BannerAutoScrollTask first runs after 2000 ms and then every 3000 ms. A later
                // refresh with fewer banners does not cancel a timer that is already running.
                if (fragment.autoScrollTimer == null && listSize > 1) {
                    fragment.autoScrollTimer = Timer()
                    fragment.autoScrollTimer!!.schedule(
                        BannerAutoScrollTask(fragment),
                        2000L,
                        3000L
                    ) // schedule task
                }
            }
        }
    }
}
