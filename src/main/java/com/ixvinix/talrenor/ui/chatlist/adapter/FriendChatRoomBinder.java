/*
 * Finishes binding a one-to-one chat row: hides the member count, sets the delete button and
 * block-push icon, and loads the avatar with the bear placeholder.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.content.Context;
import android.view.View;

import app.chat.ChatRoom;
import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.FansPreferences;

/**
 * The chat room binder
 */
public final class FriendChatRoomBinder extends ChatRoomRowBinder {
	/**
	 * Constructor
	 * @param adapter adapter instance
	 */
	public FriendChatRoomBinder(ChatRoomListAdapter adapter) {
		super(adapter);
	}
	
	@Override
	public final void bindRow(Context context, int position, ChatRoom chatRoom, ChatRoomItemHolder holder, boolean editMode) {
		// Runs the shared base binding first, then sets the friend-specific views.
		super.bindRow(context, position, chatRoom, holder, editMode);
		holder.binding.memberCount.setVisibility(View.GONE);
		holder.binding.btnDelete.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// Favorite rooms read the block-push flag from FansPreferences, all others from
		// AppPreferences2, both keyed by the room's userId.
		if (chatRoom.favorite) {
			holder.binding.blockPushIcon.setVisibility(FansPreferences.getInstance(context).isBlockPush(chatRoom.userId) ? View.VISIBLE : View.GONE);
		} else {
			holder.binding.blockPushIcon.setVisibility(AppPreferences2.isPushBlockedCheck(chatRoom.userId) ? View.VISIBLE : View.GONE);
		}
		loadHeadShot(position, chatRoom, holder, R.drawable.friends_headshot_bear_nophoto);
	}
}
