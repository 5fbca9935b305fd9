/*
 * Handles taps on the gift list screen in a way chosen by the constructor's type. Type 0 resets
 * the fragment's tickCount on every tap, then reads a comma-separated tag from the tapped view and
 * selects the tab whose tag matches. Type 1 puts GiftPlusSettingFragment into the fragment area,
 * and any other type calls the fragment's onBackPressed. Type 0 catches every exception, so a
 * missing or malformed tag leaves the selected tab as it was.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.more.fragment.GiftPlusSettingFragment
import app.util.AppUtils
import app.util.CommonUtils2

class GiftListClickListener(
    private val fragment: GiftListFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val TAG = GiftListFragment.TAG
                var tab: String? = null
                var category: String? = null
                try {
                    fragment.tickCount = 0
                    if (v != null) {
                        // The tag has to be a String, or this cast throws into the catch below.
                        // Field 0 is never read; field 1 is the tab tag and field 2 the category.
                        val tagText = v.tag as String
                        if (!AppUtils.isBlank(tagText)) {
                            // trailing empty entries are dropped, so missing fields end up in the catch below
                            val tags = tagText.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            // A blank field becomes null. For example, "a,news, " gives tab "news"
                            // and a null category, while "a,news,c" sets both fields.
                            tab = if (AppUtils.isBlank(tags[1])) null else tags[1]
                            category = if (AppUtils.isBlank(tags[2])) null else tags[2]
                        }
                    }
                    // A tab is selected only when a tab tag is present and no category is. Tabs
                    // are compared by equality of their tag, and the first match wins; if nothing
                    // matches, the selection does not change.
                    if (tab != null && category == null) {
                        val tabCount: Int = fragment.binding!!.tabLayout.getTabCount()
                        for (i in 0 until tabCount) {
                            val tabView: TabLayout.Tab? = fragment.binding!!.tabLayout.getTabAt(i)
                            if (tabView != null && tabView.tag != null && (tabView.tag == tab)) {
                                tabView.select()
                                break
                            }
                        }
                    } else if (category != null) {
                        val dateFormat = LogUtil.dateFormat
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
            1 -> {
                // The fragment area is swapped through the parent fragment manager, and no
                // arguments are passed.
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    GiftPlusSettingFragment::class.java,
                    R.id.fragmentArea,
                    null
                )
            }
            else -> {
                fragment.onBackPressed()
            }
        }
    }
}
