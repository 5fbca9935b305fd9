/*
 * Sends a text message to one chat room. run resolves the room, checks the quota, builds a packet
 * under a freshly generated message id, stores a local Message2, dispatches it and tells the chat
 * room listener. If the room is missing or the quota check returns true, run returns before
 * anything is built, stored or sent. An optional HighlightedText adds quote title, summary and URL
 * fields to the packet.
 */
package app.chat.image;

import android.content.Context;

import app.account.ChatRoomManager;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.chat.notify.ChatNotifyHelper;
import app.notify.NotifyListener;
import app.util.AppUtils;
import message.query.SwitchQueryBuilder;

import com.ixvinix.talrenor.global.component.ChatShareHelper;

import app.chat.HighlightedText;
import util.ListUtils;

public final class ChatSendTask implements Runnable {
	public final boolean flag;
	public final String nickname;
	public final TcpObject extra;
	public final String targetId;
	public final String roomId;
	public final Context context;
	public final boolean secret;
	public final MessageManager sender;
	public final String phoneNumber;
	public final String content;
	public final HighlightedText quoteInfo;

	public ChatSendTask(final MessageManager messageReceiver, final Context ctx,
			final String uid, final String toEd, final String txtContent,
			final String sendNum, final String ftrId, final boolean postbackType,
			final TcpObject multicastData, final boolean geo,
			final HighlightedText multiMsgData) {
		sender = messageReceiver;
		context = ctx;
		content = txtContent;
		roomId = uid;
		nickname = ftrId;
		phoneNumber = sendNum;
		targetId = toEd;
		secret = postbackType;
		extra = multicastData;
		flag = geo;
		quoteInfo = multiMsgData;
	}

	@SuppressWarnings("boxing")
	@Override
	public final void run() {
		final ChatRoomManager instance = ChatRoomManager.getInstance();
		final String roomId_recipients = roomId;
		final Context ctx = context;

		// Both early returns leave no trace: no id is generated and the listener is not called.
		ChatRoom r = instance.getRoomById(ctx, roomId_recipients);
		if (null == r) {
			return;
		} else if (ChatNotifyHelper.checkManagerQuota(ctx, r)) {
			return;
		}
		final TcpObject gchat;
		// A new id is generated on each run, so running the same task twice produces two distinct
		// messages.
		final String txId = AppUtils.generateMessageIdOrDefault(3, null);

		// The argument order differs from ChatNotifyTask: here the new txId is in the second slot
		// and targetId is last.
		gchat = ChatShareHelper.buildStatusObject(context, txId, "@chat?",
				"@chat?", ListUtils.getTimeString(), targetId);

		gchat.text = AppUtils.urlEncode(content).replace("+", "%20");
		final String groupName = nickname;
		final String userPhone = phoneNumber;
		final boolean damnbarr = secret;
		final TcpObject iminfo = extra;
		final HighlightedText richData = quoteInfo;

		gchat.fromAlias = userPhone;
		gchat.appName = groupName;
		gchat.isForward = damnbarr;

		if (iminfo != null) {
			String vurl = iminfo.videoUrl;
			final String aurl = iminfo.audioUrl;
			vurl = AppUtils.urlEncode(vurl).replace("+", "%20");
			gchat.videoUrl = vurl;
			gchat.audioUrl = aurl;

		}

		// isEncrypted takes whatever isPushBlocked reports for this room.
		gchat.isEncrypted = ChatNotifyHelper.isPushBlocked(ctx, r);
		gchat.isFlagged = flag;

		if (richData != null) {

			// A null title stays null; a non-null one is converted with toString. The quote URL is
			// encoded without the "+" to "%20" rewrite applied to the text.
			gchat.quoteTitle = richData.title != null ? richData.title.toString() : null;
			gchat.quoteSummary = richData.summary;
			final String url = richData.url;
			gchat.messageUrl = AppUtils.urlEncode(url);

		}
		final MessageManager msgMgr = sender;
		final ChatRoom receiver = r;

		// The local message is stored before the type is assigned. Thumbnail creation and dispatch
		// both come after the type is set.
		final Message2 message = MessageManager.buildAndStoreMessage(ctx,
				gchat, receiver);
		gchat.type = new SwitchQueryBuilder(gchat, 9).buildQuery();

		MessageManager.createThumbnail(msgMgr, receiver, gchat);
		msgMgr.dispatchMessage(ctx, gchat);
		// When no listener is registered, the message is still stored and dispatched; only the
		// notification is skipped.
		final NotifyListener chatRm = msgMgr.chatRoomFragment;
		if (chatRm != null) {
			chatRm.onSendNotify(receiver.id, message);
		}
	}
}
