/*
 * Handles a row's delete button by passing the tapped chat room to the adapter's delete listener.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.view.View;

import app.chat.ChatRoom;

public final class DeleteClickListener implements View.OnClickListener {
	public final ChatRoomListAdapter adapter;
	
	public DeleteClickListener(ChatRoomListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		// The view tag must hold the row position as an Integer; nothing happens when the item or
		// listener is null.
		final int position = (Integer) v.getTag();
		final ChatRoom chatRoom = (ChatRoom) adapter.getItem(position);
		if (chatRoom != null && adapter.deleteListener != null) {
			adapter.deleteListener.onDeleteChatRoom(chatRoom);
		}
	}
}
