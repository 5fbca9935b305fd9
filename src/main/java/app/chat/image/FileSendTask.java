/*
 * Sends a local file to chat either as an image (mode 0) or as an audio attachment (mode 1). The
 * two constructors set mode and map their arguments onto the same fields in different ways. url
 * holds fwdMsgId in mode 1 and originTxId in mode 0, and label holds groupId or videoUrl
 * respectively. In each mode run picks one of two paths. A single-room path, taken when fileIds
 * holds one id and fileName is empty, creates a new id, stores a local Message2 and notifies the
 * listener. A multi path reuses fileName as the message id and only dispatches. Every exception is
 * swallowed.
 */
package app.chat.image;

import android.content.Context;
import android.text.TextUtils;

import app.account.ChatRoomManager;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.chat.notify.ChatMediaUtils;
import app.chat.notify.ChatNotifyHelper;
import app.notify.NotifyListener;
import app.util.AppUtils;
import message.query.SwitchQueryBuilder;

import com.ixvinix.talrenor.global.component.ChatShareHelper;
import com.ixvinix.talrenor.global.component.ImageFileUtil;

import files.FileUtils;
import util.ListUtils;

import java.io.File;

public final class FileSendTask implements Runnable {
	public final String filePath;
	public final String fileIds;
	public final String fileName;
	public final Context ctx;
	public final int mode;
	public final String replyTo;
	public final String msgId;
	public final boolean flag;
	public final String url;
	public final String label;

	public final MessageManager sender;

	public FileSendTask(final MessageManager receiver, final String path,
			final String ids, final String name, final Context ct,
			final String reply, final String txId, final boolean geo,
			final String fwdMsgId, final String groupId) {
		// Mode 1 falls to the default (audio) case in run.
		mode = 1;
		sender = receiver;
		filePath = path;
		fileIds = ids;
		fileName = name;
		ctx = ct;
		replyTo = reply;
		msgId = txId;
		flag = geo;
		url = fwdMsgId;
		label = groupId;
	}

	public FileSendTask(final MessageManager receiver, final String path,
			final String ids, final String name, final Context ct,
			final String reply, final String txId, final String originTxId,
			final boolean fwdc, final String videoUrl) {
		// Mode 0 selects the image case in run.
		mode = 0;
		sender = receiver;
		filePath = path;
		fileIds = ids;
		fileName = name;
		ctx = ct;
		replyTo = reply;
		msgId = txId;
		url = originTxId;
		flag = fwdc;
		label = videoUrl;
	}

