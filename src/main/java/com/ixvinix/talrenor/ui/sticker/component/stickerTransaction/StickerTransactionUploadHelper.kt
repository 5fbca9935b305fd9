/*
 * Handles one sticker-transaction upload job described by WorkManager input Data, and runs the
 * work on the IO dispatcher. The "action" string picks one of two paths. One resends every stored
 * transaction that the DAO reports as not yet synced. The other uploads a single transaction
 * rebuilt from the Data keys. Both paths read account, token and version from the same Data and
 * pass each request to StickerTransactionUploadUtil.retryRequest. execute returns Result.success()
 * when it finishes, even when the input is null or the action matches neither constant.
 */
package com.ixvinix.talrenor.ui.sticker.component.stickerTransaction

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import app.chat2.ChatDispatcher
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.DispatcherProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StickerTransactionUploadHelper(
    context: Context,
    private val dispatchers: DispatcherProvider = ChatDispatcher(1)
){
    /**
     * Only the application context is kept, so a helper that outlives its caller holds no
     * Activity.
     */
    private val context: Context = context.applicationContext

    /**
     * The DAO and retryRequest calls below are not suspend functions, so
     * withContext(Dispatchers.IO) is what moves them off the calling thread.
     */
    suspend fun execute(inputData: Data?) = withContext(Dispatchers.IO) {
        inputData?.let { data ->
            val account = data.getString("account")
            val token = data.getString("token")
            val version = data.getString("version")
            // A missing or unknown action matches neither branch, so nothing is sent and success
            // is still returned.
            when (data.getString("action")) {
                ACTION_UPLOAD_TRANSACTION_CHECK_ALL -> {
                    // Only this path forwards "source"; the single-item path passes null in its
                    // place.
                    doCheckAll(account, token, version, data.getString("source"))
                }
                ACTION_UPLOAD_TRANSACTION_UPLOAD_ITEM -> {
                    doUploadItem(data, account, token, version)
                }
            }
        }
        Result.success()
    }

    // Re-sends every stored transaction that has not reached the server yet
    private fun doCheckAll(account: String?, token: String?, version: String?, source: String?) {
        StickerTransactionLog.d(context, TAG, "Handle ACTION_UPLOAD_TRANSACTION_CHECK_ALL")
        val notSyncList = MessagePlusLegacyDaoHelper.getInstance(context)
            .getStickerTransactionNotSyncToServerList(context)
        val requests = ArrayList<StickerTransactionPostRequest>()
        if (notSyncList != null) {
            for (stickerSet in notSyncList) {
                // Null entries and locked sets are skipped, so a list holding only those reaches
                // the early return below.
                if (stickerSet != null && !stickerSet.isLocked) {
                    StickerTransactionLog.d(context, TAG, "item ${stickerSet.set} not sync to server")
                    requests.add(StickerTransactionPostRequest(stickerSet))
                }
            }
        }
        if (requests.isEmpty()) {
            StickerTransactionLog.d(context, TAG, "All records have been synchronized to server!!")
            return
        }
        // Requests go out one after another in list order, one per unlocked set.
        for (request in requests) {
            StickerTransactionUploadUtil.retryRequest(context, request, account, token, source, version)
        }
    }

    // Uploads the single transaction described by the work data
    private fun doUploadItem(data: Data, account: String?, token: String?, version: String?) {
        StickerTransactionLog.d(context, TAG, "Handle ACTION_UPLOAD_TRANSACTION_UPLOAD_ITEM")
        // Missing keys leave the string fields null, while amount and transactionTime fall back to
        // 0.
        val request = StickerTransactionPostRequest()
        request.orderId = data.getString("orderid")
        request.setId = data.getString("setid")
        request.setName = data.getString("setname")
        request.productId = data.getString("productid")
        request.amount = data.getFloat("amount", 0.0f)
        request.transactionTime = data.getLong("transactiontime", 0L)
        request.androidSignature = data.getString("androidsingnature")
        request.androidToken = data.getString("androidtoken")
        // The upload happens only when the DAO reports this set id as not yet synced; otherwise
        // the request is dropped and only a log line is written.
        if (!MessagePlusLegacyDaoHelper.getInstance(context).isStickerTransactionSyncToServer(context, request.setId)) {
            StickerTransactionUploadUtil.retryRequest(context, request, account, token, null, version)
            return
        }
        StickerTransactionLog.d(
            context,
            TAG,
            "sticker set ${request.setId}, name ${request.setName} aleardy sync to server"
        )
    }

    companion object{
        const val TAG = "StickerTransactionUploadWorker"
        const val ACTION_UPLOAD_TRANSACTION_CHECK_ALL = "com.mplus.transaction.upload.CHECK_ALL"
        const val ACTION_UPLOAD_TRANSACTION_UPLOAD_ITEM = "com.mplus.transaction.upload.UPLOAD_ITEM"

    }

}
