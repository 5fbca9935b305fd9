/*
 * Process-wide singleton that owns one AttachmentDownloadThread, passes requests to it, and tracks
 * per-txId byte counts in two concurrent maps that callers read for progress. addTask only queues
 * work once startDownloadThread has created the thread; it seeds a zero progress entry and
 * notifies the single registered listener. The listener interface reports start, progress, finish,
 * error and no-content events keyed by room id and txId.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class AttachmentDownloader {
    public interface OnDownloadAttachmentListener {
        void onError(String chatRoomId, String txId);
        void onStartDownload(String chatRoomId, String txId);

        void onDownloading(String chatRoomId, String txId, long downloadLength);
        void onDownloadFinish(String chatRoomId, String txId, int action);
        void onNoContent(String chatRoomId, String txId);
    }

    /**
     * Created on first call to getInstance.
     */
    public static AttachmentDownloader instance;
    public AttachmentDownloadThread downloadThread;
    public OnDownloadAttachmentListener listener;

    /**
     * Raw maps keyed by txId, as addTask shows. Values must be Long because the getters cast to
     * Long.
     */
    public final ConcurrentHashMap totalLengths = new ConcurrentHashMap();
    public final ConcurrentHashMap nowLengths = new ConcurrentHashMap();
    
    public static final int ACTION_VIEW = 1;
    public static final int ACTION_SHARE = 2;
    public static final int ACTION_SAVE_EXTERNAL = 3;

    public static AttachmentDownloader getInstance() {
        if (instance == null) {
            synchronized (AttachmentDownloader.class) {
                if (instance == null) {
                    instance = new AttachmentDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 when there is no entry, so an untracked download and an empty one read the same.
     */
    public int getTotalLength(String key) {
        Long length = (Long) totalLengths.get(key);
        if (length != null) {
            return length.intValue();
        }
        return 0;
    }

    public int getNowLength(String key) {
        Long length = (Long) nowLengths.get(key);
        if (length != null) {
            return length.intValue();
        }
        return 0;
    }

    /**
     * True only when both maps hold the key. setNowLength alone does not make it true, but
     * setTotalLength does.
     */
    public boolean isContainKey(String key) {
        return totalLengths.containsKey(key) && nowLengths.containsKey(key);
    }

    public void remove(String key) {
        totalLengths.remove(key);
        nowLengths.remove(key);
    }

    public void setTotalLength(String key, Long totalLength, Long nowLength) {
        totalLengths.put(key, totalLength);
        nowLengths.put(key, nowLength);
    }

    public void setNowLength(String key, Long nowLength) {
        nowLengths.put(key, nowLength);
    }

    public void clearDownloadProgress() {
        nowLengths.clear();
        totalLengths.clear();

    }

    public void startDownloadThread(Context context) {
        // A Java thread can be started only once, so a new one is made when none exists or the
        // previous one has ended.
        if (downloadThread == null || !downloadThread.isAlive()) {
            downloadThread = new AttachmentDownloadThread(this, context);
            downloadThread.start();
        }
    }

    public void stopWork() {
        if (downloadThread != null) {
            downloadThread.stopWork();
        }
    }

    public void addTask(AttachmentDownloadRequest request) {
        // Before startDownloadThread has run, this call does nothing.
        if (downloadThread != null) {
            downloadThread.addRequest(request);
            // Seeding both lengths at 0 makes isContainKey true right away for this txId.
            setTotalLength(request.mTxId, 0l, 0l);
            if (listener != null) {
                // request.mChatRoom must be non-null when a listener is set, since its id is read
                // here.
                listener.onStartDownload(request.mChatRoom.id, request.mTxId);
            }
        }
    }

    public synchronized void setOnDownloadAttachmentListener(OnDownloadAttachmentListener listener) {
        this.listener = listener;
    }

    public synchronized void removeOnDownloadAttachmentListener(OnDownloadAttachmentListener listener) {
        // Clears the field only if it still holds this same listener, so an older listener cannot
        // unregister a newer one.
        if (listener == this.listener) {
            this.listener = null;
        }
    }

}
