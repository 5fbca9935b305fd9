/*
 * When a network becomes available, it restarts pending message updates unless the message screen
 * is showing, rechecks sticker transaction sync and notifies MQTTService. When a network is lost,
 * it broadcasts through AppUtils and notifies MQTTService. Both paths first call
 * AppUtils.waitUntilAppVisible.
 */
package com.ixvinix.talrenor.global.component

import android.net.ConnectivityManager
import android.net.Network
import com.talrenor.MQTTService
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionUploadUtil
import app.chat.image.MessageManager
import app.util.AppUtils

class NetworkChangeCallback(@JvmField val application: MPlusApplication) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        AppUtils.waitUntilAppVisible(this.application)

        // 檢查目前顯示的頁面
        val isInMessageScreen = AppUtils.isMessageScreenVisible(application) //是否在訊息頁面
        // 背景 聊天室list 重送還沒RT的data

        if (!isInMessageScreen && !MessageManager.getInstance().pendingMessages.isEmpty()) {
            // The update task starts only when the message screen is not showing and messages are
            // still pending.
            MessageManager.getInstance().startUpdateTask(application)
        }

        //如果貼圖上傳失敗，網路恢復時重新上傳
        StickerTransactionUploadUtil.checkStickerTransactionHistorySyncStatus(application)

        // 發送廣播
        MQTTService.actionNetworkChange(application, true)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        AppUtils.waitUntilAppVisible(this.application)

        AppUtils.broadcastFriendsMessage(application, null, null, true, 204, 48)

        // 發送廣播
        MQTTService.actionNetworkChange(application, false)
    }

    /**
     * Nothing is sent from here, so MQTTService gets no change notice when no network is found.
     */
    override fun onUnavailable() {
        super.onUnavailable()
        val sdf = LogUtil.logDateFormat
    }
}
