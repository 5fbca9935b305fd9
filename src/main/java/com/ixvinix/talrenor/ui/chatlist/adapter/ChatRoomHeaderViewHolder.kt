/*
 * Holds the binding of a section header row, whose title and count are filled in by the search
 * result adapter.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter

import com.talrenor.databinding.AdapterGroupFriendlistBinding

class ChatRoomHeaderViewHolder(
     val binding: AdapterGroupFriendlistBinding,
) : ChatRoomSearchResultPagingAdapter.SearchResultItemViewHolder(binding.root)
