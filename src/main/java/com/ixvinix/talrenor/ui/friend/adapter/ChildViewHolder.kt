package com.ixvinix.talrenor.ui.friend.adapter

import com.talrenor.databinding.AdapterChildFriendlistBinding

class ChildViewHolder(
    val adapter: FriendListAdapterKt,
    val binding: AdapterChildFriendlistBinding,
) : FriendListAdapterKt.FriendItemViewHolder(binding.root) {

    init {
        // Long click is enabled once here, because binding sets only the click listener.
        binding.root.isLongClickable = true
    }

    // Section hash and vo id of the bound child
    var uniqueKey: String? = null

}
