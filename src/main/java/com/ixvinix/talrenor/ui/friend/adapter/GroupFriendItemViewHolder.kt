/*
 * View holder for group rows, exposing the group list item binding.
 */
package com.ixvinix.talrenor.ui.friend.adapter

import com.talrenor.databinding.AdapterGroupFriendlistBinding

class GroupFriendItemViewHolder(val binding: AdapterGroupFriendlistBinding) : FriendListAdapterKt.FriendItemViewHolder(binding.root) {}
