/*
 * Sends a group text message along one of two paths chosen by whether tagMembers is empty. With
 * empty tagMembers, run resolves the room from groupId and builds a packet under a fresh id,
 * adding an encoded tag map when tagJson is set. It stores and announces a local message only if
 * content is non-empty, and dispatches only if roomId is non-empty. With non-empty tagMembers,
 * tagMembers itself becomes the message id and msgGroupId the group id. That path does no lookup
 * and no local store; it notifies the friends list and then dispatches. Every exception is
 * swallowed.
 */
package app.chat.image;

import android.content.Context;
import android.text.TextUtils;

import app.account.ChatRoomManager;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.notify.NotifyListener;
import app.util.AppUtils;
import message.query.SwitchQueryBuilder;

import com.ixvinix.talrenor.global.component.ChatShareHelper;
import com.ixvinix.talrenor.ui.chatroom.component.TagMemberHelper;

import util.ListUtils;

public final class GroupSendTask implements Runnable {
	public final boolean flag;
	public final String nickname;
	public final String roomId;
	public final Context context;
	public final String groupId;
	public final boolean secret;
	public final MessageManager sender;
	public final String content;
	public final String ownerName;
	public final String tagMembers;
	public final String tagJson;
	public final String msgGroupId;

	/**
	 * The parameters land in differently named fields: targetId goes to groupId (the room lookup
	 * key), mod to roomId (the last buildStatusObject argument), extraHdr to tagMembers and
	 * activeId to ownerName.
	 */
	public GroupSendTask(final MessageManager messageReceiver,
			final String extraHdr, final Context ctx, final String targetId,
			final String mod, final String txtContent, final String tagData,
			final String activeId, final boolean postbackType,
			final String ftrId, final boolean geo, final String msgGroupId) {
		sender = messageReceiver;
		tagMembers = extraHdr;
		context = ctx;
		groupId = targetId;
		roomId = mod;
		nickname = ftrId;
		content = txtContent;
		secret = postbackType;
		tagJson = tagData;
		ownerName = activeId;
		flag = geo;
		this.msgGroupId = msgGroupId;
	}

	@Override
	public final void run() {

		Context ctx = context;

		try {
			boolean emptySet = TextUtils.isEmpty(tagMembers);
			final String groupId_activeId = ownerName;
			if (emptySet) {
				ChatRoom room_Recipients = ChatRoomManager.getInstance()
						.getRoomById(ctx, groupId);
				// An unknown room ends the task before an id is generated.
				if (room_Recipients == null) {
					return;
				}
				final String string = AppUtils.generateMessageIdOrDefault(3,
						null);
				final TcpObject gchat = ChatShareHelper.buildStatusObject(ctx,
						string, "@gchat?", "@gchat?",
						ListUtils.getTimeString(), roomId);
				// The packet's groupId comes from the resolved room, not from the groupId field,
				// which holds the lookup id.
				gchat.groupId = room_Recipients.groupId;
				gchat.text = AppUtils.urlEncode(content).replace("+", "%20");
				// The tag map is added only on this path.
				if (!TextUtils.isEmpty(tagJson)) {
					String tagMap = TagMemberHelper.getEncodeTagMap(tagJson);
					gchat.extraFive = tagMap;
				}
				final boolean damnbarr = secret;
				final String activeId = groupId_activeId;
				gchat.appName = activeId;
				gchat.isForward = damnbarr;
				gchat.fromAlias = nickname;
				// isFlagged is set only on this path; the tagged path leaves it at its default.
				gchat.isFlagged = flag;

				gchat.type = new SwitchQueryBuilder(gchat, 3).buildQuery();

				// Empty content skips the local store and listener, but the packet can still be
				// dispatched below.
				if (!content.isEmpty()) {
					final MessageManager msgMgr = sender;
					Message2 message = MessageManager.buildAndStoreMessage(ctx,
							gchat, room_Recipients);
					NotifyListener roomMgr = msgMgr.chatRoomFragment;
					if (roomMgr != null) {
						roomMgr.onSendNotify(room_Recipients.id, message);
					}
				}
				// An empty roomId means the message may be stored locally but is never dispatched.
				if (TextUtils.isEmpty(roomId)) {
					return;
				}
				final Context dispatchContext = ctx;
				final MessageManager msgMgr = sender;
				msgMgr.dispatchMessage(dispatchContext, gchat);
			} else {
				// The tagMembers string fills the message-id slot.
				final TcpObject grpMsg = ChatShareHelper.buildStatusObject(ctx,
						tagMembers, "@gchat?", "@gchat?",
						ListUtils.getTimeString(), roomId);
				grpMsg.groupId = msgGroupId;
				grpMsg.text = AppUtils.urlEncode(content).replace("+", "%20");
				final boolean damnbarr = secret;
				final String activeId = groupId_activeId;
				grpMsg.appName = activeId;
				grpMsg.isForward = damnbarr;
				grpMsg.fromAlias = nickname;

				grpMsg.type = new SwitchQueryBuilder(grpMsg, 3).buildQuery();
				// The friends-list notification is sent only on this path.
				AppUtils.notifyFriendsList(ctx, 103, null, false);
				final Context dispatchContext = ctx;
				final MessageManager msgMgr = sender;
				msgMgr.dispatchMessage(dispatchContext, grpMsg);
			}
		} catch (Exception push) {
		}
	}
}
