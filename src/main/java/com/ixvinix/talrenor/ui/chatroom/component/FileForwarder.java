/*
 * Asks the server to forward an already uploaded video, original image or file, then writes the
 * returned url, icon, expiry and size back into the TcpObject. forwardFile picks its endpoint
 * through getForwardUrl and posts form fields with the session key header. It returns true only on
 * result code "00"; a failed code or any exception posts a failure notice instead.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.text.TextUtils;

import app.chat.image.TcpObject;
import app.util.AppUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.HttpRequest;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;

import org.json.JSONObject;

public class FileForwarder {

	/**
	 * Videos and original images share one endpoint and files use another; any other type yields
	 * null.
	 */
	public static String getForwardUrl(String type) {

		if ("@video?".equals(type)
				|| "@oriimage?".equals(type)) {
			return ServerUrls.getBaseUrl() + "media-forward";

		} else if ("@file?".equals(type)) {
			return ServerUrls.getBaseUrl() + "forward";
		}

		return null;
	}

	public boolean forwardFile(Context context, String strFileUrl,
			String strIconUrl, TcpObject tcpObj) {

		if (tcpObj == null) {
			return false;
		}

		HttpRequest httpReq = null;

		try {

			String type = tcpObj.chatType;

			if (!"@video?".equals(type)
					&& !"@oriimage?".equals(type)
					&& !"@file?".equals(type)) {
				return false;
			}

			// Only a message whose status equals its chat type, or is the error status, is
			// forwarded; any other status falls through to false.
			if ((tcpObj.status.equals(tcpObj.chatType) || tcpObj.status
					.equals("@error?"))) {

				if (TextUtils.isEmpty(strFileUrl)) {
					return false;
				}

				// Non-file types need an icon url; without one no request is sent and the method
				// returns false.
				if (type.equals("@file?")
						|| !TextUtils.isEmpty(strIconUrl)) {

					String forwardUrl = getForwardUrl(type);
					httpReq = HttpRequest.create(forwardUrl);

					httpReq.setConnectTimeout(8000);
					httpReq.setReadTimeout(15000);

					httpReq.enableOutput();
					httpReq.setHeader("sessionkey",
							AppPreferences2.getSessionId());

					String strFilePath = "";

					// a full file url is split into its base path and file name
					if (type.equals("@file?")) {

						if (strFileUrl.startsWith("https://")
								|| strFileUrl.startsWith("http://")) {

							int pos = strFileUrl.lastIndexOf("/");

							if (pos >= 0) {
								strFilePath = strFileUrl.substring(0, pos + 1);
								strFileUrl = strFileUrl.substring(pos + 1);
							}
						}
					}

					httpReq.addFormField("fileUrl", strFileUrl);

					if (!TextUtils.isEmpty(strIconUrl)) {
						httpReq.addFormField("iconUrl", strIconUrl);
					}

					// Videos are sent with fileType "file", like plain files.
					String fileType = type.equals("@oriimage?") ? "image"
							: "file";

					httpReq.addFormField("fileType", fileType);

					String strResult = httpReq.execute();
					JSONObject jsonObj = new JSONObject(strResult);

					if ("00".equals(jsonObj.optString("resultCode"))) {

						strFileUrl = jsonObj.optString("fileUrl");
						strIconUrl = jsonObj.optString("iconUrl");
						String strExpireTime = jsonObj
								.optString("expireTimestamp");
						String strFileSize = jsonObj.optString("fileSize");

						if (type.equals("@file?")) {
							strFileUrl = strFilePath + strFileUrl;
						}

						int fileSize = 0;

						// A missing or non-numeric size leaves attachLength at 0.
						try {
							fileSize = Integer.parseInt(strFileSize);
						} catch (Exception ex) {
						}

						tcpObj.contentType = strFileUrl;
						tcpObj.attachType = strIconUrl;
						tcpObj.attachUrl = strExpireTime;
						tcpObj.attachLength = fileSize;

						return true;

					} else {

						AppUtils.notifyFriendsList(context,
								208,
								context.getString(R.string.forward_file_fail),
								true);
					}
				}
			}

		} catch (Exception ex) {

			AppUtils.notifyFriendsList(context,
					208,
					context.getString(R.string.forward_file_fail), true);

		} finally {

			// Runs on every exit once the request exists, including the early returns inside the
			// try.
			if (httpReq != null) {
				httpReq.disconnect();
			}
		}

		return false;
	}
}
