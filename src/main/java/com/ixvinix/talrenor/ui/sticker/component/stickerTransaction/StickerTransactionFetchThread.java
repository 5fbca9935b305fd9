/*
 * Fetches sticker purchase history on a background thread and reports the result to every listener
 * registered on the downloader passed in. It first waits for a session id to appear in
 * preferences, giving up after a bounded number of reads, and reports failure with status -1 if
 * none is found. Otherwise it adds the session id to the request bundle, downloads into a new list
 * and passes the returned HTTP status and the list to the listeners. Finally, under the
 * downloader's lock, it clears the downloader's thread reference and its own context.
 */
package com.ixvinix.talrenor.ui.sticker.component.stickerTransaction;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class StickerTransactionFetchThread extends Thread {
    public final StickerTransactionHistoryDownloader downloader;

    public StickerTransactionFetchThread(StickerTransactionHistoryDownloader downloader, Context context, String mPlusUid, boolean reload) {
        this.downloader = downloader;
        this.context = context;
        this.params = new Bundle();
        params.putString("mplus_uid", mPlusUid);
        this.reload = reload;
    }

    public final boolean reload;
    public Context context;
    public final Bundle params;

    /**
     * Calls fail or complete on each registered listener, then clears the list so a listener is
     * told only once per fetch; a null or empty list does nothing.
     */
    public final void notifyListeners(ArrayList purchase_history_data_list, int httpStatus, boolean isFail) {
        List<StickerTransactionHistoryDownloader.OnStickerTransactionDownloadFinishListener> listeners = downloader.listeners;
        if (listeners != null && listeners.size() > 0) {
            for (StickerTransactionHistoryDownloader.OnStickerTransactionDownloadFinishListener listener : listeners) {
                if (isFail) {
                    listener.fail(httpStatus);
                } else {
                    listener.complete(httpStatus, purchase_history_data_list);
                }
            }
            listeners.clear();
        }
    }

    @Override
    public final void run() {
        SimpleDateFormat dateFormat = LogUtil.dateFormat;
        int tryCount = 0;
        String sessionId = AppPreferences2.getSessionId();
        // retry up to 5 times, waiting 2 seconds between attempts
        while (TextUtils.isEmpty(sessionId) && tryCount < 5) {
            tryCount++;
            sessionId = AppPreferences2.getSessionId();
            // The thread sleeps only when this read is still empty, so a session id found here
            // ends the loop at once. Worst case: one read before the loop plus five inside, with
            // five 2-second sleeps, is about 10 seconds.
            if (TextUtils.isEmpty(sessionId)) {
                dateFormat = LogUtil.dateFormat;
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // If no session id was found, the download is never attempted and listeners get fail(-1).
        if (TextUtils.isEmpty(sessionId)) {
            dateFormat = LogUtil.dateFormat;
            notifyListeners(null, -1, true);
            return;
        }

        params.putString("session_id", sessionId);

        ArrayList purchase_history_data_list = new ArrayList<>();
        // The call fills the list in place and returns the status. Listeners get complete with
        // that status whatever its value, because isFail is false here.
        int httpStatus = StickerTransactionHistoryDownloader.downloadTransactionHistory(context, params, purchase_history_data_list, reload);

        notifyListeners(purchase_history_data_list, httpStatus, false);

        // The lock is shared with the downloader. Clearing downloadThread under it marks that no
        // fetch is running, and dropping the context stops this finished thread from holding it.
        synchronized (downloader.lock) {
            downloader.downloadThread = null;
            context = null;
        }
    }
}