	@Override
	public final void run() {
		final int action = mode;
		final String videoUrl_titleHdr = label;
		final String audioId_fwdId_originUrl = replyTo;
		final String origTxId = msgId;
		final boolean isFwd = flag;
		final Context ctx = this.ctx;
		final String audioId_srcMsg_Fwd = url;
		final String targetPath = filePath;
		final MessageManager me = sender;
		final String origAudioId = fileName;
		final String recvUid = fileIds;
		switch (action) {
		case 0: {
			try {
				final File capture = new File(targetPath);
				// A missing file skips all work and leaves the switch at the break below.
				if (!capture.exists()) {
				} else {
					// For example, fileIds "r1" with an empty fileName takes the single-room path,
					// and so does "r1," because split drops trailing empty strings. "r1,r2" or a
					// non-empty fileName takes the multi path.
					if (recvUid.split(",").length == 1
							&& TextUtils.isEmpty(origAudioId)) {
						ChatRoom room = ChatRoomManager.getInstance()
								.getRoomById(ctx, recvUid);
						final String nowTxId = AppUtils
								.generateMessageIdOrDefault(3, null);
						final TcpObject imgObj = ChatShareHelper.buildStatusObject(
								this.ctx, nowTxId, "@location?", "@location?",
								ListUtils.getTimeString(), this.replyTo);
						// No room: the packet is marked "@error?" and its new id is reported
						// failed, and nothing is stored or sent.
						if (room == null) {
							imgObj.status = "@error?";
							me.markMessagesFailed(ctx, imgObj.messageId);
							break;
						}
						// The room's groupId is copied only when the room has no user id.
						if (!room.hasUserId()) {
							imgObj.groupId = room.groupId;
						}
						imgObj.fromAlias = origTxId;
						imgObj.text = AppUtils.urlEncode(audioId_srcMsg_Fwd)
								.replace("+", "%20");
						imgObj.isEncrypted = ChatNotifyHelper.isPushBlocked(
								ctx, room);
						// The image file name is the new id plus ".jpg", and the same id is passed
						// to thumbnail preparation.
						imgObj.fileName = nowTxId.concat(".jpg");
						imgObj.isFlagged = isFwd;
						imgObj.appName = videoUrl_titleHdr;
						// If thumbnail preparation fails, the message is marked failed. Only on
						// success is the type set and the message stored.
						if (!ChatMediaUtils.prepareImageThumbnail(ctx, imgObj,
								nowTxId, capture)) {
							imgObj.status = "@error?";
							me.markMessagesFailed(ctx, imgObj.messageId);
						} else {
							imgObj.type = new SwitchQueryBuilder(imgObj)
									.buildQuery();
							Message2 message = MessageManager
									.buildAndStoreMessage(ctx, imgObj, room);
							NotifyListener chatRoomFragment = me.chatRoomFragment;
							if (chatRoomFragment != null) {
								chatRoomFragment.onSendNotify(room.id, message);
							}
							// The message is dispatched only when replyTo is non-empty; otherwise
							// it exists only as the stored local message.
							if (!TextUtils
									.isEmpty(audioId_fwdId_originUrl)) {
								me.dispatchMessage(ctx, imgObj);
							}
						}
					} else {
						// The multi path uses fileName as the message id, the thumbnail key and
						// the ".jpg" base. It does no room lookup and no local store.
						final TcpObject imgObj = ChatShareHelper.buildStatusObject(
								this.ctx, this.fileName, "@location?",
								"@location?", ListUtils.getTimeString(),
								this.replyTo);
						imgObj.fromAlias = origTxId;
						imgObj.text = AppUtils.urlEncode(audioId_srcMsg_Fwd)
								.replace("+", "%20");
						imgObj.fileName = origAudioId + ".jpg";
						if (!ChatMediaUtils.prepareImageThumbnail(ctx, imgObj,
								origAudioId, capture)) {
							imgObj.status = "@error?";
							me.markMessagesFailed(ctx, imgObj.messageId);
						} else {
							imgObj.type = new SwitchQueryBuilder(imgObj)
									.buildQuery();
							me.dispatchMessage(ctx, imgObj);
						}
					}
				}
			} catch (Exception box) {
			}
			break;
		}
		default: {
			try {
				final File capture = new File(targetPath);
				// Audio requires an existing regular file, so a directory at the path also ends
				// the task.
				if (!capture.exists() || !capture.isFile()) {
					break;
				}
				final File wave;
				if (recvUid.split(",").length == 1
						&& TextUtils.isEmpty(origAudioId)) {
					ChatRoom room = ChatRoomManager.getInstance()
							.getRoomById(ctx, recvUid);
					if (room == null) {
						break;
					}
					final String nid = AppUtils.generateMessageIdOrDefault(3,
							null);
					// The attachment path is resolved for the new id, and a null result aborts. If
					// it differs from the source, the file is copied there and the source deleted,
					// so later reads use key.
					final String key = FileUtils.resolveFilePath(ctx, nid);
					if (key == null) {
						break;
					}
					if (!key.equals(targetPath)) {
						ImageFileUtil.copyFileChannel(capture, key);
						ImageFileUtil.deleteFileAtPath(targetPath);
					}
					wave = new File(key);
					final TcpObject imgObj = ChatShareHelper.buildStatusObject(
							this.ctx, nid, "@audio?", "@audio?",
							ListUtils.getTimeString(), this.replyTo);
					// sentTime carries the attachment path. attachLength and text both carry the
					// byte size, so a 4096-byte file gives attachLength 4096 and text "4096".
					imgObj.expireTime = 0L;
					imgObj.location = "";
					imgObj.fileName = nid;
					imgObj.sentTime = key;
					imgObj.fromAlias = origTxId;
					imgObj.isFlagged = isFwd;
					imgObj.appName = audioId_srcMsg_Fwd;
					if (!room.hasUserId()) {
						imgObj.groupId = room.groupId;
					}
					imgObj.attachLength = wave.length();
					imgObj.text = "" + wave.length();
					// Audio builds its type with the extra argument 0, whereas the image case uses
					// the one-argument builder.
					imgObj.type = new SwitchQueryBuilder(imgObj, 0)
							.buildQuery();
					Message2 message = MessageManager.buildAndStoreMessage(
							ctx, imgObj, room);
					NotifyListener chatRoomFragment = me.chatRoomFragment;
					if (chatRoomFragment != null) {
						chatRoomFragment.onSendNotify(room.id, message);
					}
					if (!TextUtils.isEmpty(audioId_fwdId_originUrl)) {
						me.dispatchMessage(ctx, imgObj);
					}
				} else {
					final TcpObject audioObj = ChatShareHelper.buildStatusObject(
							this.ctx, this.fileName, "@audio?", "@audio?",
							ListUtils.getTimeString(), this.replyTo);
					audioObj.fromAlias = origTxId;
					// In the multi audio path groupId comes from label, which is the groupId
					// constructor argument in mode 1.
					audioObj.groupId = videoUrl_titleHdr;

					final String key = FileUtils.resolveFilePath(ctx,
							origAudioId);
					// A null resolved path sends nothing, and no failure is recorded.
					if (key != null) {
						if (!key.equals(targetPath)) {
							ImageFileUtil.copyFileChannel(capture, key);
							ImageFileUtil.deleteFileAtPath(targetPath);
						}
						wave = new File(key);
						audioObj.sentTime = key;
						audioObj.attachLength = wave.length();
						audioObj.expireTime = 0L;
						audioObj.location = "";
						audioObj.fileName = origAudioId;
						audioObj.text = "" + wave.length();
						audioObj.type = new SwitchQueryBuilder(audioObj, 0)
								.buildQuery();
						me.dispatchMessage(ctx, audioObj);
					}
				}
			} catch (Exception scr) {
			} finally {
				// Runs on every exit of the audio send
				if (AppUtils.isBlank(origTxId)) {
					// Only when msgId is blank. Because this sits in finally, it also fires after
					// the early breaks for a missing file, a null room or a null path.
					AppUtils.notifyFriendsList(ctx, 209, null, true);
				}
			}
			break;
		}
		}
	}
}
