/*
 * Finishes binding a group chat row: a member count, an enterprise title mark, the block-push
 * icon, the delete button and the group icon. Trial rooms take their count from the group record,
 * others from the room itself.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.content.Context;
import android.view.View;

import app.account.GroupManager;
import app.chat.ChatRoom;
import com.talrenor.R;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

public final class GroupChatRoomBinder extends ChatRoomRowBinder {
	public final ChatRoomListAdapter listAdapter;
	
	/**
	 * constructor
	 * @param adapter the adapter
	 */
	public GroupChatRoomBinder(ChatRoomListAdapter adapter) {
		super(adapter);
		listAdapter = adapter;
	}
	
	@Override
	public final void bindRow(Context context, int position, ChatRoom chatRoom, ChatRoomItemHolder holder, boolean editMode) {
		super.bindRow(context, position, chatRoom, holder, editMode);
		// For a trial room the count shows only when the group status is "1", capped at
		// DynamicData.MAX_GROUP_MEMBERS; when no group is found neither the count nor the title
		// mark is set here.
		if (chatRoom.isTrialRoom()) {
			GroupObject group = GroupManager.getInstance().getGroup(listAdapter.context, chatRoom.groupId);
			if (group != null) {
				if (!"1".equals(group.getGroupStatus())) {
					holder.binding.memberCount.setVisibility(View.GONE);
				} else {
					int memberCount = Math.min(group.getUsernum(), DynamicData.MAX_GROUP_MEMBERS);
					holder.binding.memberCount.setText(String.valueOf(memberCount));
					holder.binding.memberCount.setVisibility(View.VISIBLE);
				}
				
				if (group.isEnterprise()) {
					// Places the mark at the left of the title; it is only set here, never
					// cleared.
					holder.binding.chatRoomTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eim_mark, 0, 0, 0);
				}
			}
		} else {
			// Counts the room's members plus one, capped at 30: 4 members shows 5, 29 or more
			// shows 30.
			int memberCount = Math.min(chatRoom.getMemberCount() + 1, 30); // member's count
			holder.binding.memberCount.setText(String.valueOf(memberCount));
			holder.binding.memberCount.setVisibility(View.VISIBLE);
		}
		// Block push is keyed by groupId here, not by userId as in friend rows.
		holder.binding.blockPushIcon.setVisibility(AppPreferences2.isPushBlocked(chatRoom.groupId) ? View.VISIBLE : View.GONE);
		holder.binding.btnDelete.setVisibility(editMode ? View.VISIBLE : View.GONE);
		loadHeadShot(position, chatRoom, holder, R.drawable.chat_icon_groupchat);
	}
}
