/*
 * Pushes sticker-set transaction records to the server as background work. Callers go through
 * enqueueWork, which prepares the log and queues an intent. onHandleWork then reads the action,
 * the session extras and the caller's pid. For CHECK_ALL it builds one upload request per unlocked
 * set in the DAO's not-synced list; for UPLOAD_ITEM it builds one request from the intent's own
 * extras, but only if the DAO says that set is not yet synced. Every request goes to
 * StickerTransactionUploadUtil.retryRequest with the same credentials.
 */
package com.ixvinix.talrenor.ui.sticker.component.stickerTransaction;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.NetworkUtils;

import java.util.ArrayList;

import sticker.StickerSet;

public class StickerTransactionUploadService extends JobIntentService {

    public static final String ACTION_UPLOAD_TRANSACTION_CHECK_ALL = "com.mplus.transaction.upload.CHECK_ALL";
    public static final String ACTION_UPLOAD_TRANSACTION_UPLOAD_ITEM = "com.mplus.transaction.upload.UPLOAD_ITEM";


    public static final String TAG = "StickerTransactionUploadService";
    /**
     * Pid from the intent's "pid" extra. It stays -1 until an intent with an action arrives while
     * the network is up, so onDestroy then reports a mismatch.
     */
    private int mainPid = -1;

    /**
     * Credentials read from each intent's extras and passed unchanged to every retryRequest call
     * for that intent; each work item overwrites them rather than merging.
     */
    private String sessionId, msisdn, mplusUid;

    public StickerTransactionUploadService() {
        super();
    }

    /**
     * Returns silently on a null context or intent. The log is initialised before queueing so the
     * service's log calls find it ready. setPackage keeps the intent inside this app, and
     * JobIntentService requires the job id 1003 to be the same for every enqueue of this class.
     */
    static void enqueueWork(Context context, Intent work) {
        if (context == null || work == null) {
            return;
        }

        StickerTransactionLog.init(context);
        work.setPackage(context.getPackageName());
        enqueueWork(context, StickerTransactionUploadService.class, 1003, work);
    }

    /**
     * Null entries and locked sets are skipped. A null list from the DAO yields an empty list
     * rather than null, which the CHECK_ALL branch relies on when it calls isEmpty.
     */
    private ArrayList<StickerTransactionPostRequest> getUnsyncedRequests() {
        MessagePlusLegacyDaoHelper daoHelper = MessagePlusLegacyDaoHelper.getInstance(this);
        ArrayList<StickerSet> keyPadTabs = daoHelper.getStickerTransactionNotSyncToServerList(this);
        ArrayList<StickerTransactionPostRequest> requests = new ArrayList<>();

        if (keyPadTabs != null) {
            for (StickerSet item : keyPadTabs) {
                if (item == null) {
                    continue;
                }
                if (!item.isLocked) {
                    StickerTransactionLog.d(this, TAG, "item " + item.set + " not sync to server");
                    requests.add(new StickerTransactionPostRequest(item));
                }
            }
        }

        return requests;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        StickerTransactionLog.d(this, TAG, "onCreate");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        StickerTransactionLog.d(this, TAG, "onDestroy");

        // Logs only when the pid handed in by the caller differs from this process, e.g. 1234
        // against 5678. It also logs when no work ever set mainPid, since -1 never matches a real
        // pid.
        int current = Process.myPid();
        if (mainPid != current) {
            StickerTransactionLog.d(this, TAG, "main pid " + mainPid + ", current pid " + current);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        AppLogger.trace(TAG, "onHandleWork");

        // Both early exits happen before the extras are read, so the fields keep values from any
        // earlier work item.
        if (TextUtils.isEmpty(intent.getAction())) {
            StickerTransactionLog.d(this, TAG, "沒有Intent傳入，Service無法執行");
            stopSelf();
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            StickerTransactionLog.d(this, TAG, "Network unavailable now!!");
            stopSelf();
            return;
        }

        final String action = intent.getAction();
        mainPid = intent.getIntExtra("pid", -1);

        sessionId = intent.getStringExtra("session_id");
        msisdn = intent.getStringExtra("msisdn");
        mplusUid = intent.getStringExtra("mplus_uid");
        // the session id is a credential, so only its presence is logged
        StickerTransactionLog.d(this, TAG, "session id " + (TextUtils.isEmpty(sessionId) ? "empty" : "***") + ", msisdn " + msisdn + ", uid " + mplusUid);

        // Any action other than the two constants falls through to stopSelf without doing
        // anything.
        if (StickerTransactionUploadService.ACTION_UPLOAD_TRANSACTION_CHECK_ALL.equals(action)) {
            StickerTransactionLog.d(this, TAG, "Handle ACTION_UPLOAD_TRANSACTION_CHECK_ALL");

            ArrayList<StickerTransactionPostRequest> requests = getUnsyncedRequests();
            if (requests.isEmpty()) {
                StickerTransactionLog.d(this, TAG, "All records have been synchronized to server!!");
            } else {
                for (StickerTransactionPostRequest req : requests) {
                    StickerTransactionUploadUtil.retryRequest(this, req, mplusUid, sessionId, null, msisdn);
                }
            }
        } else if (StickerTransactionUploadService.ACTION_UPLOAD_TRANSACTION_UPLOAD_ITEM.equals(action)) {
            StickerTransactionLog.d(this, TAG, "Handle ACTION_UPLOAD_TRANSACTION_UPLOAD_ITEM");

            // The request is built from the intent's extras, so the set id checked against the DAO
            // below comes from the caller.
            StickerTransactionPostRequest req = new StickerTransactionPostRequest(intent);

            MessagePlusLegacyDaoHelper daoHelper = MessagePlusLegacyDaoHelper.getInstance(this);
            if (!daoHelper.isStickerTransactionSyncToServer(this, req.setId)) {
                StickerTransactionUploadUtil.retryRequest(this, req, mplusUid, sessionId, null, msisdn);
            } else {
                StickerTransactionLog.d(this, TAG, "sticker set " + req.setId + ", name " + req.setName + " aleardy sync to server");
            }

        }

        stopSelf();
    }
}
