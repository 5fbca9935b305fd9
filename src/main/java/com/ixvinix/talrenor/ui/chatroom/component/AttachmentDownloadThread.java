/*
 * Downloads chat message attachments one at a time on a queue worker thread. addTask and
 * addRequest skip requests already queued, and handleItem does the work: it waits for the app to
 * be visible and for login, finds the message by transaction id, resolves its URL and streams the
 * file to the message's local path. Progress for each transaction id goes into the downloader's
 * shared totalLengths and nowLengths maps and is reported to the downloader's listener. Once past
 * the context check, each run removes the id from the downloader, closes its streams and then
 * reports an error, no content or a finish.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.text.TextUtils;

import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.HttpRequest;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.chat.BinaryField;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.chat.MessageAttachment;
import app.chat.notify.ChatMediaUtils;
import app.account.MessageManager;
import app.util.AppUtils;
import worker.QueueWorkerThread;

public final class AttachmentDownloadThread extends QueueWorkerThread {

    public final AttachmentDownloader downloader;
    /**
     * Held weakly so this long-lived thread does not keep the context alive; handleItem drops a
     * request when the context has been collected.
     */
    public final WeakReference contextRef;

    public AttachmentDownloadThread(AttachmentDownloader downloader, Context context) {
        super("download_attachment_thread", 0);
        this.downloader = downloader;
        this.contextRef = new WeakReference(context);
    }

    /**
     * Original images join the secure or plain base URL with the attachment's fileUrl, depending
     * on binaryField.isSecurity; file messages use fileUrl unchanged; every other type gets its
     * URL from ChatMediaUtils.
     */
    public static String resolveUrl(Context context, Message2 message) {
        String mediaType = message.type;
        MessageAttachment mediaField = message.mediaField;
        if ("@oriimage?".equals(mediaType)) {
            if (message.binaryField.isSecurity) {
                String securedBaseUrl = ServerUrls.getSecureBaseUrl();
                return securedBaseUrl + mediaField.fileUrl;
            } else {
                return ServerUrls.getBaseUrl() + mediaField.fileUrl;
            }
        } else {
            return "@file?".equals(message.type) ? mediaField.fileUrl : ChatMediaUtils.buildDownloadUrl(context, message);
        }
    }

    public static boolean isDownloadableType(String type) {
        return "@image?".equals(type) || "@audio?".equals(type) || "@gift?".equals(type) || "@file?".equals(type) || "@oriimage?".equals(type);
    }

    /**
     * Enqueues only when containsList does not report the request as already queued, so repeated
     * taps add it once.
     */
    public final void addRequest(AttachmentDownloadRequest request) {
        if (!this.containsList(request)) {
            super.addTask(request);
        }

    }

    /**
     * Sends generic adds through the duplicate check; an item that is not an
     * AttachmentDownloadRequest throws ClassCastException.
     */
    @Override
    public final void addTask(Object item) {
        this.addRequest((AttachmentDownloadRequest)item);
    }

    /**
     * Read again at each callback, so whichever listener the downloader holds at that moment is
     * the one called.
     */
    public final synchronized AttachmentDownloader.OnDownloadAttachmentListener getListener() {
        return this.downloader.listener;
    }

    @Override
    public final void handleItem(Object item) {
        AttachmentDownloadRequest requestItem = (AttachmentDownloadRequest)item;
        Context context = (Context)this.contextRef.get();
        // Returns before the try block, so there is no status update, no removal from the
        // downloader and no listener callback.
        if (context == null) {
            return;
        }

        String txId = requestItem.mTxId;
        ChatRoom chatRoom = requestItem.mChatRoom;
        int action = requestItem.action;
        ConcurrentHashMap totalLengths = this.downloader.totalLengths;
        ConcurrentHashMap nowLengths = this.downloader.nowLengths;
        File destinationFile = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        SimpleDateFormat logDateFormat;
        // 500 reports an error, 204 no content, anything else a finished download
        int responseStatus = 200;
        try {
            if (TextUtils.isEmpty(txId)) {
                responseStatus = 500;
                return;
            }

            if (!AppUtils.waitUntilAppVisible(context)) {
                logDateFormat = LogUtil.dateFormat;
                responseStatus = 500;
                return;
            }

            int totalWaitTimes = 0;

            // Polls the login flag up to 10 times at 500 ms, about five seconds, before giving up
            // with an error.
            while(totalWaitTimes < 10 && !DynamicData.isLoginDs) {
                logDateFormat = LogUtil.dateFormat;
                Thread.sleep(500L);
                ++totalWaitTimes;
            }

            if (!DynamicData.isLoginDs) {
                logDateFormat = LogUtil.dateFormat;
                responseStatus = 500;
                return;
            }

            logDateFormat = LogUtil.dateFormat;
            MessageManager messageManager = MessageManager.getInstance();
            String chatRoomId = chatRoom.id;
            Message2 message = messageManager.findMessageByTxId(context, chatRoomId, txId);
            if (message == null) {
                MessageManager.getInstance().updateDownloadStatus(context, chatRoomId, txId, "@error?");
                responseStatus = 500;
                return;
            }

            BinaryField bnInfo = message.binaryField;
            if (!isDownloadableType(message.type)) {
                MessageManager.getInstance().updateDownloadStatus(context, chatRoomId, txId, "@error?");
                responseStatus = 500;
                return;
            }

            // Only statuses "N" and "@error?" are fetched; any other status skips this block with
            // status still 200, so the listener gets onDownloadFinish without any file work.
            if (bnInfo.isDownloadOK.equals("N") || bnInfo.isDownloadOK.equals("@error?")) {
                String baseUrl = resolveUrl(context, message);
                long fileSize = message.mediaField.fileSize;
                totalLengths.put(txId, fileSize);
                nowLengths.put(txId, 0L);
                String filePath = ChatMediaUtils.getMessageFilePath(context, chatRoom, message);
                destinationFile = new File(filePath);
                // A non-empty file already on disk is treated as complete and is not downloaded,
                // but the length check below still compares it with the message's recorded size.
                if (destinationFile.exists() && destinationFile.length() != 0L) {
                    totalLengths.put(txId, fileSize);
                    nowLengths.put(txId, fileSize);
                } else {
                    AttachmentDownloader.OnDownloadAttachmentListener startListener = this.getListener();
                    if (startListener != null) {
                        startListener.onStartDownload(chatRoomId, txId);
                    }

                    // The URL is split at the first "?": "base/path?a=1&b=2" connects to
                    // "base/path" and sends "a=1&b=2" as the body.
                    int paramIndex = baseUrl.indexOf("?");
                    String urlStr = baseUrl;
                    if (paramIndex > -1) {
                        urlStr = baseUrl.substring(0, paramIndex);
                    }

                    HashMap requestHeaderMap = new HashMap<>();
                    requestHeaderMap.put("sessionkey", AppPreferences2.getSessionId());
                    HttpRequest request = HttpRequest.create(urlStr, requestHeaderMap, true);
                    request.setConnectTimeout(8000);
                    request.setReadTimeout(15000);
                    connection = request.getConnection();
                    if (paramIndex > -1) {
                        // the query part of the url is sent as the request body
                        byte[] params = baseUrl.substring(paramIndex + 1).getBytes();
                        connection.getOutputStream().write(params, 0, params.length);
                        connection.getOutputStream().flush();
                        connection.getOutputStream().close();
                    }

                    // fileSize now holds the server's Content-Length, which is -1 when unknown;
                    // then the counted bytes never match, the loop runs to end of stream and the
                    // final length check fails.
                    fileSize = (long)connection.getContentLength();
                    if (204 == request.getResponseCode()) {
                        MessageManager.getInstance().updateDownloadStatus(context, chatRoomId, txId, "@error?");
                        responseStatus = 204;
                        return;
                    }

                    totalLengths.put(txId, fileSize);
                    inputStream = connection.getInputStream();
                    outputStream = new FileOutputStream(destinationFile);
                    byte[] buffer = new byte[1024];
                    // Cast before dividing; a length of 100000 gives a step of 10000. When the
                    // length is under 10 the step is 0, notifyAt stays 0 and every chunk is
                    // reported.
                    int notifyStep = (int)fileSize / 10;
                    int notifyAt = notifyStep;
                    int byteRead;

                    while((byteRead = inputStream.read(buffer)) > 0) {
                        Long nowLegnth = (Long) nowLengths.get(txId);
                        long downloaded = (nowLegnth == null ? 0L : nowLegnth) + byteRead;
                        nowLengths.put(txId, downloaded);
                        outputStream.write(buffer, 0, byteRead);
                        // Every chunk read before 1024 bytes is reported, then one report each
                        // time another tenth is passed; each report moves notifyAt forward by one
                        // step.
                        if (downloaded < 1024L || downloaded >= notifyAt) {
                            AttachmentDownloader.OnDownloadAttachmentListener listener = this.getListener();
                            if (listener != null) {
                                listener.onDownloading(chatRoomId, txId, downloaded);
                            }

                            notifyAt += notifyStep;
                        }

                        // Stops once the counted bytes equal the expected length, without waiting
                        // for the end of the stream.
                        if (((Long) nowLengths.get(txId)).equals(totalLengths.get(txId))) {
                            break;
                        }
                    }

                    outputStream.flush();
                    outputStream.close();
                }

                logDateFormat = LogUtil.dateFormat;
                // Success needs a non-empty file whose length equals fileSize, which is the
                // server's Content-Length after a download or the message's recorded size when an
                // existing file was reused.
                if (destinationFile.exists() && destinationFile.length() > 0L && destinationFile.length() == fileSize) {
                    MessageManager.getInstance().updateDownloadStatus(context, chatRoomId, txId, "Y");
                    responseStatus = 200;
                } else {
                    MessageManager.getInstance().updateDownloadStatus(context, chatRoomId, txId, "@error?");
                    if (destinationFile.exists()) {
                        // A file of the wrong length is removed so that the next attempt downloads
                        // it again.
                        destinationFile.delete();
                    }

                    responseStatus = 500;
                }
            }
        } catch (Exception e) {
            logDateFormat = LogUtil.dateFormat;
            // Any failure in the steps above marks the message "@error?" and deletes the partly
            // written file.
            MessageManager.getInstance().updateDownloadStatus(context, chatRoom.id, txId, "@error?");
            if (destinationFile != null && destinationFile.exists()) {
                destinationFile.delete();
            }

            responseStatus = 500;
        } finally {
            try {
                // Runs for every outcome past the context check, so the downloader no longer
                // tracks this transaction id.
                this.downloader.remove(txId);
                if (connection != null) {
                    connection.disconnect();
                }

                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }

                AttachmentDownloader.OnDownloadAttachmentListener finishListener = this.getListener();
                if (finishListener != null) {
                    // The status picks one callback: 500 gives onError, 204 gives onNoContent, and
                    // anything else gives onDownloadFinish with the request's action.
                    if (500 == responseStatus) {
                        finishListener.onError(chatRoom.id, txId);
                    } else if (204 == responseStatus) {
                        finishListener.onNoContent(chatRoom.id, txId);
                    } else {
                        finishListener.onDownloadFinish(chatRoom.id, txId, action);
                    }
                }
            } catch (Exception e) {
                // An exception during cleanup is swallowed; if it happens before the listener is
                // called, no callback is made for this request.
                logDateFormat = LogUtil.dateFormat;
            }
        }

    }
}
