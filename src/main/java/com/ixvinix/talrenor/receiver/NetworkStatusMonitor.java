/*
 * On each connectivity broadcast, refreshes the shared DynamicData.isNetworkOK flag and acts on
 * it. Online, it resends queued unsent messages unless a send is in progress, and checks sticker
 * transaction sync; offline, it reports status 204. A change from the previous state is passed to
 * MQTTService after 3 seconds on a static Handler. The static wasNetworkOK carries that state
 * between broadcasts and is updated in finally, even after an exception.
 */
package com.ixvinix.talrenor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.talrenor.MQTTService;
import app.account.ChatRoomManager;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.util.CommonUtil;
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionUploadUtil;

// 監控手機網路狀況BroadcastReceiver
public class NetworkStatusMonitor extends BroadcastReceiver {
    private static Handler handler;
    private Runnable onlineRunnable;
    private Runnable offlineRunnable;
    /**
     * Starts false, so the first broadcast that finds the network up counts as a change and
     * schedules the online notice.
     */
    private static boolean wasNetworkOK;

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                // Must run first, since every later branch reads the flag it updates.
                CommonUtil.updateNetworkStatus(context);

                if (DynamicData.isNetworkOK) {

                    if (!CommonUtil.isSendingInProgress(context) && !app.chat.image.MessageManager.getInstance().getUnsentMessages().isEmpty()) {
                        for (app.chat.image.TcpObject unsent : app.chat.image.MessageManager.getInstance().getUnsentMessages()) app.chat.image.MessageManager.getInstance().dispatchMessage(context, unsent);
                    }

                    StickerTransactionUploadUtil.checkStickerTransactionHistorySyncStatus(context);

                } else {

                    CommonUtil.reportStatus(context, true, 204, null);

                }

                // 網路檢査
                if (handler == null) {
                    handler = new Handler();
                }

                if (onlineRunnable == null) {
                    onlineRunnable = new Runnable() {
                        @Override
                        public void run() {
                            MQTTService.actionNetworkChange(context, true);
                        }
                    };
                }

                if (offlineRunnable == null) {
                    offlineRunnable = new Runnable() {
                        @Override
                        public void run() {
                            MQTTService.actionNetworkChange(context, false);
                        }
                    };
                }

                // The pending notice for the old state is cancelled before the new one is posted;
                // if the network drops and returns within 3 s, only the online notice reaches
                // MQTTService.
                if (wasNetworkOK != DynamicData.isNetworkOK) {
                    if (wasNetworkOK) {
                        handler.removeCallbacks(onlineRunnable);
                    } else {
                        handler.removeCallbacks(offlineRunnable);
                    }

                    if (DynamicData.isNetworkOK) {
                        handler.postDelayed(onlineRunnable, 3000);
                    } else {
                        handler.postDelayed(offlineRunnable, 3000);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            wasNetworkOK = DynamicData.isNetworkOK;
        }
    }
}
