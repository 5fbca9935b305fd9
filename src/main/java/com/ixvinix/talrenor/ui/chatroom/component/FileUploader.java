/*
 * Uploads a local chat file as a multipart POST and stores the server's url, expiry and size on
 * the message through MessageManager. uploadFile waits for the app to be visible and for login,
 * checks the message type and status, and resolves the local path with getFileUploadPath. It
 * streams the body with a precomputed fixed length and reports progress through
 * AttachmentProgressCallback. The transfer length it registers with AttachmentDownloader under the
 * message's txId is removed again on every exit.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.text.TextUtils;

import app.account.MessageManager;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.chat.MessageAttachment;
import app.chat.notify.ChatNotifyHelper;
import files.FileUtils;
import app.util.AppUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.HttpRequest;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;

import java.io.File;

import org.json.JSONObject;

public class FileUploader {

	/**
	 * Only the file type has an upload endpoint; every other type yields null.
	 */
	public static String getUploadUrl(String type) {

		if ("@file?".equals(type)) {
			return ServerUrls.getBaseUrl() + "UserShareFile";
		}
		return null;
	}

	/**
	 * When push is blocked for the room, the path is built from the room's userId; otherwise only
	 * file messages get a path, and other types yield null.
	 */
	public static String getFileUploadPath(Context context, ChatRoom chatRoom,
			Message2 msg) {

		MessageAttachment attachObj = msg.mediaField;

		String txId = msg.txId;

		if (ChatNotifyHelper.isPushBlocked(context, chatRoom)) {
			return FileUtils.buildChatFilePath(context, chatRoom.userId, txId,
					attachObj.fileName);
		}

		if ("@file?".equals(msg.type)) {
			return FileUtils.buildFilePathForMessage(context, txId, attachObj.fileName);
		}

		return null;
	}

	/**
	 * Returns true only when the server answers "00". A null message, a hidden app, no login
	 * within the wait, a wrong type or status, a missing file, an error code or any exception all
	 * return false.
	 */
	public boolean uploadFile(Context context, ChatRoom chatRoom, Message2 msg) {

		if (msg == null) {
			return false;
		}

		String txId = msg.txId;
		HttpRequest httpReq = null;

		try {

			if (!AppUtils.waitUntilAppVisible(context)) {
				return false;
			}

			// wait up to ten times half a second for the login
			for (int i = 0; i < 10; i++) {

				// At most ten checks with 500 ms sleeps, about five seconds in all, before giving
				// up.
				if (DynamicData.isLoginDs) {
					break;
				}


				Thread.sleep(500);
			}

			if (!DynamicData.isLoginDs) {
				return false;
			}


			// file upload
			if (!"@file?".equals(msg.type)) {
				return false;
			}

			// Only a message whose status equals its type, or is the error status, is uploaded.
			if (msg.status.equals(msg.type)
					|| msg.status.equals("@error?")) {

				String uploadPath = getFileUploadPath(context, chatRoom, msg);

				if (TextUtils.isEmpty(uploadPath)) {
					return false;
				}

				File file = new File(uploadPath);

				if (!file.exists()) {

					AppUtils.notifyFriendsList(context,
							201,
							context.getString(R.string.file_cannot_upload),
							false);
					return false;
				}

				long fileLength = file.length();

				// Registers the expected length under txId; the finally block removes it on every
				// path.
				AttachmentDownloader.getInstance().setTotalLength(txId,
						fileLength, 1L);

				String uploadUrl = getUploadUrl(msg.type);

				final String FILE_TAG_NAME = "file";
				final String NEW_LINE = "\r\n";
				final String BOUNDARY_TAG = "00content0boundary00";

				StringBuilder tempMsg = new StringBuilder();
				tempMsg.append("form-data; ");

				tempMsg.append("name=\"");
				tempMsg.append(FILE_TAG_NAME);
				tempMsg.append('"');

				tempMsg.append("; ");

				tempMsg.append("filename=\"");
				tempMsg.append(AppUtils.urlEncode(file.getName()));
				tempMsg.append('"');

				// the multipart header and trailer, used to compute the fixed content length
				StringBuilder buffer = new StringBuilder();
				buffer.append("--");
				buffer.append(BOUNDARY_TAG);
				buffer.append(NEW_LINE);

				buffer.append("Content-Disposition");
				buffer.append(": ");

				buffer.append(tempMsg.toString());
				buffer.append(NEW_LINE);

				buffer.append(NEW_LINE);
				buffer.append(NEW_LINE);
				buffer.append("--");
				buffer.append(BOUNDARY_TAG);
				buffer.append("--");
				buffer.append(NEW_LINE);

				// The fixed content length is the header and trailer character count plus the
				// file's byte length. The buffer mirrors the writeBody calls below part for part,
				// so any change to the written body must be made here too, or the declared length
				// will not match.
				int totalContentLength = buffer.length();
				totalContentLength += (int) fileLength;

				String uploadResult = "";

				httpReq = HttpRequest.create(uploadUrl);

				// Fixed-length streaming is set on the connection before output is enabled or any
				// body is written.
				httpReq.getConnection().setFixedLengthStreamingMode(
						totalContentLength);

				httpReq.setHeader("sessionkey", AppPreferences2.getSessionId());
				httpReq.setHeader("devicemode", "app");
				long fileSize = file.length();
				httpReq.setHeader("filesize", fileSize);

				httpReq.setConnectTimeout(8000);

				httpReq.enableOutput();

				int progressMode = 0;

				// Progress mode 0 is passed as is to the callback, which is keyed by room and
				// txId.
				AttachmentProgressCallback progressReporter = new AttachmentProgressCallback(
						context, httpReq, msg.chatRoomId, txId, progressMode);
				httpReq.progressCallback = progressReporter;

				httpReq.setContentType("multipart/form-data"
						+ "; " + "boundary=" + BOUNDARY_TAG);

				httpReq.writeBody("--" + BOUNDARY_TAG + NEW_LINE);

				httpReq.writeBody("Content-Disposition");

				httpReq.writeBody(": ");

				httpReq.writeBody(tempMsg.toString());

				httpReq.writeBody(NEW_LINE);

				httpReq.writeBody(NEW_LINE);

				// The file bytes sit between the blank line that ends the part header and the
				// closing boundary.
				httpReq.writeFile(file);

				httpReq.writeBody(NEW_LINE + "--" + BOUNDARY_TAG + "--" + NEW_LINE);

				long endTime = System.currentTimeMillis();
				uploadResult = httpReq.execute();

				endTime = System.currentTimeMillis();

				JSONObject jsonObj = new JSONObject(uploadResult);

				// This reply uses capitalised keys, unlike the forward reply.
				if ("00".equals(jsonObj.optString("ResultCode"))) {

					String strUrl = jsonObj.optString("ResultUrl");
					String strExpire = jsonObj.optString("ExpireTimestamp");
					String strSize = jsonObj.optString("FileSize");

					int fileSizeInt = 0;

					try {
						// A missing or non-numeric size is stored as 0.
						fileSizeInt = Integer.parseInt(strSize);
					} catch (Exception ex) {
					}

					MessageManager.getInstance().updateFileInfo(context,
							msg.chatRoomId, msg.txId, strUrl, null, strExpire,
							fileSizeInt);

				} else {

					// Code "07" gets the daily-limit message; any other failure shows the server's
					// own ResultMessage.
					if ("07".equals(jsonObj.optString("ResultCode"))) {

						AppUtils.notifyFriendsList(context,
								201,
								context.getString(R.string.exceed_upload_limit_daily),
								false);

					} else {

						AppUtils.notifyFriendsList(context,
								201,
								jsonObj.optString("ResultMessage"), false);
					}

					return false;
				}

				return true;
			}

		}
		catch (Exception ex) {

		} finally {

			// Runs after every return and after the silent catch, so the connection is closed and
			// the progress entry removed.
			if (httpReq != null) {
				httpReq.disconnect();
			}

			AttachmentDownloader.getInstance().remove(txId);
		}

		return false;
	}
}
