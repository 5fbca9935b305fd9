/*
 * Holds a chat-room search result row's binding plus its owning adapter, which the adapter uses to
 * reach its click listener and image loader.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter

import com.talrenor.databinding.AdapterChildChatRoomSearchListBinding

class ChatRoomChildViewHolder(
    val adapter: ChatRoomSearchResultPagingAdapter,
    val binding: AdapterChildChatRoomSearchListBinding
) : ChatRoomSearchResultPagingAdapter.SearchResultItemViewHolder(binding.root) {
    var chatRoomId: String? = null
}
