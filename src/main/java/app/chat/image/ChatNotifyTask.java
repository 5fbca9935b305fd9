/*
 * Builds one outgoing chat packet from the values captured at construction and hands it to the
 * MessageManager when run. The constructor only stores its arguments; pData is accepted but not
 * kept. run fills a status object in a fixed order: encoded text, appName and isForward, optional
 * media URLs, then the query type. It looks up no room and stores no local message; it notifies
 * the friends list and then dispatches.
 */
package app.chat.image;

import android.content.Context;

import app.util.AppUtils;
import message.query.SwitchQueryBuilder;

import com.ixvinix.talrenor.global.component.ChatShareHelper;

import util.ListUtils;

public final class ChatNotifyTask implements Runnable {
	public final String roomId;
	public final MessageManager sender;
	public final Context context;
	public final String content;
	public final String txId;
	public final boolean secret;
	public final String nickname;
	public final TcpObject extra;

	public ChatNotifyTask(final MessageManager messageReceiver,
			final String[] pData, final Context ctx, final String targetId,
			final String txId, final String txtContent, final String ftrId,
			final boolean postbackType, final TcpObject multicastData) {
		sender = messageReceiver;
		context = ctx;
		roomId = targetId;
		nickname = ftrId;
		content = txtContent;
		this.txId = txId;
		secret = postbackType;
		extra = multicastData;
	}

	@Override
	public final void run() {
		final TcpObject gchat;
		gchat = ChatShareHelper.buildStatusObject(context, roomId, "@chat?",
				"@chat?", ListUtils.getTimeString(), txId);

		// The text is URL-encoded and any "+" in the result is rewritten to "%20", the same
		// treatment the other send tasks give message text.
		gchat.text = AppUtils.urlEncode(content).replace("+", "%20");

		final String groupName = nickname;
		final boolean damnbarr = secret;
		final TcpObject iminfo = extra;

		gchat.appName = groupName;
		gchat.isForward = damnbarr;

		// Media fields are copied only when extra is non-null; only the video URL is encoded, and
		// the audio URL goes out as given.
		if (iminfo != null) {
			String aurl = iminfo.audioUrl;
			String vurl = iminfo.videoUrl;
			vurl = AppUtils.urlEncode(vurl).replace("+", "%20");
			gchat.audioUrl = aurl;
			gchat.videoUrl = vurl;
		}

		// The type is computed last because the builder is handed the already-filled object.
		gchat.type = new SwitchQueryBuilder(gchat, 9).buildQuery();

		final Context ctx = context;

		AppUtils.notifyFriendsList(ctx, 103, null, false);
		final MessageManager msgMgr = sender;
		msgMgr.dispatchMessage(ctx, gchat);
	}
}
