/*
 * View holder for skeleton rows in the friend list, wrapping its binding's root view.
 */
package com.ixvinix.talrenor.ui.friend.adapter

import com.talrenor.databinding.AdapterChildFriendlistSkeletonBinding

class SkeletonViewHolder(val binding: AdapterChildFriendlistSkeletonBinding) : FriendListAdapterKt.FriendItemViewHolder(binding.root) {}
