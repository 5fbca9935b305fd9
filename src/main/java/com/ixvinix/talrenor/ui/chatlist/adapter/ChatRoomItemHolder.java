/*
 * Row holder pairing a list item binding with its chat room id.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import com.talrenor.databinding.AdapterChatListItemBinding;

public final class ChatRoomItemHolder {
	public AdapterChatListItemBinding binding;
	
	public String chatRoomId;
}
