/*
 * View holder for enterprise search rows, keeping a reference to its adapter and binding.
 */
package com.ixvinix.talrenor.ui.friend.adapter

import com.talrenor.databinding.AdapterChildFriendlistEnterpriseSearchBinding

class EnterpriseSearchViewHolder(val adapter: FriendListAdapterKt, val binding: AdapterChildFriendlistEnterpriseSearchBinding) : FriendListAdapterKt.FriendItemViewHolder(binding.root) {}
