/*
 * Row callbacks: one for the add-friend button, one for the row itself.
 */
package com.ixvinix.talrenor.ui.celebrity.adapter

import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityItem

interface OnCelebrityItemClickListener {
    fun onAddClick(item: CelebrityItem)
    fun onItemClick(item: CelebrityItem)
}
